package com.mivaro.sastatistics;

import android.util.Log;

/**
 * Stand-in for the vendor's analytics SDK (not served by any registry): a custom event is written to the
 * log instead of being uploaded.
 */
public final class StatisticsProcessor {
    private static final String TAG = "StatisticsProcessor";

    private StatisticsProcessor() {
    }

    public static void setCustomEvent(String eventName, String names, String values) {
        Log.i(TAG, eventName + " : " + names + " = " + values);
    }
}
