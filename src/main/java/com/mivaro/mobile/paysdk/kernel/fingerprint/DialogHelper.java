package com.mivaro.mobile.paysdk.kernel.fingerprint;

/**
 * Callbacks of the fingerprint dialogs.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** The user closed the dialog without verifying. */
    public interface DialogCallback {
        void onCancel();
    }
}
