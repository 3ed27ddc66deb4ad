package com.mivaro.reader.home;

import android.content.DialogInterface;

import com.joker.api.a_2;

final class PermissionRequestListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    /**
     * Instantiates a new permission request listener.
     */
    PermissionRequestListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Asks for coarse location with REQ_CODE_BASE, the code HomeFragment checks as
        // PERMISSION_REQ_CODE_LOCATION.
        a_2.a(fragment.getHostActivity()).c().a(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}).a(new int[]{HomeFragment.REQ_CODE_BASE}).l();
    }
}
