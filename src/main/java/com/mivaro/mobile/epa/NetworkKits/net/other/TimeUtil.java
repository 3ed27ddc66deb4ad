/*
 * Parses and formats GMT date text in three fixed patterns; parsing returns null for null or
 * unreadable input instead of throwing.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Cookie expiry dates in the GMT forms the servers and cookie jars write.
 */
public class TimeUtil {
    /**
     * The cookie form puts dashes between day, month and year; the FTIS form below uses spaces,
     * and the OkHttp form reads the zone name from the text.
     */
    private static final String COOKIE_PATTERN = "EEE, dd-MMM-yyyy HH:mm:ss 'GMT'";
    private static final String FTIS_PATTERN = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    private static final String OKHTTP_PATTERN = "EEE, dd MMM yyyy HH:mm:ss z";

    private static SimpleDateFormat format(String pattern) {
        // A new formatter per call, since SimpleDateFormat keeps state and cannot be shared
        // between threads; Locale.US fixes the English day and month names.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    private static Date parse(String pattern, String str) {
        try {
            return str == null ? null : format(pattern).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatCookieGMTDateToStr(Date date) {
        return format(COOKIE_PATTERN).format(date);
    }

    public static Date formatCookieGMTStrToDate(String str) {
        return parse(COOKIE_PATTERN, str);
    }

    public static Date formatFtisCookieGMTStrToDate(String str) {
        return parse(FTIS_PATTERN, str);
    }

    public static Date formatOkHttpCookieGMTStrToDate(String str) {
        return parse(OKHTTP_PATTERN, str);
    }
}
