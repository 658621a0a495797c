/*
 * Shows a recall notification when the user unlocks the screen and ActivateTracker says the
 * configured days have passed. The notification text, icon and target Activity come from
 * PullUserBackConfig, and tapping it opens that Activity through a PendingIntent. The check itself
 * saves the current time, so the interval restarts even if a missing configuration keeps the
 * notification from showing.
 */
package com.obrabex.libs.matrixpulluserback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * @desc: 用户解锁屏幕时，若超过设定天数未激活，则展示召回通知。
 */
public class MatrixPullUserBackUserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.endsWith(intent.getAction())) {
            // The check also records the current time when it returns true, so a second unlock
            // right away does not notify again.
            if(ActivateTracker.shouldPullUser(context)) {
                showNotification(context);
            }
        }
    }


    private void showNotification(Context context) {
        // Without a target Activity or notification info, nothing is shown.
        if (null == PullUserBackConfig.activityClass || null == PullUserBackConfig.notification) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The ticker comes from title, the visible title from text, and the body line from
        // subText.
        builder.setTicker(PullUserBackConfig.notification.title);
        builder.setContentTitle(PullUserBackConfig.notification.text);
        builder.setContentText(PullUserBackConfig.notification.subText);
        builder.setSmallIcon(PullUserBackConfig.notification.icon);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        builder.setContentIntent(buildPendingIntent(context));
        builder.setVibrate(new long[] { 50, 400 });

        Uri pushSoundRingUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.matrixpulluserback_msg_notify);//自定义提示音
        if (null != pushSoundRingUri) {
            builder.setSound(pushSoundRingUri);
        }

        Notification notification = builder.getNotification();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id stays within int range and changes over time, so a new notification does not
        // replace an earlier one; for example 25,000,123 ms gives id 5,000,123.
        int notificationId = (int) (System.currentTimeMillis() % 10000000);
        manager.notify(notificationId, notification);
    }




    private static PendingIntent buildPendingIntent(Context context) {
        Intent targetIntent = new Intent(context, PullUserBackConfig.activityClass);

        // NEW_TASK is needed to start from a receiver; CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance of the target Activity.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK;

        targetIntent.setFlags(flags);

        int requestCode = (int) (System.currentTimeMillis() % 10000000);

        // CANCEL_CURRENT drops any matching earlier PendingIntent, and the time-based request code
        // keeps them apart.
        return PendingIntent.getActivity(context, requestCode,
                targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


}
