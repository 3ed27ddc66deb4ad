/*
 * Turns a fast-pay server error code into one reaction: a two-button dialog for password retry or
 * reset, a one-button dialog that may end the SDK with a given result, a toast, or, for any
 * unlisted code, closing the activity and reporting a failed open through FastPayManager. The
 * activity and fragment are held through soft references, and both must still be reachable. The
 * fragment supplies the fragment manager that hosts the dialog. The activity is finished or used
 * to start the password reset. A retry callback set beforehand runs when the user picks retry.
 */
package com.mivaro.mobile.paysdk.pay.fastpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayActivity;

import java.lang.ref.SoftReference;

/**
 * @Describe:快捷支付错误弹框
 */

public final class PayErrorDialog {
    /**
     * Package-private, unlike the fragment reference; it is read again inside click listeners, so
     * by the time a button is pressed the soft reference may have been cleared.
     */
    SoftReference<BaseActivity> activityRef;
    private SoftReference<BaseFragment> fragmentRef;
    /**
     * Optional; when it is null the retry button only dismisses the dialog.
     */
    private RetryCallback retryCallback;

    public interface RetryCallback {
        void onRetry();
    }

    public PayErrorDialog(BaseFragment baseFragment, BaseActivity baseActivity) {
        activityRef = new SoftReference<BaseActivity>(baseActivity);
        fragmentRef = new SoftReference<BaseFragment>(baseFragment);
    }

    public final void setRetryCallback(RetryCallback callback) {
        retryCallback = callback;
    }

    /**
     * Each comparison calls equals on the literal, so a null errCode matches no branch and falls
     * through to the final else.
     */
    public final void showErrorDialog(String errCode, String errMsg) {
        // If either reference has been cleared, no dialog can be hosted, so the call quietly does
        // nothing.
        if (activityRef.get() == null || fragmentRef.get() == null) {
            return;
        }

        if ("0214".equals(errCode) || "0216".equals(errCode)) {
            /**
             * 支付密码校验失败
             */
            final Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, errMsg);
            // Retry closes the dialog before calling back, so the caller can start a new attempt
            // without the old dialog still on screen.
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (retryCallback != null) {
                        retryCallback.onRetry();
                    }
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //忘记密码按钮
                    CustomDialog.dismissDialog();
                    PayPwdRetriever passwordRetriever = new PayPwdRetriever();
                    // Password reset goes through login. On SUCCESS the simple fragment is
                    // requested again, but only when the held activity is a FastPayActivity. Any
                    // other result leaves the screen as it is.
                    passwordRetriever.setPayPasswordByLogin(activityRef.get(), SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                        @Override
                        public void callBack(PayPwdManager.SetPayPwdResult result, String errMsg) {
                            switch (result) {
                                case SUCCESS:
                                    // This also covers a cleared reference, since instanceof on
                                    // null is false.
                                    if (activityRef.get() instanceof FastPayActivity) {
                                        ((FastPayActivity) activityRef.get()).requestSimpleFragment();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0215".equals(errCode) || "0217".equals(errCode)) {
            /**
             * 密码锁定
             */
            final Bundle bundle = new Bundle();
            // Same reset flow as the retry case, but the left button cancels and ends the SDK with
            // ABORT instead of retrying.
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, errMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消按钮
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //解锁按钮
                    CustomDialog.dismissDialog();
                    PayPwdRetriever passwordRetriever = new PayPwdRetriever();
                    passwordRetriever.setPayPasswordByLogin(activityRef.get(), SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                        @Override
                        public void callBack(PayPwdManager.SetPayPwdResult result, String errMsg) {
                            switch (result) {
                                case SUCCESS:
                                    if (activityRef.get() instanceof FastPayActivity) {
                                        ((FastPayActivity) activityRef.get()).requestSimpleFragment();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });
            // Not cancelable, so the user must pick one of the two buttons rather than leaving the
            // dialog by other means.
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle).setCancelable(false);
        } else if ("0206".equals(errCode)) {
            // Single-button dialog whose only action ends the SDK with ABORT; it is not
            // cancelable, so the user cannot get past it without ending the SDK.
            final Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    //退出SDK
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle).setCancelable(false);
        } else if ("0220".equals(errCode)) {
            // Confirm only dismisses; the dialog stays cancelable and the flow continues on the
            // current screen.
            final Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认按钮
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("A9001".equals(errCode) || "A9002".equals(errCode) || "A9009".equals(errCode)) {
            final Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认按钮
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0218".equals(errCode)) {
            //以toast提示
            ToastUtil.showMessage(errMsg);
        } else if ("0234".equals(errCode)) {
            // Confirming ends the SDK with SUCCESS, and the dialog cannot be cancelled, so that
            // exit is the only way out.
            final Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认按钮
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle).setCancelable(false);
        } else if ("0235".equals(errCode) || "0236".equals(errCode)) {
            // Both codes end the SDK with ERROR once confirmed; the dialog is not cancelable.
            final Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认按钮
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle).setCancelable(false);
        } else {
            // Any code not listed, including null, closes the activity and then reports CODE_THREE
            // to the callback stored by FastPayManager, which clears it after this single use.
            activityRef.get().finish();
            FastPayManager.getInstance().notifyOpenResult(SdkEnvironment.AuthResultType.CODE_THREE);
        }
    }

}
