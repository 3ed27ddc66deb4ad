package com.mivaro.mobile.transfersdk.pay.common.dialog.log;

import android.util.Log;

import com.mivaro.mobile.transfersdk.pay.config.PayConfig;

/**
 * 日志管理类
 *
 */
public final class EpaLog {
    /**
     * Length of the "EPA_" prefix, kept aside so the class-based tag still fits the length limit.
     */
    private static final int TAG_RESERVED_LEN = "EPA_".length();

    /**
     * Every method here logs only while debug is enabled in PayConfig.
     */
    public static void debugLog(String str) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.d("EPA_", str);
        }
    }

    public static void debugLogWithTag(String str, String str2) {
        // Only this method skips a null message.
        if (PayConfig.getInstance().isDebugEnabled() && str2 != null) {
            Log.d(str, str2);
        }
    }

    public static void errorLogForClass(Class<?> cls, Throwable th) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            String str;
            String simpleName = cls.getSimpleName();
            // 23 is the tag length limit Android applies on older releases. With 23 - 4 = 19, a
            // 25-character class name is cut to 18 characters, giving a 22-character tag.
            if (simpleName.length() > 23 - TAG_RESERVED_LEN) {
                str = "EPA_" + simpleName.substring(0, (23 - TAG_RESERVED_LEN) - 1);
            } else {
                str = "EPA_" + simpleName;
            }
            Log.e(str, "", th);
        }
    }

    public static void errorLog(String str) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.e("EPA_", str);
        }
    }

    public static void errorLogWithTag(String str, String str2) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.e(str, str2);
        }
    }

    public static void errorLogThrowable(Throwable th) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.e("EPA_", "", th);
        }
    }

    public static void infoLog(String str) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.i("EPA_", str);
        }
    }

    public static void infoLogWithTag(String str, String str2) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.i(str, str2);
        }
    }

    public static void errorLogNoTag(Throwable th) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            // Logs with an empty tag, unlike the other methods.
            Log.e("", "", th);
        }
    }

    public static void warnLog(String str) {
        if (PayConfig.getInstance().isDebugEnabled()) {
            Log.w("EPA_", str);
        }
    }
}
