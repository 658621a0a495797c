/*
 * Converts between millisecond timestamps and calendar fields in the device's default time zone.
 * monthsBetween feeds the maintenance verdicts.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses yyyy-MM-dd; an unparseable string gives 0, the epoch.
     */
    public static long parseDate(String dateStr) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        long time = 0;
        try {
            time = simpleDateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static int getYear(long time) {
        Calendar calendar = getCalendar(time);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(long time) {
        Calendar calendar = getCalendar(time);
        // Calendar months are zero-based, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    private static Calendar getCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public static String formatYearMonth(long time) {
        Calendar calendar = getCalendar(time);
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * 前日期和后日期之间差了几月(前日期不能大于后日期)
     * 前日期1999-12-12时，后日期2000-2-12时，返回2
     */
    public static int monthsBetween(long begin, long end) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(begin);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        calendar.setTimeInMillis(end);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        // Only year and month count, not days: a begin late in December and an end early the next
        // January give 12*1 + 1 - 12 = 1. An end before begin gives a negative result.
        return (year2 - year1) * 12 + month2 - month1;
    }
}
