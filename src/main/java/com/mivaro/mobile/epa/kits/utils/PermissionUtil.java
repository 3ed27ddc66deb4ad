/*
 * Returns each requested permission's grant state and asks the system for permissions. Below
 * Android M (API 23), permissions are granted at install time, so every one counts as granted and
 * no request is made.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runtime permissions: which of them are granted, and asking for them.
 */
public class PermissionUtil {

    public static Map<String, Boolean> checkAppPermissions(Activity activity, String... permissions) {
        // LinkedHashMap keeps the request order, and a duplicate name collapses to one entry.
        Map<String, Boolean> result = new LinkedHashMap<String, Boolean>();
        for (String permission : permissions) {
            result.put(permission, Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    public static void applyAppPermissions(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The outcome arrives in the activity's onRequestPermissionsResult with this
            // requestCode.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
