package com.mivaro.fundunfreeze.util;

import android.app.Activity;

/**
 * Whether a screen may still be updated by a late answer.
 */
public class ActivityStateUtil {

    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isFinished(activity) || isActivityDestroyed(activity);
    }
}
