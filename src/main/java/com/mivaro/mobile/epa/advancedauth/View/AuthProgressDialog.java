/*
 * Shows a non-cancelable progress dialog with the given text, keeping the one on screen in a
 * static field so a new call or dismissProgress closes it.
 */
package com.mivaro.mobile.epa.advancedauth.View;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Progress dialog shown over the capture screens while the photos are checked; one at a time.
 */
public final class AuthProgressDialog extends DialogFragment {
    private static AuthProgressDialog current;

    public static void showProgress(FragmentManager manager, String text) {
        dismissProgress();
        AuthProgressDialog dialog = new AuthProgressDialog();
        Bundle args = new Bundle();
        args.putString("text", text);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        current = dialog;
        // Allowing state loss lets this run after the activity saved its state, where a plain
        // commit would throw.
        manager.beginTransaction().add(dialog, "auth_progress").commitAllowingStateLoss();
    }

    public static void dismissProgress() {
        if (current != null) {
            current.dismissAllowingStateLoss();
            current = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Reads the text that showProgress put in the arguments.
        dialog.setMessage(getArguments().getString("text"));
        return dialog;
    }
}
