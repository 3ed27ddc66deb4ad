/*
 * Checks runtime permissions for a list of names. hasPermissions is true only if none is denied.
 * shouldShowRationale becomes true as soon as any one of them needs an explanation.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (int i = 0; i < permissions.length; i++) {
            // -1 is PackageManager.PERMISSION_DENIED, and an empty list passes.
            if (ContextCompat.checkSelfPermission(context, permissions[i]) == -1) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        boolean show;
        for (int i = 0; i < permissions.length; i++) {
            show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            if (show) {
                return show;
            }
        }
        return false;
    }
}
