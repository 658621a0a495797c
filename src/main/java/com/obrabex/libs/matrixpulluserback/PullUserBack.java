package com.obrabex.libs.matrixpulluserback;

import android.app.Activity;
import android.content.Context;

public class PullUserBack {

    /**
     * Replaces all three settings at once. Passing null disables the notification.
     */
    public static void configure(int pullBackNeedSpanDays, Class<? extends Activity> activityClass, NotificationInfo notification) {
        PullUserBackConfig.intervalDays = pullBackNeedSpanDays;
        PullUserBackConfig.activityClass = activityClass;
        PullUserBackConfig.notification = notification;
    }

    /**
     * Until this has run once, shouldPullUser stays false.
     */
    public static void recordActivation(Context context) {
        ActivateTracker.saveActivateTime(context, System.currentTimeMillis());
    }

    /**
     * The recall rule: true once the interval has passed since the last activation (and then
     * restarts the interval).
     */
    public static boolean shouldPullUser(Context context) {
        return ActivateTracker.shouldPullUser(context);
    }

}
