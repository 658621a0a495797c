// Stand-in for the Xiaomi push SDK's Logger (obfuscated com.xiaomi.mipush.sdk.b): keeps the logger
// the app hands over; the push client stand-in logs to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b {
    static com.xiaomi.channel.commonutils.b.a logger;

    /** setLogger(context, logger) */
    public static void a(Context context, com.xiaomi.channel.commonutils.b.a newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.a(content);
        }
    }
}
