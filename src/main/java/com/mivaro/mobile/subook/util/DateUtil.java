package com.mivaro.mobile.subook.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server's records: to milliseconds and back to text.
 */
public final class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private DateUtil() {
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A time given as milliseconds or as a date text; 0 when it is neither. */
    public static long toMillis(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        String value = time.trim();
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(value).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }
}
