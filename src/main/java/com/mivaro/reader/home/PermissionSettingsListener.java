/*
 * Handles a dialog button by starting the Intent given at construction through the fragment, so
 * the activity is launched from that fragment.
 */
package com.mivaro.reader.home;

import android.content.DialogInterface;
import android.content.Intent;

final class PermissionSettingsListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    final Intent intent;

    /**
     * Instantiates a new permission settings listener.
     */
    PermissionSettingsListener(final HomeFragment fragment, final Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog is not dismissed or cancelled here.
        fragment.startActivity(intent);
    }
}
