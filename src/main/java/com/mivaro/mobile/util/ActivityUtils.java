package com.mivaro.mobile.util;

import android.app.Activity;

/**
 * Activity helpers.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** whether a dialog may be shown over the activity (it is not finishing or destroyed) */
    public static boolean canShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
