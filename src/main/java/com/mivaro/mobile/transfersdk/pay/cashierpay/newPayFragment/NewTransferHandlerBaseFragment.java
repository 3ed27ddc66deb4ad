/*
 * Builds the payment-submission request from the cashier data, the password or fingerprint message
 * and the chosen channel, then sends it through paymentRequest with responseListener. A subclass
 * must assign paymentRequest, responseListener, hostFragment, payChannel and payMoney before it
 * calls submitPayment. PayResponseCallback handles the reply: it drops replies for an invalid
 * page, dismisses the progress dialog and reports stats. It then calls the onPaySuccess or
 * onPayFailed hook and moves on to certificate install, SMS check or the success fragment.
 * requestStartTime and cashierBean are written by submitPayment and read by the callback, and
 * buildSignBundle rebuilds the request fields from field state for the certificate step.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.ScapInstallActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.SMSCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.BasePayRequest;
import com.mivaro.mobile.transfersdk.pay.common.SdkToastDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;

import android.support.v4.app.FragmentActivity;

public abstract class NewTransferHandlerBaseFragment extends NewTransferBaseFragment {

    /**
     * Assigned by submitPayment and read by the callback and buildSignBundle, so a reply must not
     * be handled before submitPayment has run.
     */
    CashierResponseInfoBean cashierBean;
    protected boolean canPay = true;
    /**
     * Read only by buildSignBundle: when true the stored password is sent hashed with simplePass
     * "1", otherwise it is sent raw with "2".
     */
    protected boolean pwdEncrypted;
    /**
     * Forwarded unchanged to SMSCheckActivity when the server asks for SMS verification.
     */
    protected int checkedModel;
    protected String payPassword;
    protected PayChannelInfoBean payChannel;
    /**
     * When non-empty, submitPayment sends this instead of the payPwd and simplePass fields.
     */
    protected String ifaaMessage;
    protected long payMoney;
    /**
     * Checked together with getActivity() before a reply is handled; left null it is passed as
     * null to ActivityUtil2.isActivityInvalid.
     */
    protected NewTransferHandlerBaseFragment hostFragment;
    /**
     * Both must be non-null before submitPayment, which calls sendRequest on paymentRequest with
     * responseListener as the callback.
     */
    protected BasePayRequest<PaymentResponse> paymentRequest;
    protected ResponseCallback<ResultBean> responseListener;
    /**
     * Set once in onCreate and used as the tag for every status, cost and error report from this
     * class.
     */
    private String statsTag;
    /**
     * Set right before sending and subtracted in the callback; sent at 1000 ms and answered at
     * 1450 ms gives a reported cost of 450.
     */
    private long requestStartTime = 0L;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        statsTag = "sdk2.0-\u8f6c\u8d26-\u63d0\u4ea4\u652f\u4ed8";
    }

    /**
     * Shows the fixed tip only while the kernel holds a non-empty cached fingerprint message, and
     * clears it otherwise; a null root or a missing tip view makes this do nothing.
     */
    public static void showIffaTip(View rootView) {
        if (rootView != null) {
            TextView tip = rootView.findViewById(R.id.sheet_pay_iffa_tip);
            if (tip != null && !TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                tip.setText("\u672c\u6b21\u6821\u9a8c\u6307\u7eb9\u4e0e\u5f00\u901a\u65f6\u5f55\u5165\u6307\u7eb9\u4e0d\u4e00\u81f4\uff0c\u6307\u7eb9\u652f\u4ed8\u6682\u65f6\u9501\u5b9a\uff0c\u652f\u4ed8\u6210\u529f\u540e\u91cd\u65b0\u542f\u7528");
            } else if (tip != null) {
                tip.setText("");
            }
        }
    }

    /**
     * Raw ResponseCallback, so each result is cast to ResultBean by hand.
     */
    protected final class PayResponseCallback implements ResponseCallback {
        @Override
        public final void onResponse(final Object result) {
            ResultBean bean = (ResultBean) result;
            //增加检测，防止用户提前关掉页面
            if (ActivityUtil2.isActivityInvalid(getActivity(), hostFragment)) {
                // Returning here skips the dialog dismiss and both hooks, so nothing touches a
                // closed page.
                return;
            }
            TransferProgressDialog.getInstance().dismiss();
            //失败
            if (bean == null) {
                // A missing bean is reported to the hook with an empty code, the same as a network
                // error.
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
            } else if (bean.getError() != null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                VolleyError error = bean.getError();
                // This URL is built only as a label for the error report; no request goes to it
                // here.
                final String url = UrlConfig.getInstance().sdkServiceUrl + "pays/submitTransPays.do";
                StatisticsReporter.reportError(statsTag, url,
                        error.getClass().getSimpleName(), " $ " + error.getMessage());
            } else {
                // Cost is reported only when a bean without an error arrives, not for failures at
                // the network level.
                long costTime = System.currentTimeMillis() - requestStartTime;
                StatisticsReporter.reportCost(statsTag, costTime);
                // The extra is dereferenced in both the success and the failure branch below, so
                // every bean without an error is expected to carry a PaymentResponse.
                final PaymentResponse response = (PaymentResponse) bean.getExtra();
                if ("0000".equals(bean.getResponseCode())) {
                    // The hook runs before any navigation, so a subclass updates its UI first.
                    onPaySuccess();
                    if (response.isNeedCert()) {
                        // The order id is stored before the toast so it is already set when the
                        // install activity starts.
                        String payOrderId = response.getPayOrderId();
                        SNTransferPay.getInstance().setPayOrderId(payOrderId);
                        SdkToastDialog.showToast(getFragmentManager(), response.getCertInstallMsg(), new SdkToastDialog.ToastCallback() {
                            @Override
                            public void onTimeout() {
                                FragmentActivity activity = getActivity();
                                Intent intent = new Intent(activity, ScapInstallActivity.class);
                                // buildSignBundle reads payPassword, pwdEncrypted, payChannel and
                                // payMoney from fields, so these must still hold the values used
                                // for this payment.
                                Bundle extra = buildSignBundle(response.getUuidStr(), response.getSignature(), response.getSignTime());
                                extra.putParcelable("cashierBean", cashierBean);
                                intent.putExtras(extra);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        });
                    } else if (response.isNeedSms()) {
                        //短信验证
                        Intent intent = new Intent(getActivity(), SMSCheckActivity.class);
                        Bundle bundle = new Bundle();
                        // The key is spelled "chasierBean" here but "cashierBean" for
                        // ScapInstallActivity, so each receiver must read its own key exactly.
                        bundle.putParcelable("chasierBean", cashierBean);
                        bundle.putInt("checkedModel", checkedModel);
                        bundle.putParcelable("paySms", response);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // An empty id leaves any order id already stored on SNTransferPay
                        // unchanged.
                        if (!TextUtils.isEmpty(response.getPayOrderId())) {
                            SNTransferPay.getInstance().setPayOrderId(response.getPayOrderId());
                        }
                        NewTransferSuccessFragment fragment = new NewTransferSuccessFragment();
                        activity.addFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    //保存服务端返回的新订单号
                    if (!TextUtils.isEmpty(response.getPayOrderId()))
                        cashierBean.getOrderInfo().setPayOrderId(response.getPayOrderId());
                    // The new order id saved above goes into cashierBean, so a later submitPayment
                    // sends that id instead of the old one.
                    String errorCode = bean.getResponseCode();
                    String errorMsg = bean.getResponseMsg();
                    if (!TextUtils.isEmpty(bean.getHelpLink())) {
                        CommonUtils.showHelpDialog(getActivity(), errorMsg, bean.getHelpLink());
                        // When a help link exists, the help dialog replaces the error display and
                        // the hook gets an empty code and message.
                        onPayFailed("", "");
                    } else {
                        onPayFailed(errorCode, errorMsg);
                    }
                }

            }
        }
    }

    /**
     * Empty by default; subclasses override it to update their UI after a successful reply.
     */
    protected void onPaySuccess() {
    }

    /**
     * Empty by default; an empty errorCode marks a failure whose message has already been shown or
     * is generic.
     */
    protected void onPayFailed(String errorCode, String errorMsg) {
    }

    /**
     * The pwdEncrypted parameter shadows the field, and only the parameter is used here, so the
     * field is left as it was.
     */
    protected final void submitPayment(CashierResponseInfoBean cashierPrepaResponseInfoBean, boolean pwdEncrypted,
                                       String pwd, PayChannelInfoBean payChannel, long payMoney) {
        this.cashierBean = cashierPrepaResponseInfoBean;
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
        // Rate and installment are always sent as empty strings.
        bundle.putString("rate", "");
        bundle.putString("installment", "");
        //safeFingerprint 如果没有获取到服务器返回码 则使用原来的验证流程
        if (TextUtils.isEmpty(ifaaMessage)) {
            String simplePass;
            if (pwdEncrypted) {
                // Hashed with CertUtil.md5Hex and flagged "1"; with pwdEncrypted false the raw pwd
                // is sent flagged "2".
                pwd = CertUtil.md5Hex(pwd);
                simplePass = "1";
            } else {
                simplePass = "2";
            }
            bundle.putString("payPwd", pwd);
            bundle.putString("simplePass", simplePass);
        } else {
            bundle.putString("ifaaMessage", ifaaMessage);
        }
        bundle.putString("rcsCode", payChannel.getRcsCode());
        bundle.putString("provideCode", payChannel.getProviderCode());
        bundle.putString("payTypeCode", payChannel.getPayTypeCode());
        // Only the EPP_BALANCE pay type may get the signing fields added below.
        boolean isBalance = payChannel.getPayTypeCode().equals("EPP_BALANCE");
        bundle.putString("payChannelCode", payChannel.getPayChannelCode());
        bundle.putLong("payMoney", payMoney);
        // Quick-pay auth id and bank name are sent only for channels that carry a QpayStamp.
        if (payChannel.getQpayStamp() != null) {
            bundle.putString("quickAuthId", payChannel.getQpayStamp().getQuikAuthId());
            bundle.putString("bankName", payChannel.getQpayStamp().getBankName());
        }
        bundle.putBoolean("needCert", cashierPrepaResponseInfoBean.getSecurity().isNeedCert());
        if (cashierPrepaResponseInfoBean.getSecurity().isNeedCert()) {
            String[] cerSeirlNumberList = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
            String sn = CertUtil.findFirstValidSerial(getActivity(), cerSeirlNumberList);
            // Signing needs both a non-empty serial from the certificate list and a balance
            // channel; otherwise only needCert goes out.
            if (!sn.equals("") && isBalance) {
                bundle.putBoolean("isNeedCert", true);
                bundle.putString("sn", sn);
                String data = "test";
                String pass = "CERT_PASSWORD_PLACEHOLDER";
                // Signs data with the SHA1 hash type in PKCS1 format and sends both the signature
                // and the signed text.
                String signature = CertificateUtil.signHashData(getActivity(), pass, data, sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                bundle.putString("signValue", signature);
                bundle.putString("signData", data);
            }
        }
        // Stamped right before sending so the callback measures only the request round trip.
        requestStartTime = System.currentTimeMillis();
        StatisticsReporter.reportStatus(statsTag);//过程打点
        paymentRequest.sendRequest(bundle, 1001, responseListener, PaymentResponse.class);
    }

    /**
     * Repeats submitPayment's fields from field state and adds the server's uuid, signature and
     * sign time; it has no fingerprint path and always sends payPwd and simplePass.
     */
    protected final Bundle buildSignBundle(String signCode, String signature, String signTime) {

        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        bundle.putString("rate", "");
        bundle.putString("installment", "");
        String payPwd;
        String simplePass;
        if (pwdEncrypted) {
            payPwd = CertUtil.md5Hex(payPassword);
            simplePass = "1";
        } else {
            payPwd = payPassword;
            simplePass = "2";
        }
        bundle.putString("payPwd", payPwd);
        bundle.putString("simplePass", simplePass);
        bundle.putString("uuidStr", signCode);
        bundle.putString("signature", signature);
        bundle.putString("signTime", signTime);
        bundle.putString("rcsCode", payChannel.getRcsCode());
        bundle.putString("provideCode", payChannel.getProviderCode());
        bundle.putString("payTypeCode", payChannel.getPayTypeCode());
        bundle.putString("payChannelCode", payChannel.getPayChannelCode());
        bundle.putLong("payMoney", payMoney);
        if (payChannel.getQpayStamp() != null) {
            bundle.putString("quickAuthId", payChannel.getQpayStamp().getQuikAuthId());
            bundle.putString("bankName", payChannel.getQpayStamp().getBankName());
        }
        return bundle;
    }
}
