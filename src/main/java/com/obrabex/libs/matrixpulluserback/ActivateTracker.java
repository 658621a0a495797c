/*
 * Records the last activation time and decides whether a user has been away long enough to recall.
 * Both the time and the decision live in a private preferences file. A positive decision writes
 * the current time again, so each check that fires also restarts the interval. Days are counted
 * between local calendar days, not as elapsed 24-hour spans.
 */
package com.obrabex.libs.matrixpulluserback;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class ActivateTracker {
    public static void saveActivateTime(Context context, long timeMill) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "push_activate_user", Context.MODE_PRIVATE).edit();
        editor.putLong("push_activate_user_last_activate_time", timeMill);
        // commit writes synchronously, so the time is on disk before the method returns.
        editor.commit();
    }

    public static boolean shouldPullUser(Context context) {
        boolean shouldPullUser = false;
        // An interval of zero or less turns recall off.
        if(PullUserBackConfig.intervalDays > 0) {
            long lastActivateTime = context.getSharedPreferences("push_activate_user", Context.MODE_PRIVATE)
                    .getLong("push_activate_user_last_activate_time", 0);
            // Zero means no activation was ever recorded, so the user is not recalled.
            if (0 != lastActivateTime) {
                long now = System.currentTimeMillis();
                // The comparison is strict, so with 30 days configured, 31 calendar days must
                // pass.
                if (daysBetween(lastActivateTime, now) > PullUserBackConfig.intervalDays) {
                    //超过设定天数未激活：记录当前时间并召回用户
                    saveActivateTime(context, now);
                    shouldPullUser = true;
                }
            }
        }
        return shouldPullUser;
    }

    public static int daysBetween(long smallDate, long bigDate) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(smallDate);
        clearTime(cal1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(bigDate);
        clearTime(cal2);

        // Seconds are compared to soften daylight-saving shifts: a 23-hour gap gives 0.96, which
        // rounds to 1. For example, 23:50 on one day and 00:10 two days later count as 2.
        return (int) Math.round((cal2.getTimeInMillis()/1000 - cal1.getTimeInMillis()/1000) / (3600 * 24.0));
    }

    private static void clearTime(Calendar cal) {
        // Milliseconds are not cleared; the integer division by 1000 above discards them.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }
}
