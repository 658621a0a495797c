/*
 * Formats and parses yyyy-MM-dd with the China locale; the millis and Date entry points both end
 * in format.
 */
package com.obrabex.libs.carins.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the module shows and sends them: yyyy-MM-dd.
 */
public class DateFormatUtil {
    private static final String PATTERN = "yyyy-MM-dd";

    public static String formatMillis(long millis) {
        return format(new Date(millis));
    }

    public static String formatDate(Date date) {
        return format(date);
    }

    /**
     * A null date gives "". A new SimpleDateFormat is built for each call because that class is
     * not thread-safe.
     */
    public static String format(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        // The text must start with a date in the pattern, or a ParseException is thrown.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
    }
}
