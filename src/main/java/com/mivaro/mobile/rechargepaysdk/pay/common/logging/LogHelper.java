/*
 * Thin wrapper over android.util.Log that drops every message until SdkEnvironment reports the SDK
 * as initialized, so nothing is logged before setup. Overloads without a tag use the fixed "EPA_"
 * tag, and tagFor builds per-class tags with the same prefix that fit the platform's 23-character
 * limit.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.logging;

import android.util.Log;

import com.mivaro.mobile.rechargepaysdk.pay.config.SdkEnvironment;

public final class LogHelper {

    /**
     * Length of the "EPA_" prefix, subtracted from 23 to get the room left for the class name.
     */
    private static final int TAG_PREFIX_LENGTH = 4;

    public static void debug(String message) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.d("EPA_", message);
        }
    }
    
    public static void debug(String tag, String message) {
        // Unlike the other overloads, this one skips a null message instead of handing it to
        // Log.d.
        if (SdkEnvironment.getInstance().isInitialized() && message != null) {
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.e("EPA_", message);
        }
    }

    public static void error(String tag, String msg) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void error(Throwable throwable) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            // Logs the throwable's stack trace with an empty message.
            Log.e("EPA_", "", throwable);
        }
    }

    public static void info(String message) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.i("EPA_", message);
        }
    }

    public static void info(String tag, String msg) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.i(tag, msg);
        }
    }

    public static void errorNoTag(Throwable throwable) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.e("", "", throwable);
        }
    }

    // Android log tags are limited to 23 characters, prefix included
    public static String tagFor(Class<?> clazz) {
        String name = clazz.getSimpleName();
        // A name longer than 19 characters is cut to its first 18, so a 25-character simple name
        // yields "EPA_" plus 18 characters, 22 in all; names of 19 or fewer are kept whole.
        if (name.length() > (23 - TAG_PREFIX_LENGTH)) {
            return "EPA_"
                    + name.substring(0, (23 - TAG_PREFIX_LENGTH) - 1);
        } else {
            return "EPA_" + name;
        }
    }

    public static void warn(String message) {
        if (SdkEnvironment.getInstance().isInitialized()) {
            Log.w("EPA_", message);
        }
    }
}
