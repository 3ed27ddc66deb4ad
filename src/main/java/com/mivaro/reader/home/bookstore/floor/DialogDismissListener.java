/*
 * Click listener that dismisses the dialog it was built with; SignResultListener attaches it to
 * the sign-success dialog's button.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;
    private final DiscoveryLoginFloor floor;

    DialogDismissListener(DiscoveryLoginFloor floor, Dialog dialog) {
        this.floor = floor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
