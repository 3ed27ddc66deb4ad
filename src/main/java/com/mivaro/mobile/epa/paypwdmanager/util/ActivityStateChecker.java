package com.mivaro.mobile.epa.paypwdmanager.util;

import android.app.Activity;

/**
 * Tells whether a screen of the flow can still take a callback's result.
 */
public final class ActivityStateChecker {

    private ActivityStateChecker() {
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True when the activity is null or destroyed. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return !isFinished(activity);
    }
}
