/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * so no null message is ever passed on. The overloads without a tag log under the bare prefix.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.util.Log;

/**
 * Log output of the wallet kits, under the tag prefix "EPA_".
 */
public final class LogUtils {
    private static final String LOG_PREFIX = "EPA_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        String str = cls.getSimpleName();
        // Tags are capped at 23 characters and the prefix takes 4, so a simple name longer than 19
        // is cut; a 25-character class name keeps its first 19 characters.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX.length()) {
            str = str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX.length());
        }
        return LOG_PREFIX + str;
    }

    public static void d(String message) {
        Log.d(LOG_PREFIX, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(LOG_PREFIX, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(LOG_PREFIX, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(LOG_PREFIX, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void logException(Throwable throwable) {
        // Only the throwable carries information here; the message is empty.
        Log.e(LOG_PREFIX, "", throwable);
    }

    /** Statistics click: logs the click's key and value. */
    public static void sc(String key, String value) {
        // Click records use the tag EPA_click and the form key=value, so sc("pay", "1") logs
        // pay=1.
        Log.i(LOG_PREFIX + "click", key + "=" + value);
    }
}
