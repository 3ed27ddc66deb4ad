package com.mivaro.sastatistics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vendor's analytics SDK (not served by any registry): events and page times are written to
 * the log instead of being uploaded.
 */
public final class StatisticsProcessor {
    private static final String TAG = "StatisticsProcessor";

    private StatisticsProcessor() {
    }

    public static void setCustomEvent(String eventName, String names, String values) {
        Log.i(TAG, eventName + " : " + names + " = " + values);
    }

    public static void onResume(Context context) {
        onResume(context, "");
    }

    public static void onResume(Context context, String pageName) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName() + " " + pageName);
    }

    public static void onPause(Context context, String pageName, String title, String layers, String params) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName() + " " + pageName + " " + title + " " + layers + " " + params);
    }

    public static void onPause(android.support.v4.app.Fragment fragment, String pageName, String title, String layers, String params) {
        Log.i(TAG, "pause " + fragment.getClass().getSimpleName() + " " + pageName + " " + title + " " + layers + " " + params);
    }

    public static void onResume(android.support.v4.app.Fragment fragment) {
        onResume(fragment, "");
    }

    public static void onResume(android.support.v4.app.Fragment fragment, String pageName) {
        Log.i(TAG, "resume " + fragment.getClass().getSimpleName() + " " + pageName);
    }
}
