/*
 * Cancels the dialog, then logs an error under the activity's className2 tag; the proxy's intent
 * method uses it as the location settings prompt's cancel button.
 */
package com.mivaro.reader.base;

import android.content.DialogInterface;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

final class IntentRationaleDeniedListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    IntentRationaleDeniedListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        SuningLog.e(this.activity.className2, "permissionRationale(int code, final Intent intent) 不给权限");
    }
}
