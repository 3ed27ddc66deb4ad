/*
 * Confirm handler for the location rationale dialog; it passes the activity,
 * ACCESS_COARSE_LOCATION and code 101 into the a_2 call chain.
 */
package com.mivaro.reader.base;

import android.Manifest;
import android.content.DialogInterface;

final class LocationRequestListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LocationRequestListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        com.joker.api.a_2.a(this.activity).c().a(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).a(new int[]{101}).l();
    }
}
