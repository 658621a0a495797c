package com.obrabex.libs.matrixhttprequest.callback;

import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpRequest.Callback for callers that implement either parseResponse/onError or the
 * account-style parseAccount/onFailure pair; the unimplemented pair passes through to the other.
 */
public interface RequestCallback<T> extends HttpRequest.Callback<T> {

    @Override
    default Object parseResponse(JSONObject json) throws JSONException {
        return parseAccount(json);
    }

    @Override
    default void onError(int errorCode, String msg) {
        onFailure(errorCode, msg);
    }

    default T parseAccount(JSONObject json) throws JSONException {
        return null;
    }

    default void onFailure(int errorCode, String msg) {
    }
}
