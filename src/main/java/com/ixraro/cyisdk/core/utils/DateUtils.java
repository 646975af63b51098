/*
 * Formats dates with fixed patterns.
 */
package com.ixraro.cyisdk.core.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static final String FORMAT_TIME_MI = "yyyyMMddHHmm";
    public static final String FORMAT_TIME_SECOND = "yyyyMMddHHmmss";
    public static final String FORMAT_NORMAL_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone.
     * FORMAT_TIME_SECOND yields a 14-digit string.
     */
    public static String formatDate(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }
}
