// Stand-in for the XG (Tencent) push SDK's XGNotifaction (SDK spelling): a notification message
// about to be shown; doNotify shows it in the status bar.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class XGNotifaction {
    private final Context context;
    private final int id;
    private final String title;
    private final String content;

    XGNotifaction(Context context, int id, String title, String content) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public void doNotify() {
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.sym_def_app_icon;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
