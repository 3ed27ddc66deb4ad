/*
 * Shows a full-screen progress overlay above an Activity. It inflates a progress layout into a
 * LinearLayout container and adds that container to the Activity's WindowManager as an application
 * window. One shared instance holds the current activity, container and inflated view. Each show
 * call first tears down any earlier overlay, then attaches the new activity, which builds a fresh
 * container, and then adds the overlay. dismissProgress removes the container from the window and
 * clears all the state, and a tap on the overlay calls it while keepShowing is false.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.KeyboardLog;
import com.mivaro.mobile.epa.fingerprintsdk.R;

public class ProgressDialogManager {
    private Activity activity;
    private LinearLayout container;
    private View rootView;
    private View progressView;
    private static ProgressDialogManager instance;
    private boolean keepShowing = false;

    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    /**
     * Depends on attachActivity having just run, because the container is created there; show is
     * the only caller and it keeps that order. A null activity only logs and returns.
     */
    private void showProgress(Context context, String text) {
        // 如果没有activity,直接返回
        if (activity == null) {
            KeyboardLog.debug("dialog test mActivity = null");
            return;
        }
        // 当传递了上下文的时候，使用传递进来的上下文用于创建布局
        if (context != null) {
            // A layout inflated through the passed context takes that context's resources and
            // theme; without one, the activity's own inflater is used.
            progressView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fp_sdk_dialog_progress, null);
        } else {
            progressView = activity.getLayoutInflater().inflate(R.layout.fp_sdk_dialog_progress, null);
        }
        TextView textView = (TextView) progressView.findViewById(R.id.progress_txt);
        // A null or empty text keeps whatever text the layout already has.
        if(!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressView.setLayoutParams(progressLayoutParams);
        container.addView(progressView);

        // A full-screen translucent window of the application type; FLAG_NOT_FOCUSABLE keeps key
        // focus away from the overlay, so key events still reach the activity's window.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(

                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,

                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.TRANSLUCENT);

        KeyboardLog.debug("dialog test start");
        KeyboardLog.debug("dialog test end");
        // A finishing activity gets no window. The state stays set in that case, so a later
        // dismissProgress still tries removeView and ignores the failure.
        if(!activity.isFinishing()) {
            activity.getWindowManager().addView(container, windowParams);
        }

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!keepShowing) {
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Clears the previous state first. The container is built on the application context rather
     * than on the activity itself.
     */
    private void attachActivity(Activity activity) {
        resetState();
        this.activity = activity;
        container = new LinearLayout(this.activity.getApplicationContext());
        keepShowing = false;
    }

    /**
     * Afterwards dismissProgress does nothing until show runs again, because it needs container,
     * progressView and activity all set.
     */
    private void resetState() {
        activity = null;
        progressView = null;
        rootView = null;
        keepShowing = false;
        container = null;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * A non-null container means an earlier overlay is still recorded, so it is removed before the
     * new one is built. A null activity leaves nothing shown. A null context makes showProgress
     * use the activity's inflater.
     */
    public void show(Activity activity, Context context, String text) {
        if (container != null) {
            dismissProgress();
        }
        if (activity != null) {
            attachActivity(activity);
            showProgress(context, text);
        }
    }

    public void show(Activity activity, String text) {
        show(activity, null, text);
    }

    /**
     * Errors from removeView are swallowed, for example when the container was never added because
     * the activity was finishing, so the state is still reset.
     */
    public void dismissProgress() {
        if (container != null && progressView != null && activity != null) {
            try{
                activity.getWindowManager().removeView(container);
            } catch (Exception e) {

            }
            KeyboardLog.debug("dialog dismiss end");
            resetState();
        }
    }
}
