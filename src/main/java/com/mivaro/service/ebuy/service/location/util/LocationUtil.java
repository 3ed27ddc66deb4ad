package com.mivaro.service.ebuy.service.location.util;

import android.text.TextUtils;

/**
 * 地址工具
 */
public final class LocationUtil {
    private static final String[] SUFFIXES = {"自治州", "地区", "省", "市", "区", "县"};

    private LocationUtil() {
    }

    /**
     * Whether two place names name the same place, with or without their administrative suffix
     * (e.g. "南京" and "南京市").
     */
    public static boolean isAddressNameEquals(String name1, String name2) {
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
            return false;
        }
        return strip(name1.trim()).equals(strip(name2.trim()));
    }

    private static String strip(String name) {
        for (String suffix : SUFFIXES) {
            if (name.length() > suffix.length() && name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
