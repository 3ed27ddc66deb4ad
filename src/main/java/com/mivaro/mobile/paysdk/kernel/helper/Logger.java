/*
 * Writes messages to the Android log at debug, warn, info and error levels. Every method writes
 * only when SdkEnvironment reports the SDK as initialized, so nothing is logged before then. Most
 * methods use an empty tag, while the class-based error overload derives its tag from the class
 * name.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.util.Log;

import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;

public final class Logger {
    private static final int maxTagLength = 4;

    public static void logDebug(String message) {
        if (SdkEnvironment.isInitialized()) {
            Log.d("", message);
        }
    }

    /**
     * A null message is skipped instead of being passed to Log.d.
     */
    public static void logDebug(String tag, String message) {
        if (SdkEnvironment.isInitialized() && message != null) {
            Log.d(tag, message);
        }
    }

    public static void logWarn(String message) {
        if (SdkEnvironment.isInitialized()) {
            Log.w("", message);
        }
    }

    public static void logError(String message) {
        if (SdkEnvironment.isInitialized()) {
            Log.e("", message);
        }
    }

    public static void logError(String tag, String message) {
        if (SdkEnvironment.isInitialized()) {
            Log.e(tag, message);
        }
    }

    /**
     * With maxTagLength 4 the limit is 19 characters. A 24-character simple name keeps its first
     * 18 characters, while a 19-character name is used whole.
     */
    public static void logError(Class<?> fromClass, Throwable error) {
        if (SdkEnvironment.isInitialized()) {
            String className = fromClass.getSimpleName();
            // shorten long class names so the tag stays within the log tag limit
            Log.e((className.length() > 23 - maxTagLength ? className.substring(0, 23 - maxTagLength - 1) : className), "", error);
        }
    }

    public static void logError(Throwable error) {
        if (SdkEnvironment.isInitialized()) {
            Log.e("", "", error);
        }
    }

    public static void logError2(Throwable error) {
        if (SdkEnvironment.isInitialized()) {
            Log.e("", "", error);
        }
    }

    public static void logInfo(String tag, String message) {
        if (SdkEnvironment.isInitialized()) {
            Log.i(tag, message);
        }
    }
}
