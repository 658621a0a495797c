/*
 * Receives Xiaomi push callbacks and hands the string from each message's c() to
 * PushMessageHandler: handleClick for a tapped notification, handlePassThrough for a pass-through
 * message. A register result reaches handleRegister only when a() is "register" and c() is 0.
 * Arrivals are only logged and command results are ignored.
 */
package com.elrara.apps.vtr.push;

import android.content.Context;

import com.shared.lib.core.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {
    private static final String TAG = MiPushReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A null context or message is logged and dropped, so the handler never receives either.
        if (context == null || message == null) {
            LogUtil.debug(TAG, "onNotificationMessageClicked but context:" + context + ",message:" + message);
            return;
        }
        String msg = message.c();
        LogUtil.debug(TAG, "onNotificationMessageClicked msg :" + msg);
        PushMessageHandler.handleClick(context, msg);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.debug(TAG, "onReceivePassThroughMessage");
        if (context == null || message == null) {
            LogUtil.debug(TAG, "onReceivePassThroughMessage but context:" + context + ",message:" + message);
            return;
        }
        String msg = message.c();
        LogUtil.debug(TAG, "recieve msg content:" + msg);
        PushMessageHandler.handlePassThrough(context, msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Logging only; no handler is called when a notification arrives.
        LogUtil.debug(TAG, "onNotificationMessageArrived msg :" + message.c() + ",extra:" + message.i());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message){
        //ignore
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.debug(TAG, "onReceiveRegisterResult");
        String command = message.a();
        // Any other command, or a non-zero c(), is ignored without logging.
        if ("register".equals(command)) {
            if (message.c() == 0L) {
                PushMessageHandler.handleRegister(context);
            }
        }
    }
}
