/*
 * Builds and sends certificate and payment calls to the SDK service. For each request type it
 * hand-assembles a JSON string from Bundle values, encrypts it with AesCipher into a single "data"
 * form field, and queues a FormJsonRequest tagged with this object on RequestManager. The type
 * picks the endpoint: certCheck, applyCert, activeCert, installCertTransPays or sendPhoneCode. On
 * success the response's responseData is parsed into responseClass and attached to the same
 * ResultBean before the callback runs. Errors, missing data and parse failures all reach the
 * callback as null, and network errors also show a toast unless they are a NeedLogonError.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.transfersdk.pay.common.util.JsonUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.net.ErrorMessages;
import com.mivaro.mobile.transfersdk.pay.common.net.FormJsonRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数字证书，用户认证-->发送短信
 * sdk服务接口
 */
public final class CertRequest<T> extends BasePayRequest<T> {

    /**
     * As a static final field, it is read from UrlConfig once when the class initialises; later
     * changes to sdkServiceUrl do not reach it.
     */
    private final static String baseUrl = UrlConfig.getInstance().sdkServiceUrl;

    /**
     * A requestType outside 1011–1015 matches no case, so nothing is sent and the callback is
     * never called.
     */
    @Override
    public final void sendRequest(Bundle bundle, int requestType,
                            ResponseCallback<ResultBean> callback, Class<T> responseClass) {
        String url = null;
        String requestJsonParams = null;
        HashMap<String, String> params = null;
        FormJsonRequest mFormJsonRequest = null;
        // Each case writes the braces and commas itself and appends entries in a fixed order;
        // every toJsonEntry call must yield one complete JSON pair for the result to be valid
        // JSON.
        switch (requestType) {
            case 1011:
                /*身份证号和订单号，发起持卡认证*/
                StringBuilder mStringBuilder = new StringBuilder();

                mStringBuilder.append("{");
                mStringBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("idNo"), "idNo"));
                mStringBuilder.append(",");
                mStringBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("payOrderId"), "payOrderId"));
                mStringBuilder.append("}");
                requestJsonParams = mStringBuilder.toString();
                url = baseUrl + "user/certCheck.do?";
                //参数
                params = new HashMap<String, String>();
                // If encryption or request construction throws, the exception is only logged and
                // mFormJsonRequest stays null when it is passed on below.
                try {
                    params.put("data", AesCipher.encrypt(requestJsonParams));
                    mFormJsonRequest = new FormJsonRequest(url, params, createResponseListener(callback, responseClass), createErrorListener(callback));
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }
                // The request is tagged with this CertRequest instance, so RequestManager can
                // treat all calls from one instance as a group.
                RequestManager.getInstance().addRequestWithTag(mFormJsonRequest, this);
                break;
            case 1012:
                StringBuilder certApplyStringBuilder = new StringBuilder();

                certApplyStringBuilder.append("{");
                certApplyStringBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("certSmsSessionId"), "certSmsSessionId"));
                certApplyStringBuilder.append(",");
                certApplyStringBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("smsCode"), "smsCode"));
                certApplyStringBuilder.append(",");
                // cashierScene is always sent as the constant "1"; it is not read from the bundle.
                certApplyStringBuilder.append(JsonUtil.toJsonEntry((Object) "1", "cashierScene"));
                certApplyStringBuilder.append(",");
                certApplyStringBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("payOrderId"), "payOrderId"));
                certApplyStringBuilder.append(",");
                certApplyStringBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("appName"), "appName"));
                certApplyStringBuilder.append(",");
                certApplyStringBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("appPackage"), "appPackage"));
                certApplyStringBuilder.append("}");
                requestJsonParams = certApplyStringBuilder.toString();
                url = baseUrl + "user/applyCert.do?";
                //参数
                params = new HashMap<String, String>();
                try {
                    params.put("data", AesCipher.encrypt(requestJsonParams));
                    mFormJsonRequest = new FormJsonRequest(url, params, createResponseListener(callback, responseClass), createErrorListener(callback));
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }
                RequestManager.getInstance().addRequestWithTag(mFormJsonRequest, this);
                break;
            case 1013:
                StringBuilder mCertActiveStrBuilder = new StringBuilder();

                mCertActiveStrBuilder.append("{");
                mCertActiveStrBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("cerReqId"), "cerReqId"));
                mCertActiveStrBuilder.append(",");
                mCertActiveStrBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("cerSeirlNumber"), "cerSeirlNumber"));
                mCertActiveStrBuilder.append(",");
                mCertActiveStrBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("payOrderId"), "payOrderId"));
                mCertActiveStrBuilder.append(",");
                mCertActiveStrBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("pkcs10"), "pkcs10"));
                mCertActiveStrBuilder.append("}");
                EpaLog.infoLogWithTag("dana", "payment request param:" + mCertActiveStrBuilder.toString());
                requestJsonParams = mCertActiveStrBuilder.toString();
                url = baseUrl + "user/activeCert.do?";
                //参数
                params = new HashMap<String, String>();
                try {
                    params.put("data", AesCipher.encrypt(requestJsonParams));
                    mFormJsonRequest = new FormJsonRequest(url, params, createResponseListener(callback, responseClass), createErrorListener(callback));
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }
                RequestManager.getInstance().addRequestWithTag(mFormJsonRequest, this);
                break;

            case 1014:
                StringBuilder mCertBuilder = new StringBuilder();

                mCertBuilder.append("{");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("payOrderId"), "payOrderId"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("orderType"), "orderType"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("rate"), "rate"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("simplePass"), "simplePass"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("uuidStr"), "uuidStr"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("signature"), "signature"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("signTime"), "signTime"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry((Object) bundle.getString("payPwd"), "payPwd"));
                /*支付方式*/
                List<String> payModeList = new ArrayList();
                Map<String, Object> paymodeMap = new HashMap();
                paymodeMap.put("rcsCode", bundle.getString("rcsCode"));
                // The value comes from the bundle key "provideCode" but is sent under
                // "providerCode".
                paymodeMap.put("providerCode", bundle.getString("provideCode"));
                paymodeMap.put("payTypeCode", bundle.getString("payTypeCode"));
                paymodeMap.put("payChannelCode", bundle.getString("payChannelCode"));
                // Bundle.getLong returns 0 when "payMoney" is absent, so a missing amount is sent
                // as 0.
                paymodeMap.put("payMoney", bundle.getLong("payMoney"));
                // quickAuthId and bankName go into the pay mode only when quickAuthId is
                // non-empty; otherwise both keys are left out.
                if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
                    paymodeMap.put("quickAuthId", bundle.getString("quickAuthId"));
                    paymodeMap.put("bankName", bundle.getString("bankName"));
                }

                payModeList.add(com.alibaba.fastjson.JSON.toJSONString(paymodeMap));

                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry(payModeList.toString(), "payMode"));
                /*证书和签名数据*/
                Map<String, Object> certSignMap = new HashMap();
                certSignMap.put("sn", bundle.getString("sn"));
                certSignMap.put("signData", bundle.getString("signData"));
                certSignMap.put("signValue", bundle.getString("signValue"));
                certSignMap.put("cerReqId", bundle.getString("cerReqId"));
                mCertBuilder.append(",");
                mCertBuilder.append(JsonUtil.toJsonEntry(certSignMap, "certSign"));
                mCertBuilder.append("}");
                requestJsonParams = mCertBuilder.toString();
                url = baseUrl + "pays/installCertTransPays.do?";
                //参数
                params = new HashMap<String, String>();
                try {
                    params.put("data", AesCipher.encrypt(requestJsonParams));
                    mFormJsonRequest = new FormJsonRequest(url, params, createResponseListener(callback, responseClass), createErrorListener(callback));
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }
                RequestManager.getInstance().addRequestWithTag(mFormJsonRequest, this);
                break;
             /*发送短信验证码*/
            case 1015:
                StringBuilder mRequsetMessageBuilder = new StringBuilder();

                mRequsetMessageBuilder.append("{");
                // This case reads nothing from the bundle; it sends only the fixed MId value, so
                // the bundle may be null for type 1015.
                mRequsetMessageBuilder.append(JsonUtil.toJsonEntry((Object) "SDKSERVICE-M-005","MId"));
                mRequsetMessageBuilder.append("}");
                EpaLog.infoLogWithTag("dana", "payment request param:" + mRequsetMessageBuilder.toString());
                requestJsonParams = mRequsetMessageBuilder.toString();
                url = baseUrl + "user/sendPhoneCode.do?";
                //参数
                params = new HashMap<String, String>();
                try {
                    params.put("data", AesCipher.encrypt(requestJsonParams));
                    mFormJsonRequest = new FormJsonRequest(url, params, createResponseListener(callback, responseClass), createErrorListener(callback));
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }
                RequestManager.getInstance().addRequestWithTag(mFormJsonRequest, this);
                break;


        }
    }


    // 新建一个Listener对象，继承Response.ErrorListener
    private Response.ErrorListener createErrorListener(final ResponseCallback<ResultBean> callback) {
        // The callback is told first, with null, and only then is the error logged or shown.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EpaLog.debugLog("mErrorListener");
                // With no callback, the error still produces the log or toast below.
                if (callback != null) {
                    callback.onResponse(null);
                }
                /* 检测登录信息不存在异常 */
                if (error instanceof NeedLogonError) {
                    EpaLog.debugLogWithTag("SdkScapNetHelper", "NeedLogonError:"
                            + error.getMessage());
                } else {
                    ToastUtil.showMessage(ErrorMessages.getErrorMessage(error));
                }
            }
        };
    }

    // 新建一个Listener对象，继承Response.Listener
    private Response.Listener<ResultBean> createResponseListener(
            final ResponseCallback<ResultBean> callback,
            final Class<T> responseClass) {
        // The callback gets null when the result is null, its responseData is null or parsing
        // fails.
        return new Response.Listener<ResultBean>() {
            @Override
            public void onResponse(ResultBean mBaseResult) {
                // With no callback the response is dropped without parsing.
                if (callback != null) {
                    if (mBaseResult == null) {
                        callback.onResponse(null);
                    } else {
                        if (mBaseResult.getResponseData() != null) {
                            EpaLog.infoLogWithTag("volley", "request　observer  :" + mBaseResult.getResponseData().toString());
                            try {
                                // fastjson parses the text form of responseData into
                                // responseClass; setExtra stores the result on the same
                                // ResultBean, which is then passed to the callback.
                                T mObject = com.alibaba.fastjson.JSON.parseObject(
                                        mBaseResult.getResponseData().toString(), responseClass);
                                mBaseResult.setExtra(mObject);
                                callback.onResponse(mBaseResult);
                            } catch (Exception e) {
                                callback.onResponse(null);
                            }
                        } else {
                            callback.onResponse(null);
                        }
                    }
                }
            }
        };
    }
}
