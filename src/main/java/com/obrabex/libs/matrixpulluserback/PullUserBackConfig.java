/*
 * Shared, mutable configuration that the receiver and tracker read; the interval defaults to 30
 * days.
 */
package com.obrabex.libs.matrixpulluserback;

import android.app.Activity;

class PullUserBackConfig {
    static int intervalDays = 30;
    static Class<? extends Activity> activityClass = null;
    static NotificationInfo notification = null;
}
