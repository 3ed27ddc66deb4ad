/*
 * Handles a rationale dialog button by closing the dialog, logging that location was refused and
 * loading the home floors anyway. It fetches the config first when the application has none.
 */
package com.mivaro.reader.home;

import android.content.DialogInterface;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.home.model.ModuleConfig;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    /**
     * Instantiates a new permission rationale listener.
     */
    PermissionRationaleListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog is cancelled before the network load starts.
        dialog.cancel();
        SuningLog.e(fragment.tag, "permissionRationale(int code, final Intent intent) 不给权限");

        ModuleConfig config = SuningApplication.getInstance2().homeModel;
        if (config == null || config.getLoginModule() == null) {
            fragment.loadDefaultFloors();
        } else {
            fragment.loadFloors(fragment.page, config.getLoginModule().getUrlType());
        }
    }
}
