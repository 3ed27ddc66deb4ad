/*
 * Cancel-button handler for the location rationale dialog; it logs an error under the activity's
 * className2 tag and does nothing else.
 */
package com.mivaro.reader.base;

import android.content.DialogInterface;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

final class CustomRationaleDeniedListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CustomRationaleDeniedListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SuningLog.e(this.activity.className2, "permissionCustomRationale(int code) 不给权限");
    }
}
