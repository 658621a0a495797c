/*
 * Handles the user-present broadcast: it asks UnlockPushPolicy whether to notify and, if so, posts
 * a local notification through PushNotifier built from the app name and a fixed string resource.
 */
package com.elrara.apps.vtr.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrara.apps.vtr.R;
import com.elrara.libs.push.PushNotification;
import com.elrara.libs.push.PushNotifier;

public class PushUnlockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.endsWith(action)) {
            if (UnlockPushPolicy.shouldNotify(context)) {
                sendUnlockNotification(context);
            }
        }
    }

    /**
     * Public and static, so it can be called without a broadcast. The same string serves as both
     * content and ticker, and the extra is left empty.
     */
    public static void sendUnlockNotification(Context context) {
        PushNotification customNotification = new PushNotification();
        customNotification.setType(1);
        String tickerText = context.getString(R.string.car_traffic_is_slow);
        customNotification.setTitle(context.getString(R.string.app_name));
        customNotification.setContent(tickerText);
        customNotification.setTicker(tickerText);
        customNotification.setExtra("");
        PushNotifier.show(context, customNotification);
    }
}
