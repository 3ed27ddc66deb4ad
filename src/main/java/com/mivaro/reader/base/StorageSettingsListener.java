/*
 * Holds MainActivity and the intent given to the proxy's intent method, and starts that intent
 * when the storage settings dialog's confirm button is pressed.
 */
package com.mivaro.reader.base;

import android.content.DialogInterface;
import android.content.Intent;

final class StorageSettingsListener implements DialogInterface.OnClickListener {
    final Intent intent;
    final MainActivity activity;

    StorageSettingsListener(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivity(this.intent);
    }
}
