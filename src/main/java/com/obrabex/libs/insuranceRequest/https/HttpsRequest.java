/*
 * Sends one POST request to the configured HTTPS base URL plus an API name, using RequestClient's
 * TLS client, and routes the JSON reply to a caller's Callback. Parameters collected with addParam
 * are serialized as one JSON string under "data", next to the common parameters. They are sent as
 * a form body, or as multipart when files are present. The reply is parsed on OkHttp's worker
 * thread, and the outcome is posted to the main thread. Error codes are -1 for an unparsable
 * reply, -2 for a missing client (delivered on the caller's thread), -3 for a network failure, -4
 * for the optional timeout, and otherwise the server's non-zero ret.
 */
package com.obrabex.libs.insuranceRequest.https;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.insuranceBase.util.LogHelper;
import com.obrabex.libs.insuranceRequest.RequestClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RequestClient to reach its protected static helpers. Each instance serves a single call:
 * addParam fills its fields, and the timeout may clear its callback.
 */
public class HttpsRequest<T, E> extends RequestClient {

    /**
     * The timeout task sets this to null, and every later delivery checks for null first, so
     * nothing is reported after a timeout.
     */
    private Callback<T, E> callback;
    /**
     * Created on the first addParam. If it stays null, no "data" entry is sent.
     */
    private JSONObject params;
    private String url;
    private Map<String, String> files;

    /**
     * Returns null for a null apiName, so chained calls need a non-null name. The full URL is
     * fixed at creation, so a later change of API environment does not affect this request.
     */
    public static <T, E> HttpsRequest<T, E> create(String apiName, Callback<T, E> callback) {
        if (apiName == null) {
            return null;
        }
        return new HttpsRequest<>(apiName, callback);
    }

    private HttpsRequest(String apiName, Callback<T, E> callback) {
        url = ConfigRegistry.getApiEnv().getHttpsUrl() + apiName;
        this.callback = callback;
    }

    /**
     * Null or empty values are skipped, so the key is left out rather than sent empty. A
     * JSONException is only logged, and the chain continues.
     */
    public HttpsRequest<T, E> addParam(String key, String value) {
        if (params == null) {
            params = new JSONObject();
        }
        try {

            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        } catch (JSONException e) {
            logMessage("set params error with json exception:" + e);
        }

        return this;
    }

/**
 * With no extra timer, the request is limited only by the client's 30-second timeouts.
 */
public void execute() {
    executeWithTimeout(0);
}

/**
 * A value of zero or less disables the extra timer. For example, with 5000 and a reply arriving
 * after 8 seconds: the timer fires at 5 seconds, reports -4 and clears the callback, and
 * handleResponse later finds the callback null and delivers nothing.
 */
public void executeWithTimeout(int millsecond) {
    final OkHttpClient client = getSslClient();
    // Reported immediately on the calling thread, unlike every other outcome, which is posted to
    // the main thread.
    if (client == null) {
        if (callback != null){
            callback.onError(-2, "", null);
        }
        return;
    }

    // Declared final so the anonymous OkHttp callback can read them.
    final Handler handler;
    final Runnable handlerTask;
    if (millsecond > 0) {
        handler = new Handler(Looper.getMainLooper());
        // Reports the timeout and drops the callback so a late response is ignored
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(-4, "", null);
                }
                callback = null;
            }
        };
        handler.postDelayed(runnable, millsecond);
        handlerTask = runnable;
    } else {
        handler = null;
        handlerTask = null;
    }

    Request request = new Request.Builder()
            .url(url)
            .post(buildBody())
            .build();
    // enqueue returns at once; onFailure and onResponse run on an OkHttp dispatcher thread.
    client.newCall(request)
            .enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Removing the timer here keeps a -4 from following the -3.
                    if (handler != null) {
                        handler.removeCallbacks(handlerTask);
                    }
                    onNetworkError();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // onResponse runs for any HTTP status, so error statuses are parsed as JSON as
                    // well; a body that is not JSON ends in -1.
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        handleResponse(json);
                    } catch (JSONException e) {
                        onParseError();
                    }

                    if (handler != null) {
                        handler.removeCallbacks(handlerTask);
                    }
                }
            });
}

    /**
     * A ret of 0 means success: the data object, or an empty object when it is missing, is parsed
     * by parseData on this worker thread, and only onSuccess is posted to the main thread. Any
     * other ret goes to parseErrorData with data that may be null, and then onError with the
     * reply's "tips" text or a default message. A JSONException from reading ret propagates to
     * onResponse, which reports -1.
     */
    private void handleResponse(JSONObject json) throws JSONException {
        final int ret = json.getInt("");
        final String err = json.optString("msg", "");
        final String errToast = json.optString("tips", "信息填写有误");
        final JSONObject data = json.optJSONObject("data");
        if (ret == 0) {
            if (callback == null) {
                return;
            }
            final T result = callback.parseData(data == null ? new JSONObject() : data);
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the timeout may clear the callback between posting and
                    // running.
                    if (callback == null) {
                        return;
                    }
                    callback.onSuccess(result);
                }
            });

        } else {
            if (callback != null) {
                final E errData = callback.parseErrorData(ret, data);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        callback.onError(ret, errToast, errData);
                    }
                });
            }

            // Logged even when no callback is left to receive the error.
            logMessage("error with ret:" + ret + ",msg:" + err + ",tips:" + errToast);
        }
    }

    private void onParseError() {
        if (callback != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    callback.onError(-1, "", null);
                }
            });
        }
    }

    private void onNetworkError() {
        if (callback != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    callback.onError(-3, "", null);
                }
            });
        }
    }

    /**
     * parseData and parseErrorData run on the OkHttp worker thread; onSuccess and onError run on
     * the main thread, except -2, which runs on the thread that called execute.
     */
    public interface Callback<T, E> {
        T parseData(JSONObject data);
        E parseErrorData(int code, JSONObject data);
        void onSuccess(T data);
        void onError(int code, String tips, E data);
    }

    /**
     * For callers with no error payload: parseErrorData yields null, and onError drops it and
     * forwards only the code and tips.
     */
    public static abstract class SimpleCallback<T> implements Callback<T, Object> {
        public abstract void onErrorMessage(int code, String tips);

        @Override
        public Object parseErrorData(int code, JSONObject data) {
            return null;
        }

        @Override
        public void onError(int code, String tips, Object data) {
            onErrorMessage(code, tips);
        }

    }

    /**
     * Uses multipart only when files is non-empty, and otherwise a URL-encoded form. The log line
     * is the masked map's toString with ", " replaced by "&". For example, {auth=***, version=2}
     * logs as url?{auth=***&version=2}, and the entry order follows the HashMap.
     */
    private RequestBody buildBody() {

        RequestBody body;

        Map<String, String> commonParams = buildCommonParams();
        if (params != null) {
            commonParams.put("data", params.toString());
        }

        if (files != null && !files.isEmpty()) {

            logMessage("upload files");

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            for (Map.Entry<String, String> kv : commonParams.entrySet()) {
                multipartBuilder.addFormDataPart(kv.getKey(), kv.getValue());
            }

            logMessage(url + "?" + maskAuth(commonParams).toString().replaceAll(", ", "&"));

            for (Map.Entry<String, String> kv : files.entrySet()) {
                // Each map value is a file path; the part uses the map key as its field name, has
                // no filename and is typed as octet-stream.
                multipartBuilder.addFormDataPart(kv.getKey(), null, RequestBody.create(MediaType.parse("application/octet-stream"), new File
                        (kv.getValue())));
            }

            // OkHttp's multipart builder defaults to multipart/mixed, so the form-data type is set
            // explicitly.
            multipartBuilder.setType(MediaType.parse("multipart/form-data"));
            body = multipartBuilder.build();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> kv : commonParams.entrySet()) {
                formBuilder.add(kv.getKey(), kv.getValue());
            }


            logMessage(url + "?" + maskAuth(commonParams).toString().replaceAll(", ", "&"));
            body = formBuilder.build();
        }

        return body;
    }

    // Copy of the params for logging, with the auth token hidden
    private Map<String, String> maskAuth(Map<String, String> values) {
        // Works on a copy, so the real token stays in the map that builds the request body.
        Map<String, String> masked = new HashMap<>(values);
        if (masked.containsKey("auth")) {
            masked.put("auth", "***");
        }
        return masked;
    }

    private void logMessage(String message) {
        LogHelper.log("HttpsRequest", message);
    }

}
