// Stand-in for the XG (Tencent) push SDK's XGPushBaseReceiver: onReceive turns a delivered
// broadcast into the callbacks, so a push sent to the app as the host would runs its handlers.
// Broadcast actions and extras:
//   com.tencent.android.tpush.action.PUSH_MESSAGE: "content" -> onTextMessage.
//   com.tencent.android.tpush.action.NOTIFACTION: a notification message ("title", "content"):
//     handed to the XGPushManager notification callback if set, else shown; then
//     onNotifactionShowedResult.
//   com.tencent.android.tpush.action.FEEDBACK: "TPUSH.FEEDBACK" (int) 1 register, 2 unregister,
//     3 set tag, 4 delete tag ("tagName"), 5 notification shown, 6 notification clicked, with
//     "TPUSH.ERRORCODE" (int, 0 = success).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_NOTIFACTION = "com.tencent.android.tpush.action.NOTIFACTION";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_FEEDBACK = "TPUSH.FEEDBACK";
    static final String EXTRA_ERRORCODE = "TPUSH.ERRORCODE";
    static final int FEEDBACK_REGISTER = 1;
    private static int notificationId = 1;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
        } else if (ACTION_NOTIFACTION.equals(action)) {
            XGNotifaction notifaction = new XGNotifaction(context.getApplicationContext(), notificationId++,
                    intent.getStringExtra("title"), intent.getStringExtra("content"));
            if (XGPushManager.notifactionCallback != null) {
                XGPushManager.notifactionCallback.handleNotify(notifaction);
            } else {
                notifaction.doNotify();
            }
            onNotifactionShowedResult(context, new XGPushShowedResult());
        } else if (ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(EXTRA_ERRORCODE, 0);
            String tag = intent.getStringExtra("tagName");
            switch (intent.getIntExtra(EXTRA_FEEDBACK, -1)) {
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult());
                    break;
                case 2:
                    onUnregisterResult(context, errorCode);
                    break;
                case 3:
                    onSetTagResult(context, errorCode, tag);
                    break;
                case 4:
                    onDeleteTagResult(context, errorCode, tag);
                    break;
                case 5:
                    onNotifactionShowedResult(context, new XGPushShowedResult());
                    break;
                case 6:
                    onNotifactionClickedResult(context, new XGPushClickedResult());
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
