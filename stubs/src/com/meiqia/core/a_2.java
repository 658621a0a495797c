// Stand-in for the Meiqia SDK's MQManager (imported as com.meiqia.core.a_2): sign-in with an app key
// and client info succeed (callbacks on the main thread); nothing is sent anywhere.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meiqia.core.c.b;
import com.meiqia.core.c.o;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static a_2 instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appKey;
    private final Map<String, String> clientInfo = new HashMap<String, String>();

    private a_2() {
    }

    /** getInstance(context) */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** init(appKey, callback) */
    public void a(final String key, final o callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    callback.a(400, "appkey is empty");
                } else {
                    appKey = key;
                    callback.a();
                }
            }
        });
    }

    /** setClientInfo(info, callback) */
    public void b(Map<String, String> info, final b callback) {
        if (info != null) {
            clientInfo.putAll(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    /** closeMeiqiaService */
    public void a() {
        appKey = null;
    }

    /** release */
    public void e() {
        clientInfo.clear();
    }
}
