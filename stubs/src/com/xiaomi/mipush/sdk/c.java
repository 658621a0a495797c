// Stand-in for the Xiaomi push SDK's MiPushClient (obfuscated com.xiaomi.mipush.sdk.c):
// registerPush answers with a "register" command result broadcast to the app's own receiver
// (success when app id and key are given); aliases and topics are kept in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class c {
    private static final Set<String> aliases = new LinkedHashSet<String>();
    private static final Set<String> topics = new LinkedHashSet<String>();

    /** registerPush(context, appId, appKey) */
    public static void a(Context context, String appId, String appKey) {
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        b.log("register " + appId + (ok ? " ok" : " failed: app id or key missing"));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putExtra("result_code", ok ? 0L : 70000001L);
        if (!ok) {
            intent.putExtra("reason", "invalid app id or app key");
        }
        context.sendBroadcast(intent);
    }

    /** getAllAlias */
    public static synchronized List<String> b(Context context) {
        return new ArrayList<String>(aliases);
    }

    /** getAllTopic */
    public static synchronized List<String> c(Context context) {
        return new ArrayList<String>(topics);
    }

    /** setAlias(context, alias, category) */
    public static synchronized void b(Context context, String alias, String category) {
        if (!TextUtils.isEmpty(alias)) {
            aliases.add(alias);
        }
    }

    /** unsetAlias(context, alias, category) */
    public static synchronized void c(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    /** subscribe(context, topic, category) */
    public static synchronized void e(Context context, String topic, String category) {
        if (!TextUtils.isEmpty(topic)) {
            topics.add(topic);
        }
    }

    /** unsubscribe(context, topic, category) */
    public static synchronized void f(Context context, String topic, String category) {
        topics.remove(topic);
    }
}
