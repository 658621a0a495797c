/*
 * Asks the login manager to refresh the current user. On success it passes the user's new auth to
 * the callback, unless the activity is finishing by then.
 */
package com.elrara.apps.vtr.main;

import android.app.Activity;

import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixlogin.LoginManager;

/**
 * Trades the logged-in user's auth for a fresh one (LoginManager.refreshUser) and hands it over.
 */
public class AuthFetcher {

    public static void fetch(final Activity activity, final AuthCallback callback) {
        final LoginManager loginManager = LoginManager.getInstance(activity);
        loginManager.refreshUser(new LoginManager.LoginListener() {
            @Override
            public void onSuccess() {
                // A finishing activity gets no callback, so callers need no check of their own.
                if (!activity.isFinishing()) {
                    callback.onAuth(loginManager.getUser().getAuth());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the callback is never called; only the toast shows, so a caller
                // waiting for an auth gets nothing.
                ToastUtil.showToast(activity, "登录已过期，请重新登录");
            }
        });
    }
}
