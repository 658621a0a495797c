/*
 * Wraps AccountApi for the module's screens. isLoggedIn reads the shared login state.
 * requestVerifyCode asks for an SMS code for a phone, and login then signs in with that phone and
 * code. Both async calls pass AccountApi's result unchanged to the module's own callback types, so
 * callers never handle the library's interfaces.
 */
package com.obrabex.libs.carins.service.account;

import android.app.Activity;

import com.obrabex.libs.insuranceAccount.AccountApi;

/**
 * The module's view of the app account: login state, SMS code and SMS login.
 */
public class AccountManager {

    public interface LoginCallback {
        void onSuccess();
        void onError(int code, String message);
    }

    public interface VerifyCodeCallback {
        void onSuccess();
        void onError(int code, String message);
    }

    public static boolean isLoggedIn() {
        return AccountApi.isLoggedIn();
    }

    /**
     * AccountApi reports both a non-zero send status and a failed request as error code 2.
     */
    public static void requestVerifyCode(String phone, final VerifyCodeCallback callback) {
        AccountApi.fetchCode(phone, new AccountApi.CodeCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

    public static void login(Activity activity, String phone, String verifyCode, final LoginCallback callback) {
        AccountApi.fastLogin(phone, verifyCode, new AccountApi.LoginCallback() {
            @Override
            public void onSuccess(String userId, String auth) {
                // The user id and auth are not passed on; AccountApi.getUserId and getAuth return
                // them afterwards.
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }
}
