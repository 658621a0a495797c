/*
 * Holds the target activity, small icon and optional type filter in static fields. configure sets
 * them, and PushNotifier and PushRouter read them.
 */
package com.obrabex.libs.matrixpush;

import android.app.Activity;

class PushConfig {

    static Class<? extends Activity> activityClass;
    static PushFilter filter;
    static int smallIcon;

    static void configure(Class<? extends Activity> activityClazz,
            int smallIcon, PushFilter filter) {
        activityClass = activityClazz;
        PushConfig.filter = filter;
        PushConfig.smallIcon = smallIcon;
    }
}
