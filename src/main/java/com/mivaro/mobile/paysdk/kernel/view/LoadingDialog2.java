package com.mivaro.mobile.paysdk.kernel.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The kernel's shared loading dialog: one at a time, not cancelable; while it shows, the Back key
 * of the SDK's activities is held back (see allowKeyDown).
 */
public final class LoadingDialog2 {
    private static LoadingDialog2 instance;
    private Dialog dialog;

    public static synchronized LoadingDialog2 getInstance() {
        if (instance == null) {
            instance = new LoadingDialog2();
        }
        return instance;
    }

    public void show(Activity activity, String text) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = createDialog(activity, text);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The SDK's waiting look, shared with the cashier's ProgressView: a spinner and an optional text
     * on a dark box, in a dialog without a title (not shown yet).
     */
    public static Dialog createDialog(Activity activity, String text) {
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
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public void showLoading(Activity activity, String text) {
        show(activity, text);
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of a finished activity is already gone
            }
            dialog = null;
        }
    }

    public void dismissLoading() {
        dismiss();
    }

    /**
     * False for Back while the dialog shows, so a running request is not left behind.
     */
    public boolean allowKeyDown(int keyCode) {
        return !(keyCode == KeyEvent.KEYCODE_BACK && dialog != null && dialog.isShowing());
    }
}
