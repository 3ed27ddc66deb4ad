/* Stand-in for the UC web kernel's entry (com.uc.webview.export, served by no registry): hands out setup tasks and
 * keeps the log switch; update() asks its condition and downloads nothing (there is no kernel to fetch here). */
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.export.utility.SetupTask;

import java.util.concurrent.Callable;

public final class UCCore {

    private static boolean printLog;

    private UCCore() {
    }

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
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
