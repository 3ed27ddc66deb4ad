/*
 * Abstract base for fragments that send the recharge payment request and react to its answer. A
 * subclass creates requestSender and callback, stores the password with setPayCredentials, then
 * calls submitPayment, which builds the request Bundle and records the start time. PaymentCallback
 * routes the reply: a "0000" code calls onRequestStart and then goes to the SMS check or the
 * success page. Every other outcome ends in onPaymentResult, with an empty code when the failure
 * was already handled here. Timing, status and errors are reported under one log tag set in
 * onCreate.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.SMSCheckActivity;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.request.CashierRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay.PaymentResponse;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;

/**
 * 提交支付 Fragment 基类
 */
public abstract class RechargeHandlerBaseFragment extends RechargeBaseFragment {

    /**
     * Must be assigned by the subclass before submitPayment, which calls it directly; callback is
     * set the same way.
     */
    protected CashierRequest<PaymentResponse> requestSender;
    protected UpdateCallback<CashierBean> callback;
    /**
     * When non-empty, submitPayment sends this instead of the password fields.
     */
    protected String ifaaMessage;
    /**
     * simplePass 为 "2" 时置位
     */
    private boolean simplePassUsed = false;
    private String payPwd;
    protected int checkedModel;
    /**
     * Subclasses set this to themselves; PaymentCallback passes it to
     * ActivityUtil2.isActivityInvalid before handling a reply.
     */
    protected RechargeHandlerBaseFragment host;
    private CashierResponseInfoBean cashierInfo;
    private String simplePass;
    private String logTag;
    /**
     * Set in submitPayment and subtracted in PaymentCallback to report the request duration.
     */
    private long startTime = 0l;
    protected boolean ready = true;

    /**
     * 提交支付请求的回调
     */
    protected final class PaymentCallback implements UpdateCallback<CashierBean> {
        @Override
        public final void onUpdate(CashierBean response) {
            // When the check reports the screen invalid, the reply is dropped and neither hook
            // runs.
            if (ActivityUtil2.isActivityInvalid(getActivity(), host)) {
                return;
            }
            LoadingDialog2.getInstance().dismiss();
            // A null reply and a transport error both reach onPaymentResult with empty strings,
            // which RechargeDenseFragment treats as unlock-only. Transport errors are also
            // reported with the submit URL and the exception type.
            if (response == null) {
                onPaymentResult("", "");
            } else if (response.getError() != null) {
                onPaymentResult("", "");
                VolleyError error = response.getError();
                String url = UrlConfig.getInstance().sdkServiceUrl + "recharge/submit.do";
                StatisticsReporter.reportError(logTag, url, error.getClass().getSimpleName(), " $ " + error.getMessage());
            } else {
                // Cost is reported only for replies that carry data, measured from startTime.
                long cost = System.currentTimeMillis() - startTime;
                StatisticsReporter.reportCost(logTag, cost);

                PaymentResponse payment = (PaymentResponse) response.getResponseData();
                if ("0000".equals(response.getResponseCode())) {
                    // onRequestStart runs before navigation. When SMS is needed, the cashier bean,
                    // checked index and payment reply go to SMSCheckActivity; otherwise a returned
                    // order id is stored on the SNRechargePay instance and the success fragment is
                    // added.
                    onRequestStart();
                    if (payment.isNeedSms()) {
                        Intent i = new Intent(getActivity(), SMSCheckActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelable("chasierBean", cashierInfo);
                        b.putInt("checkedModel", checkedModel);
                        b.putParcelable("paySms", payment);
                        i.putExtras(b);
                        startActivity(i);
                    } else {
                        if (!TextUtils.isEmpty(payment.getPayOrderId())) {
                            SNRechargePay.getInstance().setPayOrderId(payment.getPayOrderId());
                        }
                        activity.addFragment(new RechargeSuccessFragment(), RechargeSuccessFragment.class.getSimpleName());
                    }
                } else {
                    // On failure, a returned order id is written into the cashier bean's order
                    // info, so a later submitPayment with the same bean sends that id.
                    if (!TextUtils.isEmpty(payment.getPayOrderId())) {
                        cashierInfo.getOrderInfo().setPayOrderId(payment.getPayOrderId());
                    }
                    String respCode = response.getResponseCode();
                    String respMsg = response.getResponseMsg();
                    // With a help link, the help dialog is the only feedback and the code is
                    // blanked; otherwise the server code and message go to the subclass.
                    if (!TextUtils.isEmpty(response.getErrorHelpLink())) {
                        CommonUtils.showHelpDialog(getActivity(), respMsg, response.getErrorHelpLink());
                        onPaymentResult("", "");
                    } else {
                        onPaymentResult(respCode, respMsg);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "sdk2.0-充值-提交支付";
    }

    public static void setIffaTip(View view) {
        if (view != null) {
            TextView tipView = view.findViewById(R.id.sheet_pay_iffa_tip);
            if (tipView != null && !TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                // A fixed tip is shown whenever a cached message exists; every other case clears
                // the tip.
                tipView.setText("本次校验指纹与开通时录入指纹不一致，指纹支付暂时锁定，支付成功后重新启用");
            } else if (tipView != null) {
                tipView.setText("");
            }
        }
    }

    protected final void setPayCredentials(String passwd, String type) {
        payPwd = passwd;
        simplePass = type;
        // Only type "2" sets simplePassUsed, and nothing here clears it.
        if ("2".equals(type)) {
            simplePassUsed = true;
        }
    }

    protected final void submitPayment(CashierResponseInfoBean cashierInfo, PayChannelInfoBean payChannel, long paymentMoney) {
        this.cashierInfo = cashierInfo;
        Bundle b = new Bundle();
        b.putString("payOrderId", cashierInfo.getOrderInfo().getPayOrderId()); // order id
        b.putString("orderType", cashierInfo.getOrderInfo().getOrderType());
        b.putString("rate", "");
        b.putString("installment", "");
        // Exactly one kind of credential is sent: the password plus simplePass when ifaaMessage is
        // empty, or ifaaMessage alone otherwise.
        if (TextUtils.isEmpty(ifaaMessage)) {
            b.putString("payPwd", payPwd);// password
            b.putString("simplePass", simplePass);
        } else {
            b.putString("ifaaMessage", ifaaMessage);
        }
        b.putString("rcsCode", payChannel.getRcsCode());
        b.putString("provideCode", payChannel.getProviderCode());
        b.putString("payTypeCode", payChannel.getPayTypeCode());
        b.putString("payChannelCode", payChannel.getPayChannelCode());
        b.putLong("payMoney", paymentMoney);
        // The quick-pay id and bank name are added only when the channel has a QpayStamp.
        if (payChannel.getQpayStamp() != null) {
            b.putString("quickAuthId", payChannel.getQpayStamp().getQuikAuthId());
            b.putString("bankName", payChannel.getQpayStamp().getBankName());
        }

        // The start time and status report come just before sending, so the measured cost covers
        // only the request.
        startTime = System.currentTimeMillis();
        StatisticsReporter.reportStatus(logTag);
        requestSender.sendRequest(b,
                1001, callback, PaymentResponse.class);
    }

    /**
     * Empty hooks; subclasses override them to release their UI state.
     */
    protected void onPaymentResult(String respCode, String respMsg) {
    }

    protected void onRequestStart() {
    }
}
