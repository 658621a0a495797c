package com.obrabex.libs.carins.service.net.request;

import android.text.TextUtils;

import com.obrabex.libs.carins.cfg.Config;
import com.obrabex.libs.insuranceAccount.AccountApi;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

/**
 * A request to the car-insurance server (Config.BASE_URL + api), posted by the libraries'
 * HttpRequest with the signed-in user's auth. The reply is {ret, message, data}: the callback parses
 * the whole reply off the main thread and gets onSuccess/onError on it.
 */
public class ApiRequestBuilder {
    private final HttpRequest<Object> request;

    @SuppressWarnings("unchecked")
    private ApiRequestBuilder(String api, HttpRequest.Callback<?> callback) {
        request = HttpRequest.create(Config.BASE_URL + api, (HttpRequest.Callback<Object>) callback);
        if (AccountApi.isLoggedIn() && !TextUtils.isEmpty(AccountApi.getAuth())) {
            request.addParam("auth", AccountApi.getAuth());
        }
    }

    public static ApiRequestBuilder create(String api, HttpRequest.Callback<?> callback) {
        return new ApiRequestBuilder(api, callback);
    }

    /** Null values are left out. */
    public ApiRequestBuilder addParam(String key, String value) {
        if (value != null) {
            request.addParam(key, value);
        }
        return this;
    }

    public ApiRequestBuilder param(String key, String value) {
        return addParam(key, value);
    }

    public void execute() {
        request.post();
    }

    public void send() {
        execute();
    }
}
