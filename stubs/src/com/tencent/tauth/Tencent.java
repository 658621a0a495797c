// Stand-in for the Tencent QQ SDK's Tencent (obfuscated share names): plays the QQ app. A share
// with parameters completes (onComplete with {"ret":0}), a login is cancelled by the "user"
// (onCancel); the answer reaches the listener on the main thread. onActivityResultData reads a
// result delivered to the activity: RESULT_CANCELED -> onCancel, "key_error_code" != 0 ->
// onError, else onComplete with the "key_response" JSON.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        return 0;
    }

    /** shareToQQ */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** shareToQzone */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** publishToQzone */
    public void c(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(final Bundle params, final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (params == null || params.isEmpty() || appId == null || appId.isEmpty()) {
                    listener.onError(new UiError(-6, "传入参数有误!", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        int errorCode = data == null ? 0 : data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        try {
            listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "服务器返回数据格式有误!", response));
        }
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
