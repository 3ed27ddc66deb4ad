/*
 * Shows a non-cancelable, toast-like message for four seconds, then dismisses it and calls the
 * caller's timeout callback. The message, callback and current instance are kept in static fields.
 * showToast replaces any earlier toast with the same tag and restarts the timer, and onCreateView
 * reads the stored message. dismissToast closes it early and cancels the timer, so the callback
 * does not fire.
 */
package com.mivaro.mobile.transfersdk.pay.common;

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

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

public class SdkToastDialog extends DialogFragment {
  private static SdkToastDialog dialogInstance;
  /**
   * Overwritten on each showToast, so only the latest caller's callback is called on timeout.
   */
  private static ToastCallback callback;
  private static String message;

  /**
   * The no-argument Handler binds to the Looper of the thread that first initializes this class;
   * that thread must have a Looper.
   */
  private static Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // A delayed message 0 arriving means the four seconds have passed; the toast is dismissed
      // and then the callback runs.
      dismissToast();
      if (callback != null) {
        callback.onTimeout();
      }
    }
  };

  /**
   * 外部调用关闭Toast的接口
   */
  public static void dismissToast() {
    // Cancels the pending timeout, so a manual dismiss never triggers the callback.
    handler.removeMessages(0);
    if (dialogInstance != null) {
      try {
        // The message is cleared, but the callback stays until the next showToast replaces it.
        message = null;
        dialogInstance.dismissAllowingStateLoss();
      } catch (Exception e) {
        EpaLog.errorLogThrowable(e);
      }
    }
  }

  /**
   * 显示自定义弹窗
   */
  public static void showToast(FragmentManager manager, String msg,ToastCallback callback) {
    final String TAG = "SdkToastDialog";
    try {
      manager.executePendingTransactions();
      SdkToastDialog frg = (SdkToastDialog) manager.findFragmentByTag(TAG);
      FragmentTransaction ft = null;
      if (frg != null) {
        ft = manager.beginTransaction();
      }
      if (ft != null) {
        ft.remove(frg).commitAllowingStateLoss();
      }

      dialogInstance = new SdkToastDialog();
      dialogInstance.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
      message = msg;
      SdkToastDialog.callback = callback;
      // Not cancelable, so the back key cannot close it; only the timer or dismissToast can.
      dialogInstance.setCancelable(false);
      dialogInstance.show(manager, TAG);
      handler.removeMessages(0);
      // Sends message 0 after 4*1000 = 4000 ms; the removeMessages call before it makes a repeat
      // showToast restart the window instead of queuing two timeouts.
      handler.sendEmptyMessageDelayed(0, 4*1000);
    } catch (IllegalStateException e) {
      EpaLog.warnLog("Double remove of error dialog fragment: ");
    } catch (Exception e) {
      EpaLog.errorLogThrowable(e);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.paysdk_dialog_toast, container, false);
    // With a null or empty message, the text view keeps whatever the layout defines.
    if (!TextUtils.isEmpty(message)) {
      TextView contentTV = view.findViewById(R.id.dialog_content);
      // 文本直接由外部传入
      contentTV.setText(message);
    }
    return view;
  }

  public interface ToastCallback{
    void onTimeout();
  }
}
