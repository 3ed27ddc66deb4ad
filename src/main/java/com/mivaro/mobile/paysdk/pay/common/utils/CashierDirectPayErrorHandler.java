/*
 * Turns error codes from the direct-pay and SMS steps into dialogs or toasts. Each button either
 * retries, starts pay-password retrieval, switches screens, or ends the SDK with a chosen
 * SDKResult. The host activity is held softly, and the cashier bean is kept so it can be handed to
 * DirectPayEnteryActivity. Callers construct the handler, may set handlerInterface so the retry
 * button has a target, then call handleDirectPayError or handleSmsError with a FragmentManager.
 * Both methods return at once if the activity has been reclaimed. Any code not listed falls
 * through to a generic failure dialog that aborts the SDK.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.DirectPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.lang.ref.SoftReference;

public class CashierDirectPayErrorHandler {

    /**
     * Held softly so the collector may reclaim the activity; each use calls get() again, and only
     * the two public entry methods check it for null.
     */
    private SoftReference<FragmentActivity> activity;

    /**
     * Passed as the "cashierBean" extra when the 1629 or 1630 path opens DirectPayEnteryActivity.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;

    public CashierDirectPayErrorHandler(FragmentActivity activity, CashierResponseInfoBean cashierPrepaResponseInfoBean) {
        this.activity = new SoftReference<>(activity);
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
    }

    /**
     * Stays null until setHandlerInterface is called; the retry button then only dismisses its
     * dialog.
     */
    private DirectPayErrorHandlerInterface handlerInterface;

    /**
     * 直接支付的错误处理回调
     */
    public interface DirectPayErrorHandlerInterface {
        /**
         * Called by the retry button of the 0214/0216 dialog after the dialog is dismissed.
         */
        void onLeftListener();
    }

    public void setHandlerInterface(DirectPayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    public void handleDirectPayError(FragmentManager manager, String cacheMsg, String errorCode, String errorMsg) {
        if (activity.get() == null) {
            return;
        }
        // For 0214 and 0216 the left button retries through handlerInterface and the right one
        // starts password retrieval. setCancelable is not called, so this dialog can also be
        // dismissed without choosing.
        if ("0214".equals(errorCode)
                || "0216".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (handlerInterface != null) {
                        handlerInterface.onLeftListener();
                    }
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(errorCode);

                }
            });
            CustomDialog.show(manager, bundle);
        } else if ("0215".equals(errorCode)
                || "0217".equals(errorCode)) {
            // For 0215 and 0217 the left button ends the SDK with ABORT and the right one starts
            // password retrieval. The dialog is made non-cancelable, so the user must pick one.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(errorCode);

                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);

        } else if ("0206".equals(errorCode)) {
            // For 0206 the single button ends the SDK with ABORT, and the dialog cannot be
            // cancelled.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);

        } else if ("0220".equals(errorCode)) {
            // For 0220 the button only dismisses the dialog, so the payment screen stays open;
            // this dialog is cancelable.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();

                }
            });
            CustomDialog.show(manager, bundle);

        } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {
            // For A9001, A9002 and A9009 the SDK ends with FAILURE; here exitSDK is called before
            // dismissDialog.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();

                }
            });
            CustomDialog.show(manager, bundle);

        } else if ("0234".equals(errorCode)) {
            // For 0234 the confirm button ends the SDK with SUCCESS, not a failure result.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);
        } else if ("0235".equals(errorCode)
                || "0236".equals(errorCode)) {
            // For 0235 and 0236 the confirm button ends the SDK with ERROR.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);
        } else if ("1629".equals(errorCode)
                || "1630".equals(errorCode)) {
            // For 1630 no dialog is shown. cacheMsg is stored in PayKernelApplication, and only a
            // DirectPayPrepareActivity host is replaced by DirectPayEnteryActivity. With any other
            // host, storing the message is the only effect.
            if ("1630".equals(errorCode)) {
                PayKernelApplication.setIffaPayCacheMsg(cacheMsg);
                if (activity.get() instanceof DirectPayPrepareActivity) {
                    Intent newIntent = new Intent(activity.get(), DirectPayEnteryActivity.class);
                    newIntent.putExtra("cashierBean", cashierPrepaResponseInfoBean);
                    activity.get().startActivity(newIntent);
                    activity.get().finish();
                }
                return;
            }
            // For 1629 the user chooses: cancel ends with ABORT, and the right button makes the
            // same screen switch as 1630 but without storing cacheMsg.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_fingerprint_topwd_text);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (activity.get() instanceof DirectPayPrepareActivity) {
                        Intent newIntent = new Intent(activity.get(), DirectPayEnteryActivity.class);
                        newIntent.putExtra("cashierBean", cashierPrepaResponseInfoBean);
                        activity.get().startActivity(newIntent);
                        activity.get().finish();
                    }
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);

        } else {
            // Builds a fallback text when errorMsg is empty, e.g. code "9999" gives the failure
            // tip followed by "(9999)", and an empty code gives the tip alone.
            if (TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(errorCode)) {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                } else {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }
            String message = TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg) ?
                    ResUtil.getString(R.string.paysdk2_pay_failed_tip) : errorMsg;
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);
        }
    }

    /**
     * Shows a progress view, then starts pay-password retrieval. Every result closes the progress
     * view; beyond that only SUCCESS is acted on, and only when the host is DirectPayEnteryActivity.
     */
    private void forgetPwd(String errorCode) {
        // The progress view is shown before retrieval starts, and the callback dismisses it
        // whatever the result.
        ProgressView.getInstance().showDilaogProgressView(activity.get(), null);
        PayPwdRetriever payPwdRetriever = new PayPwdRetriever();
        // The activity is cast to Activity for the retriever, and the SDK's isEpa flag is passed
        // through unchanged.
        payPwdRetriever.setPayPasswordByLogin((Activity) activity.get(), SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String s) {
                ProgressView.getInstance().dismissProgress();
                switch (setPayPwdResult) {
                    case SUCCESS:
                        // findPwdSuccess runs only when the host is DirectPayEnteryActivity; from
                        // any other host a successful result just closes the progress view.
                        if (activity.get() instanceof DirectPayEnteryActivity) {
                            ((DirectPayEnteryActivity) activity.get()).findPwdSuccess();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles the same codes as handleDirectPayError except that 0218 and 0219 show a toast, and
     * there are no password or 1629/1630 branches. Every other code gets the same dialogs and SDK
     * results.
     */
    public void handleSmsError(FragmentManager manager, String errorCode, String errorMsg) {
        if (activity.get() == null) {
            return;
        }
        if ("0218".equals(errorCode)
                || "0219".equals(errorCode)) {
            // A toast keeps the user on the current screen with no dialog and no SDK exit; the
            // FragmentManager is not used.
            ToastUtil.showMessage(errorMsg);
        } else if ("0206".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);

        } else if ("0220".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();

                }
            });
            CustomDialog.show(manager, bundle);

        } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();

                }
            });
            CustomDialog.show(manager, bundle);

        } else if ("0234".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);
        } else if ("0235".equals(errorCode)
                || "0236".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);
        } else {
            // Same fallback as the direct-pay path: the failure tip, with the code in parentheses
            // when one is given.
            if (TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(errorCode)) {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                } else {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }
            String message = TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg) ?
                    ResUtil.getString(R.string.paysdk2_pay_failed_tip) : errorMsg;
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(manager, bundle).setCancelable(false);
        }
    }
}
