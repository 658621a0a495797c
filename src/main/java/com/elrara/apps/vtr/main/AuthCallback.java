/*
 * Receives the auth string that AuthFetcher obtains after refreshing the logged-in user.
 */
package com.elrara.apps.vtr.main;

public interface AuthCallback {
    void onAuth(String auth);
}
