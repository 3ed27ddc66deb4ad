package com.mivaro.mobile.epa.kits.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one "loading" dialog of the wallet kits: a spinner with a line of text that blocks the
 * screen until dismissed.
 */
public class ProgressViewDialog {
    private static final ProgressViewDialog instance = new ProgressViewDialog();
    private Dialog dialog;

    private ProgressViewDialog() {
    }

    public static ProgressViewDialog getInstance() {
        return instance;
    }

    public void showProgressDialog(Activity activity) {
        showProgressDialog(activity, null, -1);
    }

    /**
     * @param progressContext the context the dialog is built with, or null for the activity
     * @param textResId       the text's string resource, or -1 for the default text
     */
    public void showProgressDialog(Activity activity, Context progressContext, int textResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissProgressDialog();
        Context context = progressContext != null ? progressContext : activity;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(textResId != -1 ? context.getString(textResId) : "加载中…");
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismissProgressDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
            dialog = null;
        }
    }
}
