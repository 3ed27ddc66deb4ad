/*
 * Confirm handler for the storage rationale dialog; it passes the activity, READ_EXTERNAL_STORAGE
 * and code 100 into the a_2 call chain.
 */
package com.mivaro.reader.base;

import android.Manifest;
import android.content.DialogInterface;

final class StorageRequestListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StorageRequestListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        com.joker.api.a_2.a(this.activity).c().a(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).a(new int[]{100}).l();
    }
}
