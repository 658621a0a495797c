/*
 * Decides whether the calling process is the app's main one. It looks for its own pid among the
 * running app processes and requires that process's name to equal the package name.
 */
package com.obrabex.libs.matrixpush;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * The Mi push SDK is registered only from the app's main process.
 */
class MiPushChecker {

    static boolean shouldInit(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // A null process list counts as not the main process.
        if (processInfos == null) {
            return false;
        }
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Other processes of the app carry a suffix after the package name, so they fail this
            // equality.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
