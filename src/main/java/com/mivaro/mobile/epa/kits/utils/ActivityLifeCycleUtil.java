/*
 * Returns true when an activity or fragment can no longer host UI: the activity is null, finishing
 * or destroyed, or the fragment is null, not added or detached.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.app.Fragment;

/**
 * Whether an activity can still show anything.
 */
public class ActivityLifeCycleUtil {
    public static boolean isActivityDestory(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFragmentDestory(Activity activity, Fragment fragment) {
        return isActivityDestory(activity) || fragment == null || !fragment.isAdded() || fragment.isDetached();
    }
}
