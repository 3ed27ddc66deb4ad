/*
 * Entry points for recovering a payment password or setting one. Both retrieval methods create a
 * fresh ResetPwdRequest, attach a FindPayPwdListener and the merchant order ids, and then send the
 * validate-rule request. They differ only in the mobile-password flag. Setting a password either
 * goes straight to PayPasswordSetter or runs trust login first.
 */
package com.mivaro.mobile.paysdk.kernel.password.request;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;

/**
 * 找回支付密码
 *
 */
public final class PayPwdRetriever {

    /**
     * Keeps a reference to the latest request; each start call replaces it.
     */
    private ResetPwdRequest requester;

    /**
     * 找回支付密码
     *
     * @param activity
     * @param payOrderId
     * @param orderIds
     */
    public final void startPayPwdRetrieve(FragmentActivity activity, String payOrderId, String[] orderIds) {
        requester = new ResetPwdRequest();
        // The listener and order ids must be set before requestValidateRule, which reads
        // merchantOrderIds when it builds the body and sends its reply to this listener.
        requester.setValidateRuleListener(new FindPayPwdListener(activity, false, payOrderId, orderIds));
        requester.setMerchantOrderIds(orderIds);
        requester.requestValidateRule(payOrderId);
    }

    /**
     * 找回小额免密支付密码
     *
     * @param activity
     * @param payOrderId
     * @param merchantOrderIds
     */
    public final void startMobilePayPwdRetrieve(FragmentActivity activity, String payOrderId,
                                                String[] merchantOrderIds) {
        requester = new ResetPwdRequest();
        // Same sequence as startPayPwdRetrieve but with isMobilePwd true, so the retrieval screen
        // gets findType MobilePayPwd.
        requester.setValidateRuleListener(new FindPayPwdListener(activity, true, payOrderId, merchantOrderIds));
        requester.setMerchantOrderIds(merchantOrderIds);
        requester.requestValidateRule(payOrderId);
    }

    /**
     * 设置支付密码
     *
     * @param activity
     * @param isSecure
     */
    public final void setPayPasswordByLogin(final Activity activity, boolean isSecure, final PayPasswordSetter.PayPwdCallback callback) {
        if (isSecure) {
            PayPasswordSetter.setPayPasswordSecure(activity, callback);
            return;
        }
        // 先信任登录，回调后再设置支付密码
        TrustLoginManager.getInstance().startTrustLogin(activity, TrustLoginType.PAY_PWD_SETTING, new TrustLoginManager.TrustLoginCallback() {
            @Override
            public void onTrustLoginCallBack(int result, String resultMsg) {
                // Runs inside the trust-login callback, so password setup starts only after trust
                // login has returned; result and resultMsg are not read here.
                PayPasswordSetter.setPayPasswordSecure(activity, callback);
            }
        });
    }
}
