/*
 * Implements the c.a_2 callbacks for MainActivity and switches on the permission code: 100 for
 * storage and 101 for coarse location, the same codes MainActivity passes into the a_2 chain.
 * Denials go to finishForPermission. Custom rationales and settings intents each open a
 * non-cancelable AlertDialog whose buttons are the small listener classes in this package. Codes
 * other than 100 and 101 are ignored, and customRationale reports false for them.
 */
package com.mivaro.reader.base;

import android.app.AlertDialog;
import android.content.Intent;

import com.joker.api.c.c;

public class MainActivity$$PermissionsProxy implements c.a_2<MainActivity> {
    /**
     * Untyped entry point that casts and forwards to the MainActivity overload, so a target of any
     * other type throws ClassCastException.
     */
    public void startSyncRequestPermissionsMethod(Object target) {
        startSyncRequestPermissionsMethod((MainActivity) target);
    }

    public void granted(MainActivity target, int permissionCode) {
    }

    /**
     * Code 100 ends up finishing the activity; 101 reaches finishForPermission, which leaves the
     * activity running.
     */
    public void denied(MainActivity target, int permissionCode) {
        switch (permissionCode) {
            case 100:
                target.finishForPermission(100);
                return;
            case 101:
                target.finishForPermission(101);
                return;
            default:
                return;
        }
    }

    public void rationale(MainActivity target, int permissionCode) {
    }

    /**
     * Returns true after showing a dialog for 100 or 101; any other code returns false and shows
     * nothing. Because setCancelable(false) is set, only the buttons close the dialog.
     */
    public boolean customRationale(MainActivity target, int permissionCode) {
        boolean hasCustomRationale = true;
        switch (permissionCode) {
            case 100:
            case 101:
                switch (permissionCode) {
                    case 100:
                        new AlertDialog.Builder(target)
                                .setMessage("存储权限申请：\n" + "我们需要您开启存储权限")
                                .setPositiveButton("确定", new StorageRequestListener(target))
                                .setNegativeButton("取消", new ExitActivityListener(target))
                                .setCancelable(false).show();
                        break;
                    case 101:
                        new AlertDialog.Builder(target)
                                .setMessage("位置权限申请：\n" + "我们需要您开启打开位置权限")
                                .setPositiveButton("确定", new LocationRequestListener(target))
                                .setNegativeButton("取消", new CustomRationaleDeniedListener(target))
                                .setCancelable(false).show();
                        break;
                }
                break;
            default:
                return false;
        }
        return hasCustomRationale;
    }

    /**
     * The intent argument is stored in the settings listener and started only when the user
     * confirms.
     */
    public void intent(MainActivity target, int permissionCode, Intent intent) {
        switch (permissionCode) {
            case 100:
            case 101:
                switch (permissionCode) {
                    case 100:
                        new AlertDialog.Builder(target)
                                .setMessage("用户您好，我们需要您开启存储权限\n" + "请点击前往设置页面\n")
                                .setPositiveButton("确定", new StorageSettingsListener(target, intent))
                                .setNegativeButton("取消", new CancelDialogListener(target))
                                .setCancelable(false).show();
                        return;
                    case 101:
                        new AlertDialog.Builder(target)
                                .setMessage("用户您好，我们需要您开启打开位置权限\n" + "请点击前往设置页面\n")
                                .setPositiveButton("确定", new LocationSettingsListener(target, intent))
                                .setNegativeButton("取消", new IntentRationaleDeniedListener(target))
                                .setCancelable(false).show();
                        return;
                }
                return;
            default:
                return;
        }
    }

    public void startSyncRequestPermissionsMethod(MainActivity target) {
        com.joker.api.a_2.a(target, "null");
    }
}
