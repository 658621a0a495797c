// Stand-in for the com.tracker activity tracking SDK's ActivityTracker: does nothing.
package com.tracker.agent;

import android.app.Activity;

public class ActivityTracker {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
