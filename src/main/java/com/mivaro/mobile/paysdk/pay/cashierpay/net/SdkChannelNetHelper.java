/*
 * Builds and sends the cashier SDK's payment-channel requests: the cashier display query, payment
 * submits confirmed by password or SMS code, SMS sending, and credit and loan installment queries.
 * sendNetRequest picks a builder by integer tag, while sendNetRequestWithErrorListenerBySn always
 * runs the cashier display request and returns its URL. Each builder reads fields from the
 * caller's Bundle, hand-assembles a JSON object in a StringBuilder from JsonUtils fragments,
 * encrypts it into a single "data" form field and queues a POST CashierBeanRequest on the shared
 * RequestManager. Coupons, sales activities and the current pay mode are gathered into one payMode
 * array by shared helpers. Success goes through the parent's getRequestObserver; failures reach
 * one of two error listeners that differ in whether the caller is told.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The type parameter T is the bean class each call hands to getRequestObserver for the response;
 * this class declares no instance fields, and each request it queues is tagged with this helper
 * instance.
 */
public class SdkChannelNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = SdkChannelNetHelper.class.getSimpleName();
    /**
     * Read once when the class loads, so a later change to UrlConfig is not seen by the methods
     * that use this field; the installment and loan queries read UrlConfig on every call instead.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle bundle, int tag, UpdateCallback<CashierResponse> listener, Class<T> clazz) {
        // An unknown tag falls to default and sends nothing, with no error raised; for example tag
        // 1003 runs the SMS-confirmed payment and 1034 the loan installment query.
        switch (tag) {
            case 1001:
                paymentNetRequest(bundle, listener, clazz);
                break;
            case 1002:
                smsSendNetRequest(bundle, listener, clazz);
                break;
            case 1003:
                smsPaymentNetRequest(bundle, listener, clazz);
                break;
            case 1004:// debit pay query loan info
                installmentsDetialRequest(bundle, listener, clazz);
                break;
            case 1005:// debit pay installments pay
                installmentsPaylRequest(bundle, listener, clazz);
                break;
            case 1034:
                loanInstallmentsDetialRequest(bundle, listener, clazz);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundles, int tag,
                                                UpdateCallback<CashierResponse> listener,
                                                Response.ErrorListener errorListener, Class<T> clazz) {
    }

    /**
     * The tag is not read here: for any value the cashier display request is built, and the
     * returned string is the full endpoint URL chosen for it, returned even when encryption fails
     * and nothing is queued.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundles, int tag,
                                                      UpdateCallback<CashierResponse> listener,
                                                      Response.ErrorListener errorListener, Class<T> clazz) {
        return paymentNetRequestWithErrorListener(bundles, listener, errorListener, clazz);
    }

    /**
     * Builds the password or simple-pass payment submit. Fields go in this order: payOrderId,
     * orderType, rate given an empty string, installment, payModeKey, the optional credentials,
     * the IFAA data, merchantOrderIds, payMode, needCert, the optional certSign block and the lead
     * switch, with the closing brace appended last.
     */
    private void paymentNetRequest(Bundle bundle, UpdateCallback<CashierResponse> listener,
                                   Class<T> clazz) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payOrderId"),
                "payOrderId"));

        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("orderType"),
                "orderType"));

        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject("",
                "rate"));
        //分期 需要传 installment
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("installment"),
                "installment"));

        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payModeKey"),
                "payModeKey"));
        // getString returns null when the key is absent, so simplePass and payPwd are each sent
        // only when the caller put them, and both may be sent together.
        if (bundle.getString("simplePass") != null) {
            sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("simplePass"),
                    "simplePass"));
        }
        if (bundle.getString("payPwd") != null) {
            sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("payPwd"),
                    "payPwd"));
        }
        // A non-empty cached IFAA message is copied into the bundle under ifaaMessage before
        // executeIfaaPayParam runs, so that call receives it, and the body also gets
        // needUpdateAuthData set to true; with a null or empty cache neither happens.
        String str = PayKernelApplication.getIffaPayCacheMsg();
        if (!TextUtils.isEmpty(str)) {
            bundle.putString("ifaaMessage", str);
            sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(true, "needUpdateAuthData"));
        }
        executeIfaaPayParam(bundle, sBuilder);
        // The payMode array is filled in a fixed order, selected coupons first, then sales
        // activities, then the current pay mode, and the entries keep that order in the request.
        ArrayList<Object> arrayList = new ArrayList<>();
        makeCoupons(bundle, arrayList);
        makeSales(bundle, arrayList);
        // getLong yields 0 when payMoney is missing, so a zero or absent amount adds no current
        // pay-mode entry and the array may then hold only coupons and sales, or nothing at all.
        if (bundle.getLong("payMoney") != 0) {
            makeCurrentPaymode(bundle, arrayList);
        }
        //传多个商户订单号
        if (bundle.getStringArray("merchantOrderIds") != null) {
            sBuilder.append(",").append(JsonUtils
                    .buildJsonParamByStrObject(
                            bundle.getStringArray("merchantOrderIds"),
                            "merchantOrderIds"));
        }
        // ArrayList.toString joins the stored JSON strings as "[a, b]"; for example one coupon
        // plus the current mode gives "[{coupon}, {mode}]", and with no entries the text is "[]".
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStr(
                arrayList.toString(), "payMode"));
        // needCert is always written, false when the key is absent, while the certSign object is
        // written only when the separate isNeedCert flag is true.
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSignMap = new HashMap<String, Object>();
            certSignMap.put("sn", bundle.getString("sn"));
            certSignMap.put("signData", bundle.getString("signData"));
            certSignMap.put("signValue", bundle.getString("signValue"));
            sBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(
                    certSignMap, "certSign"));
        }
        // addLocalLeadSwitch appends its own fragment to the open builder, so it has to run after
        // every other field and before the closing brace.
        addLocalLeadSwitch(sBuilder);
        sBuilder.append("}");
        LogUtils.i("paylog", "payment request param built");

        String param = sBuilder.toString();
        Map<String, String> map = new HashMap<String, String>();
        CashierBeanRequest beanRequest = null;
        try {
            // The whole JSON text is encrypted by AesCipher and sent as the single form field
            // data; if encryption or request construction throws, the exception is only logged.
            map.put("data", AesCipher.encrypt(param));
            // This submit uses handlerPayErrorListener, so a failed payment is also passed back to
            // the caller's listener.
            beanRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pays/submitPays.do?",
                    map, getRequestObserver(listener, clazz), handlerPayErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());

        }
        RequestManager.getInstance().addRequestWithTag(beanRequest, this);
    }

    /**
     * Asks the server to send an SMS code for the order. Its payMode array is built as in the
     * payment submit, but the current pay mode is made with isSms true, the only caller that adds
     * quickPayScene; no credentials, cert data or lead switch are added. Failures go to
     * handlerErrorListener, so the caller's listener hears only of success.
     */
    private void smsSendNetRequest(Bundle bundle, UpdateCallback<CashierResponse> listener,
                                   Class<T> clazz) {
        ArrayList<Object> arrayList = null;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payOrderId"),
                "payOrderId"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("smsType"),
                "smsType"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("orderType"),
                "orderType"));
        arrayList = new ArrayList<>();
        makeCoupons(bundle, arrayList);
        makeSales(bundle, arrayList);
        // Same zero check as the payment submit: an absent or zero payMoney skips the current
        // pay-mode entry.
        if (bundle.getLong("payMoney") != 0) {
            makeCurrentPaymode(bundle, arrayList, true);
        }
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStr(
                arrayList.toString(), "payMode"));
        sBuilder.append("}");
        LogUtils.i("paylog", "sms send request param:" + sBuilder.toString());

        String param = sBuilder.toString();
        Map<String, String> map = new HashMap<String, String>();
        CashierBeanRequest beanRequest = null;
        try {
            map.put("data", AesCipher.encrypt(param));
            beanRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "sdkSendSms/sendSms.do?",
                    map, getRequestObserver(listener, clazz), handlerErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());

        }

        RequestManager.getInstance().addRequestWithTag(beanRequest, this);
    }

    /**
     * Submits a payment confirmed by the SMS code. Unlike the plain submit, installment and rate
     * come before uuidStr, signature, simplePass and signTime, and all of these are written even
     * when absent from the bundle; the SMS fields are grouped into a nested smsInfo object.
     */
    private void smsPaymentNetRequest(Bundle bundle, UpdateCallback<CashierResponse> listener,
                                      Class<T> clazz) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payOrderId"),
                "payOrderId"));

        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("orderType"),
                "orderType"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("installment"),
                "installment"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject("",
                "rate"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("uuidStr"),
                "uuidStr"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("signature"),
                "signature"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("simplePass"),
                "simplePass"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("signTime"),
                "signTime"));

        ArrayList<Object> arrayList = new ArrayList<>();
        makeCoupons(bundle, arrayList);//组装优惠券
        makeSales(bundle, arrayList);//组装活动
        if (bundle.getLong("payMoney") != 0) {
            makeCurrentPaymode(bundle, arrayList);//组装当前支付方式
        }
        // smsInfo carries smsType, smsCode and smsSessionId plus paySerialNum; a HashMap accepts
        // null values, so each is null when the bundle lacks it.
        Map<String, Object> smsInfoMap = new HashMap<String, Object>();
        smsInfoMap.put("smsType",
                bundle.getString("smsType"));
        smsInfoMap.put("smsCode",
                bundle.getString("smsCode"));
        smsInfoMap.put("smsSessionId",
                bundle.getString("smsSessionId"));
        //回传短信的流水号
        smsInfoMap.put("paySerialNum",
                bundle.getString("paySerialNum"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(
                smsInfoMap, "smsInfo"));

        sBuilder.append(",").append(JsonUtils.buildJsonParamByStr(
                arrayList.toString(), "payMode"));
        // As in paymentNetRequest, needCert is always sent and certSign only when isNeedCert is
        // true.
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSignMap = new HashMap<String, Object>();
            certSignMap.put("sn", bundle.getString("sn"));
            certSignMap.put("signData", bundle.getString("signData"));
            certSignMap.put("signValue", bundle.getString("signValue"));
            sBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(
                    certSignMap, "certSign"));
        }
        addLocalLeadSwitch(sBuilder);
        sBuilder.append("}");
        LogUtils.i("paylog", "sms payment request param built");

        String param = sBuilder.toString();
        Map<String, String> map = new HashMap<String, String>();
        CashierBeanRequest beanRequest = null;
        try {
            map.put("data", AesCipher.encrypt(param));
            // Uses handlerPayErrorListener, so a failed confirmation is reported back to the
            // caller as a CashierResponse.
            beanRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pays/validateSmsAndPays.do?",
                    map, getRequestObserver(listener, clazz), handlerPayErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());

        }
        RequestManager.getInstance().addRequestWithTag(beanRequest, this);
    }

    /**
     * Used by the SMS send and installment queries. It closes the progress view and shows a toast,
     * except on SessionTimeoutError, which is only logged. The callback listener is never invoked.
     */
    private Response.ErrorListener handlerErrorListener(final UpdateCallback<CashierResponse> callbackListener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                // The progress view is closed first on every error, before the branch below, so it
                // is dismissed whether or not a toast follows.
                ProgressView.getInstance().dismissProgress();
                // 需要重新登陆时只记录日志；否则以Toast的形式提示错误信息
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    // VolleyErrorMessage turns the error into the text shown to the user.
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
            }
        };
    }

    /**
     * Used by the two payment submits. It behaves like handlerErrorListener but also passes the
     * error to the listener inside a CashierResponse, so the caller can react to a failed payment.
     */
    private Response.ErrorListener handlerPayErrorListener(final UpdateCallback<CashierResponse> callbackListener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // 需要重新登陆时只记录日志；否则以Toast的形式提示错误信息
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
                // On SessionTimeoutError the listener is skipped, matching the branch above that only
                // logs.
                if (callbackListener != null && !(error instanceof SessionTimeoutError)) {
                    // The new CashierResponse carries only the VolleyError, so a listener can tell
                    // this failure apart from a parsed server response by the error it holds.
                    CashierResponse spare = new CashierResponse();
                    spare.setVolleyError(error);
                    callbackListener.onUpdate(spare);
                }
            }
        };
    }

    /**
     * Queries credit installment info with a body holding at most merchantOrderIds and payOrderId.
     * requestFirst records whether a field was already written so the comma goes only between
     * fields: both present gives {ids,order}, only payOrderId gives {order}, and neither gives {}.
     */
    private void installmentsDetialRequest(Bundle bundle, UpdateCallback<CashierResponse> listener, Class<T> clazz) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{");
        boolean requestFirst = false;
        if (bundle.getStringArray("merchantOrderIds") != null) {
            requestFirst = true;
            //传多个商户订单号
            sBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getStringArray("merchantOrderIds"),
                    "merchantOrderIds"));
        }
        // An empty payOrderId string is treated like a missing one and skipped, while
        // merchantOrderIds is kept for any non-null array, even an empty one.
        if (!TextUtils.isEmpty(bundle.getString("payOrderId"))) {
            if (requestFirst) {
                sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle
                        .getString("payOrderId"), "payOrderId"));
            } else {
                sBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle
                        .getString("payOrderId"), "payOrderId"));
            }
        }
        sBuilder.append("}");
        LogUtils.i(TAG, "Installment send request param:" + sBuilder.toString());
        String param = sBuilder.toString();
        Map<String, String> map = new HashMap<String, String>();
        CashierBeanRequest beanRequest = null;
        try {
            map.put("data", AesCipher.encrypt(param));
            beanRequest = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl
                    + "creditPay/queryCreditInfo.do?", map, getRequestObserver(listener, clazz), handlerErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());

        }

        RequestManager.getInstance().addRequestWithTag(beanRequest, this);
    }

    /**
     * Queries loan installment info. It starts like installmentsDetialRequest, then adds
     * payTypeCode, payChannelCode, providerCode and quickAuthId, each only when non-empty;
     * failures go to handlerErrorListener.
     */
    private void loanInstallmentsDetialRequest(Bundle bundle, UpdateCallback<CashierResponse> listener, Class<T> clazz){
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{");
        boolean requestFirst = false;
        if (bundle.getStringArray("merchantOrderIds") != null) {
            requestFirst = true;
            //传多个商户订单号
            sBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getStringArray("merchantOrderIds"),
                    "merchantOrderIds"));
        }
        if (!TextUtils.isEmpty(bundle.getString("payOrderId"))) {
            if (requestFirst) {
                sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle
                        .getString("payOrderId"), "payOrderId"));
            } else {
                sBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle
                        .getString("payOrderId"), "payOrderId"));
            }
        }
        // These fields always carry a leading comma; when neither merchantOrderIds nor payOrderId
        // was written above, the comma left right after the brace is removed below.
        if (!TextUtils.isEmpty(bundle.getString("payTypeCode"))) {
            sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle
                    .getString("payTypeCode"), "payTypeCode"));
        }
        if (!TextUtils.isEmpty(bundle.getString("payChannelCode"))) {
            sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle
                    .getString("payChannelCode"), "payChannelCode"));
        }
        if (!TextUtils.isEmpty(bundle.getString("providerCode"))) {
            sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle
                    .getString("providerCode"), "providerCode"));
        }
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId")) ) {
            sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle
                    .getString("quickAuthId"), "quickAuthId")) ;
        }
        // Example: with only payTypeCode set the builder reads "{," followed by its fragment, the
        // comma at index 1 is deleted, and the body becomes "{fragment}". When nothing was written
        // the builder is just "{", the length check fails, and the body is "{}".
        if (sBuilder.length() > 1 && sBuilder.charAt(1) == ',') {
            sBuilder.deleteCharAt(1);
        }
        sBuilder.append("}");
        LogUtils.i(TAG, "Installment send request param:" + sBuilder.toString());
        String param = sBuilder.toString();
        Map<String, String> map = new HashMap<String, String>();
        CashierBeanRequest beanRequest = null;
        try {
            map.put("data", AesCipher.encrypt(param));
            beanRequest = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl
                    + "loanPay/queryLoanInfo.do?", map, getRequestObserver(listener, clazz), handlerErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(beanRequest, this);
    }

    /**
     * Fetches current installment details for an amount and installment count. All four fields are
     * written unconditionally in this order, so a value missing from the bundle is handed to
     * JsonUtils as null instead of being skipped as in the query builders.
     */
    private void installmentsPaylRequest(Bundle bundle, UpdateCallback<CashierResponse> listener,
                                         Class<T> clazz) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("amount"),
                "amount"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("installmentNum"),
                "installmentNum"));
        //传多个商户订单号
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getStringArray("merchantOrderIds"),
                "merchantOrderIds"));
        sBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payOrderId"),
                "payOrderId"));
        sBuilder.append("}");
        LogUtils.i(TAG, "Installment pay send request param:" + sBuilder.toString());
        String param = sBuilder.toString();
        Map<String, String> map = new HashMap<String, String>();
        CashierBeanRequest beanRequest = null;
        try {
            map.put("data", AesCipher.encrypt(param));
            beanRequest = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl
                    + "creditPay/quertCurrentInstamentInfo.do?", map, getRequestObserver(listener, clazz), handlerErrorListener(listener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());

        }

        RequestManager.getInstance().addRequestWithTag(beanRequest, this);
    }

    /**
     * Opens the cashier view. This body is RSA-encrypted with the configured public key and
     * URL-encoded, unlike the other requests, which use AesCipher.
     */
    private String paymentNetRequestWithErrorListener(Bundle bundle, UpdateCallback<CashierResponse> listener,
                                                      Response.ErrorListener errorListener, Class<T> clazz) {
        LogUtils.i("paylog", "paymentNetRequestWithErrorListener");
        // url starts as the static base and gets exactly one endpoint path appended by the branch
        // that matches below.
        String url = sdkServiceUrl;
        StringBuilder sBuilder = new StringBuilder();
        Map<String, Object> map = new HashMap<String, Object>();
        sBuilder.append("{");
        // Branches are tried in this order and the first key present wins; containsKey is true
        // even for a key stored with a null value. For example a bundle with both payOrderId and
        // orderInfo selects the payOrderId endpoint and puts only payOrderId in authInfo.
        if (bundle.containsKey("merchantOrderIds")) {
            LogUtils.d(TAG, "payment code SDK");
            url = url + "showNewCashier/sdkShowNewCashierAndCouponsByMerIds.do?";
            map.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        } else if (bundle.containsKey("payOrderId")) {
            url = url + "showNewCashier/sdkShowNewCashierAndCouponsByPayOrderId.do?";
            map.put("payOrderId", bundle.getString("payOrderId"));
        } else if (bundle.containsKey("businessType")) {
            // For businessType "1" only the presence of the isFromEbuy key, not its value, chooses
            // between the two offline endpoints.
            if ("1".equals(bundle.getString("businessType"))) {//线下渠道
                if (bundle.containsKey("isFromEbuy")) {
                    url = url + "showNewCashier/sdkShowNewCashierAndCouponsOffline.do?";
                } else {
                    url = url + "showNewCashier/sdkEppShowNewCashierAndCouponsOffline.do?";
                }
                map.put("orderInfo", bundle.getString("orderInfo"));
            }
        } else if (bundle.containsKey("AccountType")) {
            LogUtils.d(TAG, "only EPP  Account SDK");
            url = url + "showNewCashier/sdkEppShowNewCashierAndCoupons.do?";
            map.put("orderInfo", bundle.getString("orderInfo"));
        } else if (bundle.containsKey("order_two_pairs")) {
            LogUtils.d(TAG, "all  Account  SDK order_two_pairs");
            url = url + "showNewCashier/sdkDeposit2ShowNewCashier.do?";
            map.put("orderInfo", bundle.getString("orderInfo"));
        } else {
            LogUtils.d(TAG, "all  Account  SDK");
            url = url + "showNewCashier/sdkShowNewCashierAndCoupons.do?";
            map.put("orderInfo", bundle.getString("orderInfo"));
        }
        // The body holds authInfo, deviceInfo, riskCtlInfo, platformType "02", platformInfo and
        // clientKey, each followed by a comma except the last, so a new field must keep that
        // separator pattern.
        sBuilder.append(JsonUtils.buildJsonParamByMapObject(map,
                "authInfo")).append(",");

        sBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(),
                "deviceInfo")).append(",");

        sBuilder.append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(),
                "riskCtlInfo")).append(",");

        sBuilder.append(JsonUtils.buildJsonParamByStrObject("02",
                "platformType")).append(",");

        sBuilder.append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle),
                "platformInfo")).append(",");
        // clientKey is a fresh key from AesCipher.generateKey on each call, sent inside the
        // RSA-encrypted body.
        sBuilder.append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(),
                "clientKey"));
        sBuilder.append("}");
        LogUtils.i("paylog1", "channel request param:" + sBuilder.toString());
        String param = sBuilder.toString();
        Map<String, String> mapPub = new HashMap<String, String>();
        CashierBeanRequest beanRequest = null;
        try {
            // The RSA output is URL-encoded as UTF-8 before it is placed in the data field.
            mapPub.put("data",
                    URLEncoder.encode(RsaEncryptor.encryptRsa(param, UrlConfig.getInstance().publicKey), "UTF-8"));
            // The caller's errorListener is used directly, so neither of this class's error
            // listeners runs for the cashier request.
            beanRequest = new CashierBeanRequest(Request.Method.POST, url,
                    mapPub, getRequestObserver(listener, clazz), errorListener);
        } catch (Exception e) {
            // On failure nothing is queued; the caller's errorListener, when given, receives the
            // exception wrapped in a VolleyError, and the URL is still returned.
            LogUtils.e(e.getMessage());
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return url;
        }
        LogUtils.i("paylog1", "channel request param url: " + url);
        RequestManager.getInstance().addRequestWithTag(beanRequest, this);
        return url;
    }

    /**
     * Adds one JSON string per SalesModeBean stored under salesModeStamp, with payMoney taken from
     * the order sale amount; a missing list adds nothing. Each entry is serialized by fastjson
     * right away, so payMode's toString later joins ready JSON text.
     */
    private void makeSales(Bundle bundle, ArrayList<Object> arrayList) {
        if (bundle.getParcelableArrayList("salesModeStamp") != null) {
            for (SalesModeBean salesModeStamp : bundle.<SalesModeBean>getParcelableArrayList("salesModeStamp")) {
                Map<String, Object> map = new HashMap<>();
                map.put("payMoney", salesModeStamp.getOrderSaleAmount());
                map.put("payChannelCode", salesModeStamp.getPayChannelCode());
                map.put("payTypeCode", salesModeStamp.getPayTypeCode());
                map.put("providerCode", salesModeStamp.getProviderCode());
                map.put("rcsCode", salesModeStamp.getRcsCode());
                map.put("salesId", salesModeStamp.getSalesId());
                map.put("activityCode", salesModeStamp.getActivityCode());
                arrayList.add(JSON.toJSONString(map));
            }
        }

    }

    /**
     * Adds one JSON string per selected VirtualTicketBean; payMoney is the coupon balance, while
     * amount and couponNumber are sent alongside, and an absent list adds nothing.
     */
    private void makeCoupons(Bundle bundle, ArrayList<Object> arrayList) {
        if (bundle.getParcelableArrayList("selectedCoupons") != null) {
            for (VirtualTicketBean coupon : bundle.<VirtualTicketBean>getParcelableArrayList("selectedCoupons")) {
                Map<String, Object> map = new HashMap<>();
                map.put("payMoney", coupon.getBalance());
                map.put("payChannelCode", coupon.getPayChannelCode());
                map.put("payTypeCode", coupon.getPayTypeCode());
                map.put("providerCode", coupon.getProviderCode());
                map.put("rcsCode", coupon.getRcsCode());
                map.put("amount", coupon.getAmount());
                map.put("couponNumber", coupon.getCouponNum());
                arrayList.add(JSON.toJSONString(map));
            }
        }
    }

    /**
     * Builds the single entry for the pay mode the user chose, with payMoney read from the bundle
     * as a long. quickPayScene is added only when isSms is true; bankName goes with quickAuthId
     * and both are added only when quickAuthId is non-empty; authCode and payChannelIdx are each
     * added only when non-empty.
     */
    private void makeCurrentPaymode(Bundle bundle, ArrayList<Object> arrayList, boolean isSms) {
        Map<String, Object> map = new HashMap<>();
        map.put("rcsCode", bundle.getString("rcsCode"));
        map.put("providerCode", bundle.getString("providerCode"));
        map.put("payTypeCode", bundle.getString("payTypeCode"));
        map.put("payChannelCode", bundle.getString("payChannelCode"));
        map.put("payMoney", bundle.getLong("payMoney"));
        if(isSms){
            map.put("quickPayScene", bundle.getString("quickPayScene"));
        }
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            map.put("quickAuthId", bundle.getString("quickAuthId"));
            map.put("bankName", bundle.getString("bankName"));
        }
        if(!TextUtils.isEmpty(bundle.getString("authCode"))){
            map.put("authCode", bundle.getString("authCode"));
        }
        if(!TextUtils.isEmpty(bundle.getString("payChannelIdx"))){
            map.put("payChannelIdx", bundle.getString("payChannelIdx"));
        }
        // The first coupon-sales object, if any, is nested as couponInfos and serialized by
        // fastjson together with the map.
        if (getFirstCouponds(bundle) != null) {
            map.put("couponInfos", getFirstCouponds(bundle));
        }
        arrayList.add(JSON.toJSONString(map));
    }

    /**
     * Overload used by both payment submits; it passes isSms false, so quickPayScene is left out.
     */
    private void makeCurrentPaymode(Bundle bundle, ArrayList<Object> arrayList) {
        makeCurrentPaymode(bundle, arrayList, false);
    }

    /**
     * Returns only the first element of coupondsSalses; a missing or empty list gives null, which
     * makeCurrentPaymode treats as no couponInfos.
     */
    private CoupondsSalse getFirstCouponds(Bundle bundle) {
        ArrayList<CoupondsSalse> list = bundle.getParcelableArrayList("coupondsSalses");
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
