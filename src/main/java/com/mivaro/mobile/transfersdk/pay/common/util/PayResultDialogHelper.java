/*
 * Turns a payment result code into a CustomDialog and ties each of its buttons to a follow-up
 * action. These actions dispatch an SDK result through PayResultDispatcher, call a caller-set
 * RetryListener, start a password reset, switch the fragment to its pay view, or reopen the
 * transfer entry. The activity and fragment are held softly and checked before any dialog is
 * built, and every dialog is shown on the FragmentManager captured at construction. For each
 * dialog the bundle is filled and the click listeners are set before showDialog is called.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.BaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferBaseFragment;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferPayFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;

import java.lang.ref.SoftReference;

/**
 * 支付结果展示辅助类
 *
 */
public final class PayResultDialogHelper {
    /**
     * Soft references let the activity and fragment be reclaimed, so every get() may return null.
     */
    private SoftReference<BaseSheetActivity> activityRef;
    private SoftReference<NewTransferBaseFragment> fragmentRef;
    /**
     * Captured once from the fragment in the constructor, so all dialogs go to that fragment's
     * manager.
     */
    private FragmentManager fragmentManager;
    /**
     * Handed back to startTransferEntry when the user picks another payment method.
     */
    private int requestCode;
    private CashierResponseInfoBean responseInfo;
    /**
     * Stays null until setRetryListener is called; in that case the Retry button only dismisses.
     */
    private RetryListener retryListener;

    /**
     * fragment must be non-null, because getFragmentManager is called on it directly.
     */
    public PayResultDialogHelper(BaseSheetActivity activity, NewTransferBaseFragment fragment, int requestCode,
            CashierResponseInfoBean responseInfo) {
        this.activityRef = new SoftReference(activity);
        this.fragmentRef = new SoftReference(fragment);
        this.requestCode = requestCode;
        this.responseInfo = responseInfo;
        this.fragmentManager = fragment.getFragmentManager();
    }

    /**
     * errorCode is the result code, errorMsg the message shown and ifaaMessage extra data that is cached only for
     * code 1630.
     */
    public final void showResultDialog(String errorCode, String errorMsg, String ifaaMessage) {
        // Shows nothing when either the activity or the fragment has already been reclaimed.
        if (!(this.activityRef.get() == null || this.fragmentRef.get() == null)) {
            // Codes 0214 and 0216 offer Retry, which calls the listener, or Forgot Password, which
            // starts resetPayPassword. This dialog is left cancelable.
            if ("0214".equals(errorCode) || "0216".equals(errorCode)) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_retry);
                CustomDialog.setRightButtonText(bundle, R.string.paysdk_forget_pwd);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        if (PayResultDialogHelper.this.retryListener != null) {
                            PayResultDialogHelper.this.retryListener.onRetry();
                        }
                    }
                });
                CustomDialog.setRightClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        PayResultDialogHelper.this.resetPayPassword();
                    }
                });
                CustomDialog.showDialog(this.fragmentManager, bundle);
            } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightButtonText(bundle, R.string.paysdk_locked_pwd);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
                    }
                });
                CustomDialog.setRightClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        PayResultDialogHelper.this.resetPayPassword();
                    }
                });
                CustomDialog.showDialog(this.fragmentManager, bundle).setCancelable(false);
            } else if ("0206".equals(errorCode)) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                    }
                });
                CustomDialog.showDialog(this.fragmentManager, bundle).setCancelable(false);
            } else if ("0220".equals(errorCode)) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.showDialog(this.fragmentManager, bundle);
            } else if ("0234".equals(errorCode)) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                    }
                });
                CustomDialog.showDialog(this.fragmentManager, bundle).setCancelable(false);
            } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ERROR);
                    }
                });
                CustomDialog.showDialog(this.fragmentManager, bundle).setCancelable(false);
            } else if ("1629".equals(errorCode) || "1630".equals(errorCode)) {
                // 1630 shows no dialog: it caches ifaaMessage and switches straight to the pay fragment,
                // while 1629 asks the user first.
                if ("1630".equals(errorCode)) {
                    PayKernelApplication.setIffaPayCacheMsg(ifaaMessage);
                    // The switch happens only when the fragment is a NewTransferPayFragment; for
                    // any other fragment, 1630 just caches the message.
                    if (this.fragmentRef.get() instanceof NewTransferPayFragment) {
                        ((NewTransferPayFragment) this.fragmentRef.get()).showPayFragment(false);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    CustomDialog.setLeftButtonText(bundle, R.string.paysdk_cancel);
                    CustomDialog.setRightButtonText(bundle, R.string.transfersdk_fingerprint_topwd_text);
                    CustomDialog.setContent(bundle, errorMsg);
                    CustomDialog.setLeftClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            CustomDialog.dismissDialog();
                            PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
                        }
                    });
                    CustomDialog.setRightClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            // Outside a NewTransferPayFragment this button neither dismisses nor
                            // acts, and the non-cancelable dialog stays on screen.
                            if (PayResultDialogHelper.this.fragmentRef.get() instanceof NewTransferPayFragment) {
                                CustomDialog.dismissDialog();
                                ((NewTransferPayFragment) PayResultDialogHelper.this.fragmentRef.get()).showPayFragment(false);
                            }
                        }
                    });
                    CustomDialog.showDialog(this.fragmentManager, bundle).setCancelable(false);
                }
            } else {
                // Builds a fallback text when errorMsg is empty. For example, with code "9999" the
                // text becomes the pay-failed tip followed by "(9999)", and with an empty code it
                // is the tip alone.
                if (TextUtils.isEmpty(errorMsg)) {
                    if (!TextUtils.isEmpty(errorCode)) {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                    } else {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                    }
                }
                if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
                Bundle bundle = new Bundle();
                // Any code not matched above gets Cancel, which reports FAILURE, or Select Other
                // Payment, which reopens the transfer entry.
                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightButtonText(bundle, R.string.paysdk_select_other_payment);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
                    }
                });
                CustomDialog.setRightClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CustomDialog.dismissDialog();
                        // Reopens the transfer entry with the original requestCode on the
                        // activity, cast to FragmentActivity.
                        PayResultDispatcher.startTransferEntry((FragmentActivity) PayResultDialogHelper.this.activityRef.get(),
                                PayResultDialogHelper.this.requestCode);
                    }
                });
                CustomDialog.showDialog(this.fragmentManager, bundle);
            }
        }
    }

    /**
     * Starts the set-password-by-login flow on the held activity and passes the SDK's isEpa flag.
     * Only a SUCCESS result has any effect: it requires the activity to be a
     * NewTransferEnteryActivity, since it is cast to one before enablePhonePwd is called. Every
     * other result is ignored.
     */
    public final void resetPayPassword() {
        new PayPwdRetriever().setPayPasswordByLogin(this.activityRef.get(), SNTransferPay.getInstance().isEpa(),
                new PayPasswordSetter.PayPwdCallback() {
                    public final void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String str) {
                        switch (setPayPwdResult) {
                            case SUCCESS:
                                ((NewTransferEnteryActivity) PayResultDialogHelper.this.activityRef.get())
                                        .enablePhonePwd();
                                return;
                            default:
                                return;
                        }
                    }
                });
    }

    /**
     * Replaces any earlier listener; passing null brings back the dismiss-only behavior of Retry.
     */
    public final void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Called after the dialog is dismissed when the user presses Retry on a 0214 or 0216 result.
     */
    public interface RetryListener {
        void onRetry();
    }
}
