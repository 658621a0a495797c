// Stand-in for the Weibo SDK's SsoHandler: plays the Weibo app's sign-in, which the "user" cancels
// (listener cancel on the main thread). The obfuscated authorizeCallBack reads a result delivered
// to the activity: RESULT_CANCELED -> cancel, an "error" extra -> exception, else the values.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.a;
import com.sina.weibo.sdk.auth.c;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final Activity activity;
    private final a authInfo;
    private c listener;

    public SsoHandler(Activity activity, a authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** authorize(listener) */
    public void a(final c listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        });
    }

    /** authorizeCallBack(requestCode, resultCode, data) */
    public void a(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.a();
        } else if (data.getStringExtra("error") != null) {
            listener.a(new WeiboException(data.getStringExtra("error")));
        } else {
            listener.a(data.getExtras());
        }
    }
}
