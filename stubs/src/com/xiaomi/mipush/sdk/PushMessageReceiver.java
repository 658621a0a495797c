// Stand-in for the Xiaomi push SDK's PushMessageReceiver: onReceive turns a delivered broadcast
// into the callbacks, so a push sent to the app as the host would runs the app's handlers.
// Broadcast actions (as in the SDK's manifest entries) and extras:
//   com.xiaomi.mipush.RECEIVE_MESSAGE: with extra "command" (String) a command result:
//     "result_code" (long, 0 = success), "reason" -> onCommandResult, and for "register" first
//     onReceiveRegisterResult; otherwise a message: "content", "message_type" = "pass_through"
//     (default) or "clicked" -> onReceivePassThroughMessage / onNotificationMessageClicked.
//   com.xiaomi.mipush.MESSAGE_ARRIVED: a message -> onNotificationMessageArrived.
//   com.xiaomi.mipush.ERROR: a command result, as above.
// Other String extras of a message become its extra map.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ERROR.equals(action) || (ACTION_RECEIVE_MESSAGE.equals(action) && intent.hasExtra("command"))) {
            MiPushCommandMessage command = new MiPushCommandMessage();
            command.command = intent.getStringExtra("command");
            command.resultCode = intent.getLongExtra("result_code", ACTION_ERROR.equals(action) ? 1L : 0L);
            command.reason = intent.getStringExtra("reason");
            if ("register".equals(command.command)) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message(intent));
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            if ("clicked".equals(intent.getStringExtra("message_type"))) {
                onNotificationMessageClicked(context, message(intent));
            } else {
                onReceivePassThroughMessage(context, message(intent));
            }
        }
    }

    private static MiPushMessage message(Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.content = intent.getStringExtra("content");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !"content".equals(key) && !"message_type".equals(key)) {
                    message.extra.put(key, (String) value);
                }
            }
        }
        return message;
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
