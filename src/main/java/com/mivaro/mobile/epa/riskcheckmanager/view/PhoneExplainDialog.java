/*
 * Shows a fixed explanation dialog whose one wired button just dismisses it. showDialog removes
 * any fragment found under the empty-string tag, creates a new one and keeps it in a static field
 * for dismissDialog. It then adds the dialog through the overridden show, which commits while
 * allowing state loss. onDestroy clears the static field only while it still refers to this
 * dialog.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;

/**
 * 自定义样式的提示框
 */

public class PhoneExplainDialog extends DialogFragment {
    private static PhoneExplainDialog instance;
    private Button confirmButton;

    public static PhoneExplainDialog showDialog(
            android.support.v4.app.FragmentManager fragMan) {
        // The lookup tag must match the one passed to show below for the earlier dialog to be
        // found and removed.
        PhoneExplainDialog fragment = (PhoneExplainDialog)fragMan.findFragmentByTag("");
        try {
            fragMan.executePendingTransactions();
            FragmentTransaction removeTransaction = null;
            if (fragment != null) {
                removeTransaction = fragMan.beginTransaction();
            }
            if (removeTransaction != null) {
                removeTransaction.remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            // The exception is logged and ignored, so a new dialog is still shown.
            LogUtils.w("Double remove of error dialog fragment: " + fragment);
        }
        instance = new PhoneExplainDialog();
        instance.setStyle(STYLE_NO_FRAME, R.style.rcm_sdk_dialog);
        // setCancelable is not called, so the DialogFragment default applies and back or outside
        // taps also close it.
        instance.show(fragMan, "");
        return instance;
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.rcm_sdk_dialog_bankcard_phone_explain,
                container, false);
        // The layout's right button is the only one given a click action.
        confirmButton = (Button) rootView.findViewById(R.id.dialog_rightbtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneExplainDialog.this.dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a newer dialog having already replaced the static reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits allowing state loss, so showing after the activity saved its state does not
        // throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
