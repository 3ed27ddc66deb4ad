/*
 * Turns cashier payment and SMS-verification error codes into user feedback: a toast, or a
 * CustomDialog whose buttons end the SDK with a chosen SNPay.SDKResult, switch to another payment
 * channel, reopen the prepare screen, or clear a code field. The fragment and activity are held
 * through soft references, and each handler returns without doing anything once either has been
 * cleared. Each handler compares the code against fixed strings in order, so the first matching
 * branch wins and anything unmatched reaches the final else. setCurrentCheckModel should run
 * before handleSmsError, because that handler's fallback dialog forwards the stored value when the
 * user switches channel.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.fastpay.FastPayManager;

import java.lang.ref.SoftReference;

/**
 * 描述：支付错误码处理
 */
public class CashierPayErrorHandler {

    /**
     * Soft references let the fragment and activity be collected under memory pressure; every
     * public handler checks both before acting, and each dialog is hosted by the fragment's
     * FragmentManager.
     */
    private SoftReference<BaseFragment> fragment;
    private SoftReference<BaseActivity> activity;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;//当前支付方式的响应信息bean
    /**
     * Payment-method code passed to SDKUtils.toPayNewChannel from the fallback dialog in
     * handleSmsError; it stays 0 until setCurrentCheckModel is called.
     */
    private int currentCheckedModel;//当前支付方式的code

    private PayErrorHandlerInterface handlerInterface;

    public void setCurrentCheckModel(int currentCheckedModel) {
        this.currentCheckedModel = currentCheckedModel;
    }

    public void setHandlerInterface(PayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    public interface PayErrorHandlerInterface {
        void onLeftListener();//点击完成之后的动作
    }

    /**
     * Each owner gets its own soft reference; a null argument makes that reference return null, so
     * every handler then does nothing.
     */
    public CashierPayErrorHandler(BaseFragment fragment, BaseActivity activity) {
        this.activity = new SoftReference<>(activity);
        this.fragment = new SoftReference<>(fragment);
    }

    /**
     * Handles an SMS-stage error in the ordinary cashier flow. Codes 0218/0219 only show a toast.
     * The listed codes get a one-button dialog whose click ends the SDK with ABORT, SUCCESS, ERROR
     * or FAILURE, or for 0220 just closes it. Every other code gets a two-button dialog offering
     * cancel or another payment method.
     */
    public void handleSmsError(final String errorCode, String errorMsg) {
        if (activity.get() != null && fragment.get() != null) {
            if ("0218".equals(errorCode) || "0219".equals(errorCode)) {//toast提示
                ToastUtil.showMessage(errorMsg);

            } else if ("0206".equals(errorCode)) {//点击完成回到页游
                Bundle bundle = new Bundle();
                // Text and content go into the bundle, while the click listener is registered on
                // CustomDialog itself; both are set up before show is called.
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                // setCancelable(false) on what show returns keeps the dialog up until its button
                // is pressed, so leaving it goes through the ABORT exit.
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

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
                // This dialog is left cancelable and its click only dismisses it, so the user
                // stays on the current screen.
                CustomDialog.show(fragment.get().getFragmentManager(), bundle);
            } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {//回到页游
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here the SDK exit is requested before the dialog is dismissed, the
                        // reverse of the other branches.
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), bundle);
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
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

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
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

            } else {
                // Fallback text: an empty message becomes the failed-payment tip with the code
                // appended, e.g. code "X12" with an empty message gives tip + "(X12)"; with
                // neither code nor message the bare tip is used.
                if (TextUtils.isEmpty(errorMsg)){
                    if (!TextUtils.isEmpty(errorCode)) {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip)+"("+errorCode+")";
                    }else {
                        errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                    }
                }
                // The ternary falls back to the tip only when both code and message are empty;
                // otherwise the message, possibly defaulted above, is shown.
                String msgStr = TextUtils.isEmpty(errorCode)&&TextUtils.isEmpty(errorMsg)? ResUtil.getString(R.string.paysdk2_pay_failed_tip):errorMsg;
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
                CustomDialog.setContent(bundle, msgStr);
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

                        // Switches to a new channel for the payment method stored by
                        // setCurrentCheckModel, then finishes the hosting activity.
                        SDKUtils.toPayNewChannel(activity.get(), currentCheckedModel);
                        activity.get().finish();
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), bundle);
            }
        }
    }

    /**
     * Fast-pay variant: 0218/0219 only show the message as a toast; any other code, null included,
     * reopens CashierPrepareActivity without ever displaying errorMsg.
     */
    public void handleFastPaySmsError(final String errorCode, final String errorMsg) {
        if (activity.get() != null && fragment.get() != null) {
            if ("0218".equals(errorCode) || "0219".equals(errorCode)) {//toast提示
                ToastUtil.showMessage(errorMsg);
            }else {
                Intent intent = new Intent(activity.get(), CashierPrepareActivity.class);
                // If a CashierPrepareActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP
                // closes the activities above it instead of stacking another instance on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.get().startActivity(intent);
                // Reports CODE_THREE to FastPayManager for every code that is not toasted, right
                // after the activity start is requested.
                FastPayManager.getInstance().notifyOpenResult(SdkEnvironment.AuthResultType.CODE_THREE);
            }

        }
    }

    /**
     * Handles SMS errors on a screen with a code input. Unlike handleSmsError, 0218/0219 show a
     * non-cancelable cancel/retry dialog instead of a toast, 0220 has no branch of its own, and
     * unmatched codes end the SDK with FAILURE instead of offering another channel.
     */
    public void handleWillSmsError(final String errorCode, final String errorMsg, final EditText codeEdit) {
        if (activity.get() != null && fragment.get() != null) {
            if ("0218".equals(errorCode) || "0219".equals(errorCode)) {//点击取消回到页游，点击重试清空验证码
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_retry);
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
                        // Retry clears the entered code so a fresh one can be typed; codeEdit is
                        // captured by the listener and written only when the button is tapped.
                        codeEdit.setText("");
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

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
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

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
                CustomDialog.show(fragment.get().getFragmentManager(), bundle);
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
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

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
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

            } else {//点击完成回到页游

                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                // errorMsg is shown exactly as passed, with no failed-payment fallback when it is
                // empty.
                CustomDialog.setContent(bundle, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);
            }
        }
    }
}
