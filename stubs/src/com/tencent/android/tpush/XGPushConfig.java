// Stand-in for the XG (Tencent) push SDK's XGPushConfig: keeps the access id/key and debug flag.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static long accessId;
    static String accessKey;
    static boolean debug;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
