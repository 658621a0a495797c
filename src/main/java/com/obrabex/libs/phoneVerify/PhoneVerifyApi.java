/*
 * Static client for a phone verification flow: fetching and checking a slider challenge, sending
 * an SMS code, and checking that code. Each call builds one HttpRequest with form parameters and
 * runs it with the caller's callback, so results come back only through that callback.
 * sendCodeWithRetry instead supplies its own SendCodeCallback, which resends the same request on
 * failure and reports nothing to the caller.
 */
package com.obrabex.libs.phoneVerify;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyApi {

    final public static void requestSlice(HttpRequest.RequestCallback<VerifyChallenge> callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder("http://humanverification.service.example:80/get_slice");

        HttpRequest request = builder.build();
        request.execute(callback);
    }

    final public static void verifySlice(String challengeId, int xpos, HttpRequest.RequestCallback<String> callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder("http://humanverification.service.example:80/verify_slice");
        builder.addParam("challengeId", challengeId);
        builder.addParam("xpos", xpos);

        HttpRequest request = builder.build();
        request.execute(callback);
    }

    /**
     * Fire-and-forget: the caller gets no return value or callback, and a null or blank
     * accessToken is left out of the request.
     */
    final public static void sendCodeWithRetry(String appId, String type, String mobile, String accessToken) {

        sendCodeInternal(appId, type, mobile, accessToken, new SendCodeCallback(appId, type, mobile, accessToken));
    }

    /**
     * Unlike sendCodeInternal, this never sends the human-verification token and never retries;
     * success or failure goes only to the given callback.
     */
    final public static void sendCode(String appId, String type, String mobile, HttpRequest.RequestCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder("http://verifycode.service.example:80/client.mobileVerifyCode.send");
        builder.addParam("appId", appId);
        builder.addParam("type", type);
        builder.addParam("mobile", mobile);

        HttpRequest request = builder.build();
        request.execute(callback);
    }

    final private static void sendCodeInternal(String appId, String type, String mobile, String accessToken, SendCodeCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder("http://verifycode.service.example:80/client.mobileVerifyCode.send");
        builder.addParam("appId", appId);
        builder.addParam("type", type);
        builder.addParam("mobile", mobile);
        // TextUtils.isEmpty is true for both null and "", so the token parameter is added only
        // when it has content.
        if(!TextUtils.isEmpty(accessToken)) {
            builder.addParam("humanVerificationAccessToken", accessToken);
        }

        HttpRequest request = builder.build();
        request.execute(callback);
    }

    final public static void checkCode(String appId, String type, String mobile, String verifyCode, HttpRequest.RequestCallback<String> callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder("http://verifycode.service.example:80/client.mobileVerifyCode.check");
        builder.addParam("appId", appId);
        builder.addParam("type", type);
        builder.addParam("mobile", mobile);
        builder.addParam("verifyCode", verifyCode);

        HttpRequest request = builder.build();
        request.execute(callback);
    }

    /**
     * Holds the request arguments so a retry can rebuild the identical request; each retry gets a
     * new instance with retryCount one higher instead of changing this one.
     */
    private static class SendCodeCallback implements HttpRequest.RequestCallback {
        private String appId;
        private String type;
        private String mobile;
        private String accessToken;
        private int retryCount;

        public SendCodeCallback(String appId, String type, String mobile, String accessToken) {
            this.appId = appId;
            this.type = type;
            this.mobile = mobile;
            this.accessToken = accessToken;
            this.retryCount = 0;
        }

        public SendCodeCallback(String appId, String type, String mobile, String accessToken, int retryCount) {
            this.appId = appId;
            this.type = type;
            this.mobile = mobile;
            this.accessToken = accessToken;
            this.retryCount = retryCount;
        }

        @Override
        public void onSuccess(Object data) {

        }

        @Override
        public void onError(Exception e) {
            // A message of "1000" is the marker that parseResponse throws for a non-zero status,
            // so a rejected request is not retried; any other error, including a null exception,
            // goes to the retry branch.
            if(e!= null && "1000".equals(e.getMessage())) {
                //do nothing
            } else {
                // Example: the first callback has count 0 and retries with 1, that one retries
                // with 2, and 2 stops, so at most three requests are sent.
                if(retryCount < 2) {
                    PhoneVerifyApi.sendCodeInternal(appId, type, mobile, accessToken, new SendCodeCallback(appId, type, mobile, accessToken, retryCount + 1));
                }
            }
        }

        @Override
        public Object parseResponse(JSONObject jObj) throws JSONException {
            // A missing or non-numeric status makes getInt throw JSONException instead of the
            // "1000" marker.
            int status = jObj.getInt("status");
            if(status != 0) {
                throw new RuntimeException("1000");
            }
            return null;
        }
    }
}
