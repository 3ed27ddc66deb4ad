/*
 * Maps error codes from the pay-password and SMS steps of the Penghua flow to a toast or a
 * CustomDialog. The dialogs are shown through a FragmentManager that each call passes in. Only the
 * activity is kept, behind a soft reference, and both handlers do nothing once it has been
 * cleared. Password-related codes offer a retry that hands control to the registered
 * PenghuaPayErrorHandlerInterface, or a recovery path through forgetPwd, whose success is reported
 * back when the activity is a PenghuaPayEnteryActivity. Other buttons close the dialog and may end
 * the SDK with a specific SNPay.SDKResult.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.PenghuaPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;

import java.lang.ref.SoftReference;

/**
 * 描述：支付错误码处理
 */
public class CashierPenghuaPayErrorHandler {

    /**
     * Soft reference to the hosting activity; it guards both handlers, supplies the context for
     * password recovery, and is read again inside the recovery callback.
     */
    private SoftReference<FragmentActivity> activity;
    /**
     * Receives the retry click from the 0214/0216 dialog; if none is set, retry only closes the
     * dialog.
     */
    private PenghuaPayErrorHandlerInterface handlerInterface;

    public CashierPenghuaPayErrorHandler(FragmentActivity activity) {
        this.activity = new SoftReference<>(activity);
    }

    public void setHandlerInterface(PenghuaPayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    /**
     * Called from the retry button of the 0214/0216 dialog in handlePenghuaPayError, after that
     * dialog has been dismissed.
     */
    public interface PenghuaPayErrorHandlerInterface {
        void onLeftListener();//点击完成之后的动作
    }

    /**
     * 处理支付密码错误时的情况
     */
    public void handlePenghuaPayError(final FragmentManager fragmentManager, final String errorCode, String errorMsg) {
        // Branches are tested in order. 0214/0216 offer retry or forgot-password, and 0215/0217
        // offer cancel or locked-password recovery. Then come the same confirm dialogs used by the
        // SMS handlers, and any other code gets a single back button that aborts.
        if (activity.get() != null) {
            if ("0214".equals(errorCode) || "0216".equals(errorCode)) {//点击重试或找回密码
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        // The callback is optional; the null check turns retry into a plain
                        // dismiss when no interface was registered.
                        if (handlerInterface != null) {
                            handlerInterface.onLeftListener();
                        }
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        // Recovery starts after the dialog is dismissed; this dialog stays
                        // cancelable, unlike the 0215/0217 one.
                        forgetPwd();
                    }
                });
                CustomDialog.show(fragmentManager, bundle);

            } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {//点击取消回到页游，或找回密码
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                // Both codes lead to the same recovery as 0214/0216, only labelled with the
                // locked-password text and paired with a cancel button that aborts the SDK.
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
                        forgetPwd();
                    }
                });
                // Non-cancelable, so the user has to choose between aborting and recovering the
                // password.
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);

            } else if ("0206".equals(errorCode)) {//点击完成回到页游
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
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);

            } else if ("0220".equals(errorCode)) {//点击完成关闭弹框
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                // The 0220 dialog is cancelable and its button only dismisses it, leaving the flow
                // where it was.
                CustomDialog.show(fragmentManager, bundle);
            } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {//回到页游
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
                // Left cancelable, so this dialog can also be closed without pressing the button
                // that triggers the FAILURE exit.
                CustomDialog.show(fragmentManager, bundle);
            } else if ("0234".equals(errorCode)) {//点击完成回到页游，返回支付成功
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
                // Although reached through an error code, this branch reports SUCCESS to the SDK
                // caller, and the dialog cannot be cancelled.
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);

            } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {//点击完成回到页游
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
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);

            } else {
                // Same fallback as the SMS handlers: with code "X12" and an empty message the
                // dialog shows tip + "(X12)"; with neither it shows the bare tip.
                if (TextUtils.isEmpty(errorMsg)){
                    if (!TextUtils.isEmpty(errorCode)) {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip)+"("+errorCode+")";
                    }else {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                    }
                }
                String msgStr = TextUtils.isEmpty(errorCode)&&TextUtils.isEmpty(errorMsg)? ResUtil.getString(R.string.paysdk2_pay_failed_tip):errorMsg;
                Bundle bundle = new Bundle();
                // Only one button here: the back label ends the SDK with ABORT, the dialog cannot
                // be cancelled, and no channel switch is offered in this flow.
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
                CustomDialog.setContent(bundle, msgStr);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);
            }
        }
    }

    /**
     * 处理获取短信验证码的错误时的情况
     */
    public void handleSmsError(final FragmentManager fragmentManager, final String errorCode, String errorMsg) {
        // SMS-stage errors: 0218/0219 only show a toast, and the password codes 0214–0217 are not
        // matched here, so they fall through to the back-and-abort dialog at the end.
        if (activity.get() != null) {
            if ("0218".equals(errorCode) || "0219".equals(errorCode)) {//toast提示
                ToastUtil.showMessage(errorMsg);

            } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {//回到页游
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
                CustomDialog.show(fragmentManager, bundle);
            } else if ("0206".equals(errorCode)) {//点击完成回到页游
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
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);

            } else if ("0220".equals(errorCode)) {//点击完成关闭弹框
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(fragmentManager, bundle);

            } else if ("0234".equals(errorCode)) {//点击完成回到页游，返回支付成功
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
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);

            } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {//点击完成回到页游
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
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);

            } else {
                // Empty messages are defaulted as in handlePenghuaPayError; a null errorCode
                // yields the bare tip with no code suffix.
                if (TextUtils.isEmpty(errorMsg)){
                    if (!TextUtils.isEmpty(errorCode)) {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip)+"("+errorCode+")";
                    }else {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                    }
                }
                String msgStr = TextUtils.isEmpty(errorCode)&&TextUtils.isEmpty(errorMsg)? ResUtil.getString(R.string.paysdk2_pay_failed_tip):errorMsg;
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
                CustomDialog.setContent(bundle, msgStr);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                CustomDialog.show(fragmentManager, bundle).setCancelable(false);
            }
        }
    }

    /**
     * Starts password recovery through PayPwdRetriever with the held activity and the SDK's isEpa
     * flag; the outcome arrives in the callback below.
     */
    private void forgetPwd() {
        PayPwdRetriever payPwdRetriever = new PayPwdRetriever();
        payPwdRetriever.setPayPasswordByLogin(activity.get(), SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String payPwdParams) {
                // Only SUCCESS is acted on; every other result is ignored and leaves the activity
                // as it was.
                switch (setPayPwdResult) {
                    case SUCCESS:
                        // The activity is read again when the callback runs; if it has been
                        // cleared or is another type, instanceof is false and findPwdSuccess is
                        // skipped.
                        if (activity.get() instanceof PenghuaPayEnteryActivity){
                            ((PenghuaPayEnteryActivity)activity.get()).findPwdSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
