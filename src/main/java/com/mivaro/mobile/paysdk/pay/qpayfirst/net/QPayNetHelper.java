/*
 * Builds and sends the requests of the quick-pay flow with a signed card: card BIN check, sending
 * a payment SMS, paying, validating the SMS code and requesting a second-verification SMS. Each
 * send method gathers Bundle values into JSON, through a fastjson map or by joining JsonUtils
 * fragments by hand, encrypts it into one "data" field and posts it to a path under sdkServiceUrl,
 * tagged with this helper. Four of the five success listeners parse the response data into a
 * model, set it as the attachment and hand the response to the callback from the matching setter.
 * Failures go to one of two error-listener factories; only the payment and validation requests
 * pass errors on to their callbacks.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.QuickPaymentResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Q计划相关能力网络请求类
 */
public class QPayNetHelper extends BaseRequest {

    private static final String TAG = QPayNetHelper.class.getSimpleName();

    //网络请求域名
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    /**
     * One callback per request type. Success listeners read these fields when the response arrives
     * and drop the response silently if the field is still null.
     */
    private UpdateCallback<CashierResponse> signCardCheck;
    private UpdateCallback<CashierResponse> quickPayPaymentSms;
    private UpdateCallback<CashierResponse> quickPayPayment;
    private UpdateCallback<CashierResponse> validateQuickPayPaymentSms;
    private UpdateCallback<CashierResponse> secondQuickPayPaymentSms;

    /**
     * Setting callbacks before sending matters most for the payment and validation requests, whose
     * error listeners capture the callback at send time.
     */
    public void setSignCardCheck(UpdateCallback<CashierResponse> signCardCheck) {
        this.signCardCheck = signCardCheck;
    }

    public void setQuickPayPaymentSms(UpdateCallback<CashierResponse> quickPayPaymentSms) {
        this.quickPayPaymentSms = quickPayPaymentSms;
    }

    public void setQuickPayPayment(UpdateCallback<CashierResponse> quickPayPayment) {
        this.quickPayPayment = quickPayPayment;
    }

    public void setValidateQuickPayPaymentSms(UpdateCallback<CashierResponse> validateQuickPayPaymentSms) {
        this.validateQuickPayPaymentSms = validateQuickPayPaymentSms;
    }

    public void setSecondQuickPayPaymentSms(UpdateCallback<CashierResponse> secondQuickPayPaymentSms) {
        this.secondQuickPayPaymentSms = secondQuickPayPaymentSms;
    }

    /**
     * 签约新卡卡BIN 检查
     *
     * @param bundle
     */
    public void sendSignCardCheckRequest(Bundle bundle) {
        Map<String, Object> param = new HashMap<>();
        // getBundleString is given "" as fallback for these keys; realPayAmount is read straight
        // from the bundle and, if null, is left out, since fastjson skips null map values by
        // default.
        param.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        param.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        param.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        param.put("realPayAmount", (bundle.getString("realPayAmount")));
        param.put("orderType", StringUtil.getBundleString(bundle, "orderType", ""));
        String jsonParamsm = JSON.toJSONString(param);
        LogUtils.d(jsonParamsm);
        Map<String, String> req = new HashMap<>();
        req.put("data", AesCipher.encrypt(jsonParamsm));
        String url = new StringBuffer(sdkServiceUrl).append("card/quickPayCheckNewCardBin.do").toString();
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, req,
                mSignCardCheckListener,
                handlerErrorListener());
        // Tagging with this helper puts all five request types under one tag in RequestManager.
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    private Response.Listener<CashierResponse> mSignCardCheckListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (signCardCheck != null) {
                // The whole responseData object is re-read by fastjson as a CardBinCheck, which
                // becomes the attachment the callback reads.
                CardBinCheck entity = JSON.parseObject(response.getResponseData().toString(), CardBinCheck.class);
                response.setAttachment(entity);
                signCardCheck.onUpdate(response);
            }
        }
    };

    /**
     * 签约卡支付时发送短信
     *
     * @param bundle
     */
    public void sendQuickPayPaymentSmsRequest(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The JSON is joined by hand: each fragment but the last is followed by a comma and the
        // braces are added around them, so inserting or moving a field means moving its comma as
        // well.
        sb.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds")).append(",");
        // payMode order here is promotion entries, then the signed-card mode, then coupons.
        ArrayList<Object> payModes = new ArrayList<>();
        //促销模式拆分
        makeSales(bundle, payModes);
        //签约续扣
        PayModeBean payModeBean = bundle.getParcelable("payModeBean");
        // The bean goes in as a fastjson object while makeSales and makeCoupons add JSON strings;
        // payModes.toString() prints both as JSON text, so one promotion and one coupon give
        // "[{...}, {...}, {...}]".
        payModes.add(JSON.toJSON(payModeBean));
        //优惠券拆分
        makeCoupons(bundle, payModes);
        sb.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode")).append(",");
        // Card details are read with a "" fallback and sent as one nested bankCardInfo object; it
        // is the last field, so no comma follows it.
        Map<String, Object> bankCardInfo = new HashMap<>();
        bankCardInfo.put("bankName", StringUtil.getBundleString(bundle, "bankName", ""));
        bankCardInfo.put("certNo", StringUtil.getBundleString(bundle, "certNo", ""));
        bankCardInfo.put("cardType", StringUtil.getBundleString(bundle, "cardType", ""));
        bankCardInfo.put("cvv", StringUtil.getBundleString(bundle, "cvv", ""));
        bankCardInfo.put("expYear", StringUtil.getBundleString(bundle, "expYear", ""));
        bankCardInfo.put("expMonth", StringUtil.getBundleString(bundle, "expMonth", ""));
        bankCardInfo.put("mobileNo", StringUtil.getBundleString(bundle, "mobileNo", ""));
        bankCardInfo.put("cardHolderName", StringUtil.getBundleString(bundle, "cardHolderName", ""));
        bankCardInfo.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        sb.append(JsonUtils.buildJsonParamByMapObject(bankCardInfo, "bankCardInfo"));
        sb.append("}");
        Map<String, String> req = new HashMap<>();
        req.put("data", AesCipher.encrypt(sb.toString()));
        String url = new StringBuffer(sdkServiceUrl).append("sdkSendSms/sendSms.do?").toString();
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, req,
                mQuickPayPaymentSmsListener,
                handlerErrorListener());
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    private Response.Listener<CashierResponse> mQuickPayPaymentSmsListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (quickPayPaymentSms != null) {
                CashierSendSms entity = JSON.parseObject(response.getResponseData().toString(), CashierSendSms.class);
                response.setAttachment(entity);
                quickPayPaymentSms.onUpdate(response);
            }
        }
    };


    /**
     * 签约卡支付
     *
     * @param bundle
     */
    public void sendQuickPayPaymentRequest(Bundle bundle) {
        // The SMS fields are grouped into a nested smsInfo object rather than sent at top level.
        Map<String, Object> smsInfo = new HashMap<>();
        smsInfo.put("smsType", StringUtil.getBundleString(bundle, "smsType", ""));
        smsInfo.put("smsCode", StringUtil.getBundleString(bundle, "smsCode", ""));
        smsInfo.put("smsSessionId", StringUtil.getBundleString(bundle, "smsSessionId", ""));
        smsInfo.put("paySerialNum", StringUtil.getBundleString(bundle, "paySerialNum", ""));
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",");
        sb.append(JsonUtils.buildJsonParamByMapObject(smsInfo, "smsInfo")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds")).append(",");
        //分期
        if (!TextUtils.isEmpty(bundle.getString("installment"))) {
            sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("installment"), "installment")).append(",");
        }
        ArrayList<Object> payModes = new ArrayList<>();
        // Unlike the SMS request, coupons are added before the signed-card mode here.
        makeSales(bundle, payModes);
        makeCoupons(bundle, payModes);
        PayModeBean payModeBean = bundle.getParcelable("payModeBean");
        // The card mode is left out only when payMoney is exactly the string "0"; a value such as
        // "0.00", or a null payMoney, still adds it.
        if (!"0".equals(payModeBean.getPayMoney())) {
            payModes.add(JSON.toJSON(payModeBean));
        }

        sb.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode"));
        // needCert comes from the "needCert" key while the certSign block is gated by the separate
        // "isNeedCert" key, so a caller needing certificate signing sets both.
        sb.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSign = new HashMap<>();
            certSign.put("sn", bundle.getString("sn"));
            certSign.put("signData", bundle.getString("signData"));
            certSign.put("signValue", bundle.getString("signValue"));
            sb.append(",").append(JsonUtils.buildJsonParamByMapObject(certSign, "certSign"));
        }
        //引导开关
        addLocalLeadSwitch(sb);
        sb.append("}");
        Map<String, String> req = new HashMap<>();
        req.put("data", AesCipher.encrypt(sb.toString()));
        String url = new StringBuffer(sdkServiceUrl).append("pays/signQuickPays.do?").toString();
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, req,
                mQuickPayPaymentListener,
                handlerPayErrorListener(quickPayPayment));
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    private Response.Listener<CashierResponse> mQuickPayPaymentListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (quickPayPayment != null) {
                QuickPaymentResponse entity = JSON.parseObject(response.getResponseData().toString(), QuickPaymentResponse.class);
                response.setAttachment(entity);
                quickPayPayment.onUpdate(response);
            }
        }
    };

    /**
     * 签约卡支付时校验短信验证码
     *
     * @param bundle
     */
    public void sendValidateQuickPayPaymentRequest(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Carries only the three SMS fields, with no order ids or pay modes.
        sb.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("quickAuthId"), "quickAuthId")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("phoneCode"), "phoneCode")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsSessionId"), "smsSessionId"));
        sb.append("}");
        Map<String, String> req = new HashMap<>();
        req.put("data", AesCipher.encrypt(sb.toString()));
        String url = new StringBuffer(sdkServiceUrl).append("validateSms/validateQuickPaySms.do?").toString();
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, req,
                mValidQuickPayPaymentListener,
                handlerPayErrorListener(validateQuickPayPaymentSms));
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    private Response.Listener<CashierResponse> mValidQuickPayPaymentListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (validateQuickPayPaymentSms != null) {
                // Passed on unchanged with no parsed attachment; the caller reads the response
                // itself.
                validateQuickPayPaymentSms.onUpdate(response);
            }
        }
    };

    /**
     * 签约卡支付——在线支付遇到二次验证，请求验证码
     *
     * @param bundle
     */
    public void getSecondQuickPaySmsRequest(Bundle bundle) {
        // Builds the same body as sendQuickPayPaymentSmsRequest, promotions then card mode then
        // coupons, but posts to sendQuickPaySms.do and reports to secondQuickPayPaymentSms.
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds")).append(",");
        ArrayList<Object> payModes = new ArrayList<>();
        makeSales(bundle, payModes);
        //签约续扣
        payModes.add(JSON.toJSON(bundle.getParcelable("payModeBean")));
        //优惠券拆分
        makeCoupons(bundle, payModes);
        sb.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode")).append(",");
        Map<String, Object> bankCardInfo = new HashMap<>();
        bankCardInfo.put("bankName", StringUtil.getBundleString(bundle, "bankName", ""));
        bankCardInfo.put("certNo", StringUtil.getBundleString(bundle, "certNo", ""));
        bankCardInfo.put("cardType", StringUtil.getBundleString(bundle, "cardType", ""));
        bankCardInfo.put("cvv", StringUtil.getBundleString(bundle, "cvv", ""));
        bankCardInfo.put("expYear",  StringUtil.getBundleString(bundle, "expYear", ""));
        bankCardInfo.put("expMonth", StringUtil.getBundleString(bundle, "expMonth", ""));
        bankCardInfo.put("mobileNo", StringUtil.getBundleString(bundle, "mobileNo", ""));
        bankCardInfo.put("cardHolderName", StringUtil.getBundleString(bundle, "cardHolderName", ""));
        bankCardInfo.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        sb.append(JsonUtils.buildJsonParamByMapObject(bankCardInfo, "bankCardInfo"));
        sb.append("}");
        Map<String, String> req = new HashMap<>();
        req.put("data", AesCipher.encrypt(sb.toString()));
        String url = new StringBuffer(sdkServiceUrl).append("sdkSendSms/sendQuickPaySms.do?").toString();
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, req,
                mSecondQuickPayPaymentListener,
                handlerErrorListener());
        RequestManager.getInstance().addRequestWithTag(request, this);
    }


    private Response.Listener<CashierResponse> mSecondQuickPayPaymentListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (secondQuickPayPaymentSms != null) {
                // Parsed into the same CashierSendSms model as the first SMS request.
                CashierSendSms entity = JSON.parseObject(response.getResponseData().toString(), CashierSendSms.class);
                response.setAttachment(entity);
                secondQuickPayPaymentSms.onUpdate(response);
            }
        }
    };

    /**
     * 引导开关标记
     * 1 代表开启(开关有效)
     *
     * @param sb
     */
    protected void addLocalLeadSwitch(StringBuilder sb) {
        //指纹支付引导
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "fingerPaySwitch", false)) {
            // Each preference defaults to false, so a switch is sent only when stored as true, and
            // always with the value "1". With fingerPaySwitch and fastPaySwitch set, sb gains a
            // fingerprintGuide fragment and then a singleclickpayGuide fragment, each led by a
            // comma.
            sb.append(",").append(JsonUtils.buildJsonParamByStrObject("1", "fingerprintGuide"));
        }
        //飞闪付
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "flashingPaySwitch", false)) {
            sb.append(",").append(JsonUtils.buildJsonParamByStrObject("1", "jotpayGuide"));
        }
        //快速支付
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "fastPaySwitch", false)) {
            sb.append(",").append(JsonUtils.buildJsonParamByStrObject("1", "singleclickpayGuide"));
        }
    }

    /**
     * 促销模式拆分支付方式
     *
     * @param bundle
     * @param payModes
     */
    private void makeSales(Bundle bundle, ArrayList<Object> payModes) {
        ArrayList<SalesModeBean> salesModeStamps = bundle.getParcelableArrayList("salesModeStamp");
        // A missing list adds nothing. Each promotion becomes a map of seven fields, serialised to
        // a JSON string before it joins payModes.
        if (salesModeStamps != null) {
            for (SalesModeBean salesMode : salesModeStamps) {
                Map<String, Object> payMode = new HashMap<>();
                // For a promotion, payMoney is the order sale amount.
                payMode.put("payMoney", salesMode.getOrderSaleAmount());
                payMode.put("payChannelCode", salesMode.getPayChannelCode());
                payMode.put("payTypeCode", salesMode.getPayTypeCode());
                payMode.put("providerCode", salesMode.getProviderCode());
                payMode.put("rcsCode", salesMode.getRcsCode());
                payMode.put("salesId", salesMode.getSalesId());
                payMode.put("activityCode", salesMode.getActivityCode());
                payModes.add(JSON.toJSONString(payMode));
            }
        }
    }


    /**
     * 优惠券拆分支付方式
     *
     * @param bundle
     * @param payModes
     */
    private void makeCoupons(Bundle bundle, ArrayList<Object> payModes) {
        ArrayList<VirtualTicketBean> selectedCoupons = bundle.getParcelableArrayList("selectedCoupons");
        // Coupons are handled the same way; here payMoney is the ticket balance, while amount and
        // couponNumber are sent as fields of their own.
        if (selectedCoupons != null) {
            for (VirtualTicketBean ticketBean : selectedCoupons) {
                Map<String, Object> payMode = new HashMap<>();
                payMode.put("payMoney", ticketBean.getBalance());
                payMode.put("payChannelCode", ticketBean.getPayChannelCode());
                payMode.put("payTypeCode", ticketBean.getPayTypeCode());
                payMode.put("providerCode", ticketBean.getProviderCode());
                payMode.put("rcsCode", ticketBean.getRcsCode());
                payMode.put("amount", ticketBean.getAmount());
                payMode.put("couponNumber", ticketBean.getCouponNum());
                payModes.add(JSON.toJSONString(payMode));
            }
        }
    }

    /**
     * 支付错误回调
     *
     * @param callbackListener
     * @return
     */
    private Response.ErrorListener handlerPayErrorListener(final UpdateCallback<CashierResponse> callbackListener) {
        // Progress is always dismissed first. A session timeout (SessionTimeoutError) is only
        // logged: there is no toast and no callback. Any other error shows a toast and reaches the
        // callback as a CashierResponse that holds only the VolleyError.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
                if (callbackListener != null && !(error instanceof SessionTimeoutError)) {
                    CashierResponse response = new CashierResponse();
                    // Callbacks given to this factory thus see two shapes of response: the
                    // server's on success, or this bare one on failure, to be told apart by its
                    // VolleyError.
                    response.setVolleyError(error);
                    callbackListener.onUpdate(response);
                }
            }
        };
    }

    /**
     * 错误回调
     */
    private Response.ErrorListener handlerErrorListener() {
        // Progress is dismissed and a toast is shown, except for a session timeout. No caller
        // listener is ever notified from here.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressView.getInstance().dismissProgress();
                if (!(error instanceof SessionTimeoutError)) {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
            }
        };
    }


}
