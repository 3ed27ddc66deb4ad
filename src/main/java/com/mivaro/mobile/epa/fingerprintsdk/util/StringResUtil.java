package com.mivaro.mobile.epa.fingerprintsdk.util;

import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;

/**
 * Strings by id, from the host application.
 */
public class StringResUtil {
    public static String getString(int resId) {
        return FpApplication.getInstance().getString(resId);
    }
}
