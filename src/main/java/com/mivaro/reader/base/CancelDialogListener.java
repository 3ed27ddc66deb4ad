/*
 * Dialog button handler that only cancels the dialog it belongs to; the proxy uses it as the
 * storage settings prompt's cancel button.
 */
package com.mivaro.reader.base;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
