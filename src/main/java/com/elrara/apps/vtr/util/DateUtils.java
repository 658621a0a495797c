/*
 * Converts between date strings, epoch milliseconds and calendar fields, and compares dates by
 * calendar day. The field getters all go through getCalendar, which uses the default time zone, so
 * results depend on device settings. Comparisons look only at year, month and day, ignoring the
 * time of day.
 */
package com.elrara.apps.vtr.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间操作类
 */
public class DateUtils {

    /**
     * 获取中文的星期标记
     */
    public static String getWeekdayName(Calendar cal) {
        String weekName;
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekName = "星期日";
                break;
            case Calendar.MONDAY:
                weekName = "星期一";
                break;
            case Calendar.TUESDAY:
                weekName = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekName = "星期三";
                break;
            case Calendar.THURSDAY:
                weekName = "星期四";
                break;
            case Calendar.FRIDAY:
                weekName = "星期五";
                break;
            case Calendar.SATURDAY:
                weekName = "星期六";
                break;
            default:
                weekName = "";
                break;
        }

        return weekName;
    }

    /**
     * 解析日期字符串，如 2016-12-13
     * @param dateStr 2016-12-13
     * @return 时间（毫秒）
     */
    public static long parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long timeMillis = 0;
        try {
            // SimpleDateFormat is lenient by default, so "2016-13-01" parses as 2017-01-01; a
            // string that fails to parse returns 0 rather than throwing.
            timeMillis = sdf.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  timeMillis;
    }

    /**
     * 获取数据的年
     */
    public static int getYear(long date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取数据的月
     * @param date 日期
     * @return 月份 1-12
     */
    public static int getMonth(long date) {
        Calendar calendar = getCalendar(date);
        // Calendar.MONTH counts from 0, hence the +1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取数据的日
     */
    public static int getDayOfMonth(long date) {
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取数据的Calendar
     */
    private static Calendar getCalendar(long date) {
        // Each call builds a fresh Calendar in the default time zone, so comparisons that call
        // several getters rebuild it each time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar;
    }

    /**
     * 获取指定日期中月份的最大天数
     * @param date 指定日期
     * @return 月份的最大天数
     */
    public static int getMaxDayOfMonth(long date) {
        Calendar calendar = getCalendar(date);
        // Gives the real length of that month, e.g. 29 for any day in February 2016 and 28 in
        // February 2015.
        return calendar.getActualMaximum(Calendar.DATE);
    }


    public static String formatDate(long date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        return df.format(new Date(date));
    }

    public static String formatYearMonth(long date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
        return df.format(new Date(date));
    }


    /**
     * 判断date2是不是在date1的年之后
     * @param date1 时间
     * @param date2 时间
     * @param years 相隔的年限
     * @return true：date2的首次日期在date1的首次日期之后相隔years的日期或者之后
     */
    public static boolean isAtLeastYears(long date1, long date2, int years) {
        // Compares year gap, then month, then day; with years 2, 2015-03-10 against 2017-03-09 has
        // gap 2, equal months, day 9 < 10, so false, while 2017-03-10 gives true.
        int year1 = getYear(date1);
        int year2 = getYear(date2);
        int yearGap = year2 - year1;

        if(yearGap < years) {
            return false;
        } else if(yearGap > years) {
            return true;
        }

        int month1 = getMonth(date1);
        int month2 = getMonth(date2);

        if(month2 < month1) {
            return false;
        } else if (month2 > month1) {
            return true;
        }

        int day1 = getDayOfMonth(date1);
        int day2 = getDayOfMonth(date2);

        if(day2 < day1) {
            return false;
        } else {
            return true;
        }

    }


    /**
     * 从某日期起始，增加months个月
     * 取当时，当前月的当日，例如：2016年1月31日，增加一个月得到2016年2月31日，则实际为3月2日
     */
    public static long addMonths(long currentTime, int months) {
        Calendar calendar = getCalendar(currentTime);
        // targetMonth counts from 1. For example, November (11) plus 3 gives 14,
        // which sets the year +1 and month index (14-1)%12 = 1, which is February. Days overflow
        // leniently: 2016-01-31 plus 1 month becomes March 2. Negative months also roll back
        // through the lenient calendar: January minus 2 sets MONTH to -2, which is November of the
        // previous year.
        int targetMonth = getMonth(currentTime) + months;
        // Calendar.DECEMBER is 11, so this branch takes target months up to 12, including zero and
        // negative ones.
        if (targetMonth <= Calendar.DECEMBER+1) {
            calendar.set(Calendar.MONTH, targetMonth-1);
        } else {
            // Example: November 2016 plus 15 gives 26; the year becomes 2016 + 25 / 12 = 2018 and
            // the month index 25 % 12 = 1, February 2018.
            calendar.set(Calendar.YEAR, getYear(currentTime) + (targetMonth-1) / 12);
            calendar.set(Calendar.MONTH, (targetMonth-1) % 12);
        }
        // Only YEAR and MONTH were set, so the time of day is carried over unchanged.
        return calendar.getTimeInMillis();

    }

    /**
     * 判断date日期是在base之后，或者基本相同的同一天
     */
    public static boolean isOnOrAfter(long date, long base) {
        // Time of day is ignored, so 2016-12-13 08:00 against a base of 2016-12-13 20:00 still
        // returns true.
        if(getYear(date) > getYear(base)) {
            return true;
        } else if(getYear(date) < getYear(base)) {
            return false;
        } else {
            if(getMonth(date) > getMonth(base)) {
                return true;
            } else if(getMonth(date) < getMonth(base)) {
                return false;
            } else {
                if( getDayOfMonth(date) >= getDayOfMonth(base)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 根据年月日（数字）转换为时间（毫秒）
     * @param year 年
     * @param month 月（1-12）
     * @param day 日
     * @return 转换后的时间，失败为0
     */
    public static long toTimeMillis(int year, int month, int day) {
        StringBuilder dateSb = new StringBuilder();
        // Builds text without zero padding, e.g. 2016-3-5; the parser accepts single digits, and
        // lenient parsing rolls over out-of-range parts, so month 13, day 1 of 2016 becomes
        // 2017-01-01.
        dateSb.append(String.valueOf(year))
                .append("-").append(String.valueOf(month)).append("-").append(String.valueOf(day));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long timeMillis = 0;
        try {
            timeMillis = sdf.parse(dateSb.toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  timeMillis;
    }

}
