// Stand-in for the XG (Tencent) push SDK's XGPushManager: registerPush answers with a register
// result broadcast to the app's own receiver (error 0 when an access id and key were set, else 2,
// a parameter error); keeps the notification callback.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class XGPushManager {
    static XGPushNotifactionCallback notifactionCallback;
    static String account;

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, String account) {
        XGPushManager.account = account;
        boolean ok = XGPushConfig.accessId > 0 && !TextUtils.isEmpty(XGPushConfig.accessKey);
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERRORCODE, ok ? 0 : 2);
        context.sendBroadcast(intent);
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }
}
