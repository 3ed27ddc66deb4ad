/* Stand-in for the UC web kernel's entry (com.uc.webview.export, served by no registry): hands out setup tasks and
 * keeps the log switch and the kernel parameters (key=value); update() asks its condition and downloads nothing (there is no kernel to fetch here). */
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.export.utility.SetupTask;

import java.util.concurrent.Callable;

public final class UCCore {

    private static boolean printLog;
    private static final java.util.Map<String, String> PARAMS = new java.util.HashMap<String, String>();

    private UCCore() {
    }

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
    }

    /** A kernel parameter as "key=value" (e.g. "swv=true": use the system web view). */
    public static void setParam(String param) {
        int eq = param.indexOf('=');
        synchronized (PARAMS) {
            PARAMS.put(eq < 0 ? param : param.substring(0, eq), eq < 0 ? "" : param.substring(eq + 1));
        }
    }

    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }

    public static void update(Context context, String url, Callable<Boolean> downloadCondition) throws Exception {
        if (printLog && downloadCondition.call()) {
            android.util.Log.i("UCCore", "no UC kernel update is fetched: " + url);
        }
    }
}
