/*
 * Handles the refusal button of the location rationale dialog: it logs the refusal and loads the
 * home floors without location.
 */
package com.mivaro.reader.home;

import android.content.DialogInterface;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.home.model.ModuleConfig;

final class PermissionRationaleCancelListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    /**
     * Instantiates a new permission rationale cancel listener.
     */
    PermissionRationaleCancelListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        SuningLog.e(fragment.tag, "permissionCustomRationale(int code) 不给权限");
        ModuleConfig config = SuningApplication.getInstance2().homeModel;
        // With no config, the config task runs first and loads the floors from its result;
        // otherwise the fragment's current page is loaded.
        if (config == null || config.getLoginModule() == null) {
            fragment.loadDefaultFloors();
        } else {
            fragment.loadFloors(fragment.page, config.getLoginModule().getUrlType());
        }
    }
}
