package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.app.Activity;

public final class ActivityUtils {

    /**
     * check if current activity is valid.
     *
     * @param activity to check
     * @return true if the activity is invalid, else false
     */
    public static boolean isActivityInvalid(Activity activity) {
        // Null or finishing both count as invalid, so callers can skip UI work on an activity that
        // is going away.
        return activity == null || activity.isFinishing();
    }


}
