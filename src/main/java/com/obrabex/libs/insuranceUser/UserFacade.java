/*
 * Entry point for the user module: init links the account API and the user store, refreshing the
 * profile from the server on login and wiping it on logout.
 */
package com.obrabex.libs.insuranceUser;

import android.content.Context;

import com.obrabex.libs.insuranceAccount.AccountApi;

public class UserFacade {

    public static void init(Context context) {
        // AccountApi must be ready first, because UserManager.init asks it whether a user is
        // logged in.
        AccountApi.init(context);
        UserManager.getInstance().init(context);
        AccountApi.setAccountChangeListener(new AccountApi.AccountChangeListener() {
            @Override
            public void onLogin(String accountId, String token) {
                UserManager.getInstance().fetchUserInfo();
            }

            @Override
            public void onLogout() {
                // Wipes the stored copy and the profile in memory.
                UserManager.getInstance().clearLocalInfo();
            }
        });
    }

    public static UserInfo getUserInfo() {
        return UserManager.getInstance().getUserInfo();
    }
}
