/*
 * Caches switch configuration values in memory until saveSwitchConfigPreference() writes them all
 * to the "switch_config" preferences in one apply; reads see pending values first, then saved
 * ones. Every method that touches state is synchronized on the one shared instance.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 开关配置缓存: values put here are kept in memory and written to the preferences by
 * {@link #saveSwitchConfigPreference()}.
 */
public final class SwitchConfigManager {
    private static final String SP_NAME = "switch_config";
    private static SwitchConfigManager sInstance;

    private final SharedPreferences mPreferences;
    private final Map<String, String> mPending = new HashMap<String, String>();

    private SwitchConfigManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SwitchConfigManager getInstance(Context context) {
        // A new instance, with an empty pending map, is made when the context yields a different
        // preferences object; values not yet saved are then dropped.
        if (sInstance == null || sInstance.mPreferences != context.getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)) {
            sInstance = new SwitchConfigManager(context);
        }
        return sInstance;
    }

    public synchronized String getSwitchValue(String key) {
        return getSwitchValue(key, "");
    }

    public synchronized String getSwitchValue(String key, String defValue) {
        // containsKey rather than a null check, so a pending null value is returned as null
        // instead of falling back to defValue.
        if (mPending.containsKey(key)) {
            return mPending.get(key);
        }
        return mPreferences.getString(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        mPending.put(key, value);
    }

    public synchronized void saveSwitchConfigPreference() {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Map.Entry<String, String> entry : mPending.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply() updates the preferences in memory at once and writes to disk in the background;
        // pending is cleared afterwards, so later reads go to the preferences.
        editor.apply();
        mPending.clear();
    }
}
