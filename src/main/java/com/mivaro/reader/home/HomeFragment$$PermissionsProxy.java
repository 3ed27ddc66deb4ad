/*
 * Routes permission callbacks for HomeFragment by request code. For 10000, granted and denied go
 * to the fragment's onPermissionGranted and onPermissionDenied, while customRationale and intent
 * show non-cancelable dialogs whose buttons are handled by listener objects built from the
 * fragment. Other request codes do nothing, and customRationale returns false for them; rationale
 * does nothing for any code.
 */
package com.mivaro.reader.home;

import android.app.AlertDialog;
import android.content.Intent;

import com.joker.api.c.c;
import com.joker.api.c.e;

public class HomeFragment$$PermissionsProxy implements c.a_2<HomeFragment> {
    /**
     * Casts and delegates to the typed overload; an argument that is not a HomeFragment throws
     * ClassCastException.
     */
    public void startSyncRequestPermissionsMethod(Object object) {
        startSyncRequestPermissionsMethod((HomeFragment)object);
    }

    @Override
    public void granted(HomeFragment target, int requestCode) {
        switch (requestCode) {
            case 10000:
                target.onPermissionGranted();
                break;
        }
    }

    @Override
    public void denied(HomeFragment target, int requestCode) {
        switch (requestCode) {
            case 10000:
                target.onPermissionDenied();
                break;
        }
    }

    @Override
    public void rationale(HomeFragment target, int requestCode) {
    }

    /**
     * Returns true only after showing the location-permission dialog for code 10000, so callers
     * get false for every other code.
     */
    @Override
    public boolean customRationale(HomeFragment target, int requestCode) {
        switch (requestCode) {
            case 10000:
                switch (requestCode) {
                    case 10000:
                        new AlertDialog.Builder(target.getHostActivity())
                                .setMessage("位置权限申请：\n我们需要您开启打开位置权限")
                                .setPositiveButton("确定", new PermissionRequestListener(target))
                                .setNegativeButton("取消", new PermissionRationaleCancelListener(target))
                                .setCancelable(false)
                                .show();
                        return true;
                }
        }
        return false;
    }

    /**
     * For code 10000 shows a dialog pointing the user to the settings page; the positive button's
     * listener gets the supplied intent along with the fragment, the negative one only the
     * fragment.
     */
    @Override
    public void intent(HomeFragment target, int requestCode, Intent intent) {
        switch (requestCode) {
            case 10000:
                switch (requestCode) {
                    case 10000:
                        new AlertDialog.Builder(target.getHostActivity())
                                .setMessage("用户您好，我们需要您开启打开位置权限\n请点击前往设置页面\n")
                                .setPositiveButton("确定", new PermissionSettingsListener(target, intent))
                                .setNegativeButton("取消", new PermissionRationaleListener(target))
                                .setCancelable(false)
                                .show();
                        break;
                }
                break;
        }
    }

    public void startSyncRequestPermissionsMethod(HomeFragment target) {
        new e(target)
                .a(new String[]{"null"})
                .a(new int[]{0})
                .l();
    }
}
