/*
 * Wraps android.util.Log so that each call first checks the static logEnabled switch. It turns the
 * tag argument into a String tag, and a null message prints as the text null.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

/**
 * 日志工具<br>
 * The tag is a String, or an object whose class name becomes the tag; logEnabled switches all output.
 */
public final class SuningLog {

    private static final String DEFAULT_TAG = "SuningLog";

    /** 是否输出日志 */
    public static boolean logEnabled = true;

    private SuningLog() {
    }

    /**
     * A null tag falls back to DEFAULT_TAG. A String is used as it is, and any other object gives
     * its class's simple name, so passing this logs under the caller's class.
     */
    private static String tag(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    /**
     * The one-argument message overloads log under DEFAULT_TAG.
     */
    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(Object tag, String msg) {
        if (logEnabled) {
            Log.d(tag(tag), text(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(Object tag, String msg) {
        if (logEnabled) {
            Log.i(tag(tag), text(msg));
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(Object tag, String msg) {
        if (logEnabled) {
            Log.w(tag(tag), text(msg));
        }
    }

    /**
     * The throwable's string form becomes the message, and its stack trace is logged as well.
     */
    public static void w(Object tag, Throwable tr) {
        if (logEnabled) {
            Log.w(tag(tag), String.valueOf(tr), tr);
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /**
     * Since e(String) and e(Throwable) both exist, a call written as e(null) is ambiguous and does
     * not compile. Cast the argument to pick one.
     */
    public static void e(Throwable tr) {
        e(DEFAULT_TAG, tr);
    }

    public static void e(Object tag, String msg) {
        if (logEnabled) {
            Log.e(tag(tag), text(msg));
        }
    }

    public static void e(Object tag, Throwable tr) {
        if (logEnabled) {
            Log.e(tag(tag), String.valueOf(tr), tr);
        }
    }

    public static void e(Object tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.e(tag(tag), text(msg), tr);
        }
    }
}
