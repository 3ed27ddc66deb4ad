package com.mivaro.mobile.paysdk.pay.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 36, 48, 36);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(activity));
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, 16, 0, 0);
            box.addView(textView);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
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
