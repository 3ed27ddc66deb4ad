package com.mivaro.mobile.paysdk.pay.common.view;

import android.app.Activity;
import android.app.Dialog;

import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;

/**
 * The cashier's single waiting indicator: a dialog with a spinner and an optional text (not
 * cancelable unless asked). Showing it again replaces the one shown; dismissProgress closes it.
 */
public class ProgressView {
    private static ProgressView instance;
    private Dialog dialog;

    public static synchronized ProgressView getInstance() {
        if (instance == null) {
            instance = new ProgressView();
        }
        return instance;
    }

    public void showProgressView(Activity activity, String text) {
        show(activity, text, false);
    }

    /** @param cancelable whether Back closes the indicator */
    public void showProgressView(Activity activity, String text, boolean cancelable) {
        show(activity, text, cancelable);
    }

    /** Over a cashier sheet: the same indicator (usually without text). */
    public void showDilaogProgressView(Activity activity, String text) {
        show(activity, text, false);
    }

    public void showSheetProgressView(Activity activity, String text) {
        show(activity, text, false);
    }

    public void showSheetProgressView(Activity activity, String text, boolean cancelable) {
        show(activity, text, cancelable);
    }

    public void showNewProbressVew(Activity activity, String text) {
        show(activity, text, false);
    }

    public void showNewProbressVew(Activity activity, String text, boolean cancelable) {
        show(activity, text, cancelable);
    }

    private void show(Activity activity, String text, boolean cancelable) {
        dismissProgress();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = LoadingDialog2.createDialog(activity, text);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismissProgress() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of a finished activity is already gone
            }
            dialog = null;
        }
    }
}
