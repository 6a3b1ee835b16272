package com.renmevia.worknotes.helpers.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps are seconds since the epoch, read in the device time zone.
 */
public class DateUtils {

    public static long currentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String formatDate(long seconds) {
        return DateFormat.getDateInstance(DateFormat.FULL).format(new Date(seconds * 1000));
    }

    public static String getYear(long seconds) {
        return format("yyyy", seconds);
    }

    /**
     * 1-based with two digits, for example "03" for March.
     */
    public static String getMonth(long seconds) {
        return format("MM", seconds);
    }

    public static String getDayOfMonth(long seconds) {
        return format("dd", seconds);
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
