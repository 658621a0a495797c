// Stand-in for the Meiqia UI SDK's MQConfig: init with an app key succeeds, giving a client id
// (callback on the main thread).
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meiqia.core.c.l;

public class MQConfig {
    private static int clients;

    /** init(activity, appKey, callback) */
    public static void a(Activity activity, final String appKey, final l callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    callback.a(400, "appkey is empty");
                } else {
                    callback.a("mq-client-" + (++clients));
                }
            }
        });
    }
}
