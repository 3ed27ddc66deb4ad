/*
 * Dialog button handler that finishes MainActivity; the storage rationale dialog uses it as its
 * cancel button.
 */
package com.mivaro.reader.base;

import android.content.DialogInterface;

final class ExitActivityListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitActivityListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
