/*
 * Shows a full-screen translucent progress overlay by adding a view straight to an Activity's
 * window manager rather than using a Dialog. One shared object from getInstance holds the
 * activity, container and progress view. show first tears down any overlay still up, then adds a
 * new one; dismiss removes the container and resets every field. A tap on the overlay closes it
 * unless setUncancelable was called after the last show.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;

public final class LoadingDialog2
{

    private static LoadingDialog2 instance;
    private Activity activity;
    private View progressView;
    private LinearLayout container;
    boolean cancelable = false;

    /**
     * 显示进度弹层
     */
    public void show(Activity activity)
    {
        // An earlier overlay is removed first so only one container is attached at a time.
        if (container != null)
        {
            dismiss();
        }

        // With a null activity nothing new is shown.
        if (activity == null)
        {
            return;
        }
        else
        {
            reset();
        }

        this.activity = activity;
        container = new LinearLayout(this.activity.getApplicationContext());

        // Each show makes the overlay tap-to-close again.
        cancelable = false;

        if (this.activity == null)
        {
            LogUtils.d("dialog test mActivity = null");
        }
        else
        {
            progressView = this.activity.getLayoutInflater().inflate(R.layout.rcm_sdk_dialog_progress, null);

            TextView textView = (TextView) progressView.findViewById(R.id.progress_txt);

            String progressTxt = null;

            if (!TextUtils.isEmpty(progressTxt))
            {
                textView.setText(progressTxt);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            progressView.setLayoutParams(layoutParams);
            container.addView(progressView);

            // MATCH_PARENT both ways covers the whole window so every tap lands on the container;
            // FLAG_NOT_FOCUSABLE leaves key input to the activity window below.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            LogUtils.d("dialog test start");

            LogUtils.d("dialog test end");

            // Skipped for a finishing activity, but the fields stay set, so a later dismiss
            // attempts the removal and ignores any exception.
            if (!this.activity.isFinishing())
            {
                this.activity.getWindowManager().addView(container, params);
            }

            container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A tap closes the overlay only while setUncancelable has not been called
                    // since show.
                    if (!cancelable)
                    {
                        dismiss();
                    }
                }
            });
        }

    }

    /**
     * Synchronized so concurrent first calls create one shared object.
     */
    public static synchronized LoadingDialog2 getInstance()
    {
        if (instance == null)
        {
            instance = new LoadingDialog2();
        }

        return instance;
    }

    private void reset()
    {
        activity = null;
        progressView = null;
        contentView = null;

        cancelable = false;
        container = null;
    }

    private View contentView;

    /**
     * Keeps a tap on the overlay from closing it until dismiss() is called; show() clears this.
     */
    public void setUncancelable()
    {
        cancelable = true;
    }

    /**
     * 关闭进度弹层
     */
    public void dismiss()
    {
        // Acts only after show got as far as inflating; removal errors are ignored so the fields
        // are still reset.
        if (container != null && progressView != null && activity != null)
        {
            try
            {
                activity.getWindowManager().removeView(container);
            }
            catch (Exception e)
            {
            }

            LogUtils.d("dialog dismiss end");

            reset();
        }
    }

}
