package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Context;

/**
 * The cashier's own switches (sdkSwitch, fingerPaySwitch, flashingPaySwitch, fastPaySwitch), kept in
 * one private preference file of the host app.
 */
public final class SdkPreferenceUtil {
    private static final String NAME = "paysdk_preference";

    private SdkPreferenceUtil() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
