/*
 * Wraps android.util.Log so that nothing is written unless PayConfig reports debug mode. Most
 * methods log under the fixed "EPA_" tag, some take a caller-supplied tag, and one logs with an
 * empty tag. errorLogForClass builds its tag from the class's simple name, shortened so that the
 * whole tag stays short.
 */
package com.mivaro.mobile.transfersdk.pay.common.dialog.log;

import android.util.Log;

import com.mivaro.mobile.transfersdk.pay.config.PayConfig;

/**
 * 日志管理类
 *
 */
public final class EpaLog {
    /**
     * Length of the "EPA_" prefix, which is 4; it is taken out of the 23-character budget for
     * class-derived tags.
     */
    private static final int TAG_RESERVED_LEN = "EPA_".length();

    public static void debugLog(String msg) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.d("EPA_", msg);
        }
    }

    public static void debugLogWithTag(String tag, String msg) {
        // This is the only method that also skips a null message; every other method passes msg on
        // to Log unchanged.
        if (PayConfig.getInstance().isDebugEnabled() && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void errorLogForClass(Class<?> cls, Throwable th) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            String tag;
            String simpleName = cls.getSimpleName();
            // Space for the name is 23 - 4 = 19 characters, and the cut keeps one fewer. A
            // 25-character name keeps its first 18 characters, which gives a 22-character tag. A
            // name of exactly 19 characters is kept whole, which gives a 23-character tag.
            if (simpleName.length() > 23 - TAG_RESERVED_LEN) {
                tag = "EPA_" + simpleName.substring(0, (23 - TAG_RESERVED_LEN) - 1);
            } else {
                tag = "EPA_" + simpleName;
            }
            Log.e(tag, "", th);
        }
    }

    public static void errorLog(String msg) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.e("EPA_", msg);
        }
    }

    public static void errorLogWithTag(String tag, String msg) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void errorLogThrowable(Throwable th) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.e("EPA_", "", th);
        }
    }

    public static void infoLog(String msg) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.i("EPA_", msg);
        }
    }

    public static void infoLogWithTag(String tag, String msg) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void errorLogNoTag(Throwable th) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            // Logs the throwable with an empty tag and an empty message, unlike errorLogThrowable,
            // which uses "EPA_".
            Log.e("", "", th);
        }
    }

    public static void warnLog(String msg) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.w("EPA_", msg);
        }
    }
}
