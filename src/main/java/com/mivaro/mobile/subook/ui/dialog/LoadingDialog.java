package com.mivaro.mobile.subook.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The reader's loading dialog: a spinner over the page, over the whole screen or only the content
 * area (below the status bar).
 */
public class LoadingDialog extends DialogFragment {

    private static final String TAG = "ReaderLoadingDialog";

    private boolean fullScreen = true;
    /** shown, or its add still pending in the fragment manager */
    private boolean showing;

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getActivity());
        ProgressBar bar = new ProgressBar(getActivity());
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return dialog;
    }

    public final void show(FragmentManager fm) {
        // an add that is still pending counts as shown, so the reader's set-up adds the dialog once
        if (!isAdded() && !showing) {
            showing = true;
            show(fm, TAG);
        }
    }

    public final void hide() {
        if (isAdded() || showing) {
            showing = false;
            // once its activity is gone (or a back press took it away) there is no fragment manager left
            if (getFragmentManager() != null) {
                dismissAllowingStateLoss();
            }
        }
    }
}
