/*
 * Shows a single non-cancelable toast-style dialog that closes itself after a delay and then calls
 * an optional listener. The dialog, its text and its listener are static, so each show replaces
 * whatever the previous call set. The timeout is message 0 on delayHandler, and dismissDialog
 * removes it.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * sdk内公共dailog
 */

public class SdkToastDialog extends DialogFragment {
    public static final String NAME = "SdkToastDialog";
    private static SdkToastDialog mDialog;
    private static String tipContent;
    private static TimeEndListener endListener;
    /**
     * Handler() binds to the Looper of the thread that first initializes this class, so that first
     * use must be on a thread with a Looper.
     */
    private static Handler delayHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // dismissDialog runs first and then the listener. The listener is not cleared, so it
            // stays set until the next show.
            dismissDialog();
            if (endListener != null) {
                endListener.timeEnd();
            }
        }
    };

    public static void dismissDialog() {
        // A manual dismiss cancels the pending timeout, so the listener is not called on this
        // path.
        delayHandler.removeMessages(0);
        if (mDialog != null) {
            try {
                // Cleared before dismissing, so a view created again afterwards falls back to the
                // layout's default text.
                tipContent = null;
                mDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    private static SdkToastDialog newInstance() {
        SdkToastDialog dialog = new SdkToastDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return dialog;
    }

    /**
     * second goes straight to sendEmptyMessageDelayed, which takes milliseconds: a value of 2000
     * closes the dialog after two seconds.
     */
    public static void show(FragmentManager childFm, String content, long second, final TimeEndListener endListener) {
        try {
            // Flushes earlier commits so findFragmentByTag can see a dialog that was shown but not
            // yet attached.
            childFm.executePendingTransactions();
            SdkToastDialog toastDialog = (SdkToastDialog) childFm.findFragmentByTag(NAME);
            FragmentTransaction transaction = null;
            if (toastDialog != null) {
                transaction = childFm.beginTransaction();
            }
            if (transaction != null) {
                transaction.remove(toastDialog).commitAllowingStateLoss();
            }
            mDialog = newInstance();
            tipContent = content;
            SdkToastDialog.endListener = endListener;
            // Back and outside taps cannot close it, so only the timeout or dismissDialog does.
            mDialog.setCancelable(false);
            mDialog.show(childFm, NAME);
            // Restarts the timer, so an earlier show's pending timeout cannot close this new
            // dialog early.
            delayHandler.removeMessages(0);
            delayHandler.sendEmptyMessageDelayed(0, second);
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: " );
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    public interface TimeEndListener {
        void timeEnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_dialog_toast, container, false);
        // When the content is empty, the layout's own text is left in place.
        if (!TextUtils.isEmpty(tipContent)) {
            TextView textView = (TextView) view.findViewById(R.id.dialog_content);
            textView.setText(tipContent);
        }
        return view;
    }
}
