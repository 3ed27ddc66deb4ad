package com.mivaro.mobile.paysdk.pay.common.utils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

/**
 * Strings and colours of the pay SDK, read from the host application's resources.
 */
public class ResUtil {

    public static String getString(int resId) {
        return PayKernelApplication.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return PayKernelApplication.getInstance().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return PayKernelApplication.getInstance().getResources().getColor(resId);
    }
}
