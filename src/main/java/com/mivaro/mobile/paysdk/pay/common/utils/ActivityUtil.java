package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Guards for callbacks that arrive after their screen is gone.
 */
public class ActivityUtil {

    public static boolean isActivityDestory(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * True when the host is gone or the fragment is no longer attached to it.
     */
    public static boolean isFragmentDestory(Activity activity, Fragment fragment) {
        return isActivityDestory(activity) || fragment == null || !fragment.isAdded();
    }
}
