/*
 * Callback that UserManager invokes with its profile after a successful fetch.
 */
package com.obrabex.libs.insuranceUser;

public interface UserInfoListener {
    void onUserInfoUpdated(UserInfo userInfo);
}
