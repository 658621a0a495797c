package com.obrabex.libs.matrixstatistic;

import java.util.Calendar;

/**
 * Calendar days between two times in the default time zone (same rule as the pull-back tracker).
 */
class TimeUtil {

    static int daysBetween(long smallDate, long bigDate) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(smallDate);
        clearTime(cal1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(bigDate);
        clearTime(cal2);

        return (int) ((cal2.getTimeInMillis() / 1000 - cal1.getTimeInMillis() / 1000) / (3600 * 24));
    }

    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }
}
