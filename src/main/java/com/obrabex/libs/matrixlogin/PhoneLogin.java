/*
 * Sends the phone login request and converts its outcome for LoginManager. The HTTP layer calls
 * parseAccount to build an Account from the response JSON together with the phone number, then
 * onSuccess. On failure, the server's message is dropped and replaced by the local text that
 * ErrorMessage picks from the error code. The request carries the phone number and the captcha
 * token as parameters.
 */
package com.obrabex.libs.matrixlogin;

import android.content.Context;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.callback.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneLogin {
    
    private static final String PHONE_LOGIN_URL = HttpRequest.getBaseUrl() + "/mobi/v2/login/phone.json";
    
    interface PhoneLoginCallback {
        void onFailure(int errorCode, String errorMessage);
        void onSuccess(Account account);
    }

    static void loginByPhone(final Context context, final String phone, String captchaToken, final PhoneLoginCallback callback) {
        HttpRequest.request(context, PHONE_LOGIN_URL, new RequestCallback<Account>() {
            @Override
            public Account parseAccount(JSONObject json) throws JSONException {
                // The phone is captured from the enclosing call because the account is built from
                // it plus the response body.
                return Account.fromJson(phone, json);
            }
            @Override
            public void onSuccess(Account account) {
                if (null != callback) {
                    callback.onSuccess(account);
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (null != callback) {
                    // The incoming errorMessage is ignored; the callback gets the text looked up
                    // for errorCode.
                    callback.onFailure(errorCode, ErrorMessage.getErrorMessage(context, errorCode));
                }
            }
        }).addParam("phone", phone)
          .addParam("verifySucceedToken", captchaToken)
          .send();
    }
}
