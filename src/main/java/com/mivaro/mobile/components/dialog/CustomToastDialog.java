/*
 * A dialog fragment that shows a short tip with an animated ring and tick, then closes itself
 * after a delay. showToastDialog stores the delay and shows the fragment. onCreateView inflates
 * the layout, adds any caller-supplied content view, and registers a one-shot layout listener that
 * draws the ring and then the tick. It also creates a handler that dismisses the dialog once the
 * delay has passed. Listeners and the cancelable flag are only read in onCreateView or onStart, so
 * they must be set before showing.
 */
package com.mivaro.mobile.components.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.view.svg.PathView;

import java.lang.ref.WeakReference;

/**
 * CustomToastDialog ：自定义Dialog Fragment
 */

public class CustomToastDialog extends SuningDialogFragment {
    /**
     * Not used as a display time; it only sets the offset at which the ring and tick animations
     * begin.
     */
    private static final int DURIATION = 1500;
    private static final long DISMISS_DURATION = 5 * 1000;
    private static final String NAME = "CustomToastDialog";
    private TipHandler mHandler;
    private static final int MESSAGE_DISMISS_DIALOG = 0x1001;
    private FrameLayout mTickLayout;
    private PathView mRingView;
    private PathView mTickView;
    private RelativeLayout mContentLayout;
    private int mDuration = DURIATION;
    private long mDismissDuration = DISMISS_DURATION;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;
    private boolean mCancelable = true;
    private View mContentView;

    private View.OnLayoutChangeListener mTickLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // With the default 1500, the offset is 1500 >> 3 = 187 ms. The ring runs from 187 to
            // 387 ms, and the tick runs from 387 to 537 ms, so it starts just as the ring
            // finishes.
            int delay = mDuration >> 3;
            mRingView.getPathAnimator().delay(delay).duration(200).interpolator(new LinearInterpolator()).start();
            mTickView.getPathAnimator().delay(delay + 200).duration(150).interpolator(new LinearInterpolator()).start();
            // Removing the listener makes the animations start only on the first layout; later
            // layout passes would otherwise restart them.
            mTickLayout.removeOnLayoutChangeListener(mTickLayoutListener);
        }
    };

    /**
     * Only MESSAGE_DISMISS_DIALOG acts. The state-loss variant avoids an exception if the timer
     * fires after the host has saved its state.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_DISMISS_DIALOG:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cpt_layout_custom_toast_dialog, container, false);
        mTickLayout = (FrameLayout) rootView.findViewById(R.id.fl_custom_dialog_toast_tick);
        mRingView = (PathView) rootView.findViewById(R.id.pv_custom_dialog_toast_ring);
        mRingView.setRotate(90.0f);
        mRingView.setScaleX(-1.0f);
        mTickView = (PathView) rootView.findViewById(R.id.pv_custom_dialog_toast_tick);
        mContentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_custom_dialog_tip_content);
        if (mContentLayout != null && mContentView != null) {
            // mContentView must be set through setContentView before the view is created; a
            // fragment recreated by the system has no content view, so none is added.
            mContentLayout.addView(mContentView);
        }
        // The flag is applied here, so setDialogCancelable has no effect once the view has been
        // created.
        setCancelable(mCancelable);
        mTickLayout.addOnLayoutChangeListener(mTickLayoutListener);
        // The handler is created before scheduling because sendMessageDelay does nothing while
        // mHandler is null.
        mHandler = new TipHandler(this);
        // Uses 5000 ms by default, or the delay passed to showToastDialog.
        sendMessageDelay(mDismissDuration);
        return rootView;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.mOnShowListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The show listener is attached here rather than when it is set, so it must be supplied
        // before onStart runs.
        getDialog().setOnShowListener(mOnShowListener);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public void showToastDialog(FragmentManager fm, long delay) {
        if (fm != null) {
            // The delay is stored before showing because onCreateView reads it later. With a null
            // manager, nothing is shown and the delay stays unchanged.
            mDismissDuration = delay;
            showAllowingStateLoss(fm, getName());
        }
    }

    public void showToastDialog(FragmentManager fm) {
        showToastDialog(fm, DISMISS_DURATION);
    }

    public void setDialogCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * Dismissal takes two steps: a runnable posted after the delay sends a message, which
     * TipHandler routes to handleMessage.
     */
    private void sendMessageDelay(long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendDisMissMessage();
                }
            }, delay);
        }
    }

    private void sendDisMissMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_DIALOG);
        }
    }

    public void setContentView(View child) {
        this.mContentView = child;
    }

    /**
     * The handler holds the fragment only through a WeakReference. If the fragment has been
     * collected, the message is ignored.
     */
    private static class TipHandler extends Handler {
        WeakReference<CustomToastDialog> mRefrence;

        TipHandler(CustomToastDialog customToastDialog) {
            mRefrence = new WeakReference<>(customToastDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomToastDialog customToastDialog = mRefrence.get();
            if (customToastDialog != null) {
                customToastDialog.handleMessage(msg);
            }
        }
    }
}
