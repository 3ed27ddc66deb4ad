package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.app.Activity;

/**
 * Whether a screen may still be updated by a late answer.
 */
public class ActivityStateUtil {
    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityFinishing(activity) || activity.isDestroyed();
    }
}
