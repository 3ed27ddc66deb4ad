/* Stand-in for the statistics SDK's logger (com.mivaro.statistics.tools), which no registry serves. */
package com.mivaro.statistics.tools;

import android.util.Log;

public final class LogUtil {

    public static boolean isDebug;

    private LogUtil() {
    }

    public static void info(String msg) {
        if (isDebug) {
            Log.i("Cloudytrace", msg);
        }
    }
}
