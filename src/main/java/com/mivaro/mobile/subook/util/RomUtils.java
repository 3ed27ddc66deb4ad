/*
 * Identifies the vendor system. getRomType checks the MIUI version property, read by reflection
 * from android.os.SystemProperties, then Build.DISPLAY for "flyme". getRomVersion takes its number
 * from the same text.
 */
package com.mivaro.mobile.subook.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the device runs (MIUI, Flyme or another), read from its system properties,
 * for the status bar's icon colour.
 */
public final class RomUtils {

    public enum RomType {
        MIUI, FLYME, OTHER
    }

    private RomUtils() {
    }

    public static RomType getRomType() {
        // MIUI is tested first, so a device with this property counts as MIUI whatever its display
        // string says.
        if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
            return RomType.MIUI;
        }
        String display = Build.DISPLAY;
        // Lower-cased first, so "Flyme" and "FLYME" both match.
        if (display != null && display.toLowerCase().contains("flyme")) {
            return RomType.FLYME;
        }
        return RomType.OTHER;
    }

    /** The vendor system's major version ("V9" gives 9); 0 when unknown. */
    public static int getRomVersion() {
        RomType type = getRomType();
        String name = type == RomType.MIUI ? getProperty("ro.miui.ui.version.name")
                : type == RomType.FLYME ? Build.DISPLAY : null;
        if (name == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        // Keeps the first run of digits only: "Flyme 6.7.1" gives 6 and "V12" gives 12.
        for (char c : name.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }

    private static String getProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure
            // gives null, which the callers treat as absent.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
