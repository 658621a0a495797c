package com.elrara.libs.push;

import android.content.Context;

import org.json.JSONException;

/**
 * Shows a local notice through the matrixpush notifier (same notification, target and filter as
 * push messages).
 */
public class PushNotifier {

    public static void show(Context context, PushNotification notification) {
        try {
            com.obrabex.libs.matrixpush.PushNotifier.getInstance()
                    .showMessage(context, notification.toMessage(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
