/*
 * Posts a registration to the car-insurance server through ApiRequestBuilder and reports the
 * outcome to a package-private Callback. The reply's data is ignored, so only success or failure
 * is passed on.
 */
package com.obrabex.libs.carins.service.account.register;

import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account from a phone, its SMS code and a password.
 */
class RegisterApi {

    interface Callback {
        void onRegistered();

        void onError(int code, String message);
    }

    static void register(String phone, String code, String password, final Callback callback) {
        // ApiRequestBuilder adds the signed-in user's auth when there is one. A null phone, code
        // or password is left out of the post rather than sent empty.
        ApiRequestBuilder.create("/mobile/v1/user/register.sgi", new HttpRequest.Callback<Object>() {
            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                // Nothing in the reply is needed, so null is the parsed result and onSuccess
                // ignores it.
                return null;
            }

            @Override
            public void onSuccess(Object response) {
                callback.onRegistered();
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode, msg);
            }
        }).addParam("mobile", phone)
                .addParam("verifyCode", code)
                .addParam("password", password)
                .execute();
    }
}
