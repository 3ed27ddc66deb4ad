package com.mivaro.mobile.epa.advancedauth.common;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * Page views and events of the advanced real-name flow, under their statistics names.
 */
public final class AdvancedAuthLogger {
    private static final String TAG = "AdvancedAuth";

    private AdvancedAuthLogger() {
    }

    public static void logPageView(String pageName) {
        LogUtils.d(TAG, "page " + pageName);
    }

    public static void logEvent(String eventName) {
        LogUtils.d(TAG, "event " + eventName);
    }
}
