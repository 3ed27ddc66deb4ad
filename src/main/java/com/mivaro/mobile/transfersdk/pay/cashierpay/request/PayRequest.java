/*
 * Builds and sends the cashier payment calls on the shared RequestManager queue. sendRequest picks
 * one of three calls by query type, assembles a JSON string by hand from Bundle values,
 * AES-encrypts it into a single "data" form field and queues a FormJsonRequest. requestChannel
 * gathers order, device, risk and platform details, RSA-encrypts and URL-encodes them instead, and
 * takes the caller's error listener. Every call's successful response passes through
 * createResponseListener, which parses the response data into the caller's class and stores it as
 * the ResultBean extra. createErrorListener toasts any failure other than NeedLogonError and hands
 * it to the callback.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.location.model.LocationInfo;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.common.net.ErrorMessages;
import com.mivaro.mobile.transfersdk.pay.common.net.FormJsonRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.RsaUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.JsonUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.DeviceUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 支付请求
 */
public class PayRequest<T> extends BasePayRequest<T> {

    /**
     * Log tag used when a NeedLogonError is written to the debug log instead of being shown to the
     * user.
     */
    public static final String TAG = PayRequest.class.getSimpleName();

    /**
     * Response错误监听器
     */
    private Response.ErrorListener createErrorListener(final ResponseCallback<ResultBean> callback) {
        // Serves as the error listener for the submit call and the SMS-check call. A
        // NeedLogonError is only written to the debug log, with no toast and no callback. Any
        // other error is toasted through ErrorMessages and then delivered to a non-null callback
        // as a new ResultBean that carries only that error, so the caller sees failures through
        // the same onResponse path as successes.
        return new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {

                if (error instanceof NeedLogonError) {
                    EpaLog.debugLogWithTag(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(ErrorMessages.getErrorMessage(error));
                }
                if (callback != null && !(error instanceof NeedLogonError)){
                    ResultBean result = new ResultBean();
                    result.setError(error);
                    callback.onResponse(result);
                }
            }
        };
    }

    /**
     * Response Listener监听器
     */
    private Response.Listener<ResultBean> createResponseListener(final ResponseCallback<ResultBean> callback, final Class<T> responseClass) {
        // Serves as the success listener for every call in this class; with a null callback the
        // response is dropped. A null result, or response data that fastjson cannot parse into
        // responseClass, reaches the callback as null. Parsed data is attached as the extra on the
        // same ResultBean, and a result without response data is passed through unchanged.
        return new Response.Listener<ResultBean>() {
            @Override
            public final void onResponse(ResultBean result) {
                if (callback != null) {
                    if(result == null){
                        callback.onResponse(null);
                    }else if(result.getResponseData() != null){
                        EpaLog.infoLogWithTag("volley", "request　observer  :" + result.getResponseData().toString());
                        try{
                            // Re-parses the toString() form of the response data into
                            // responseClass. An exception thrown by the callback call below is
                            // also caught, and the callback is then called a second time with
                            // null.
                            T t = JSON.parseObject(result.getResponseData().toString(), responseClass);
                            result.setExtra(t);
                            callback.onResponse(result);
                        }catch (Exception e){
                            callback.onResponse(null);
                        }
                    }else{
                        callback.onResponse(result);
                    }
                }
            }
        };
    }

    /**
     * Builds and queues one request: queryType 1001 posts to submitTransPays, 1002 to sendTransSms
     * and 1003 to validateSmsAndTransPays. Any other value sends nothing and never calls the
     * callback. Each branch writes its JSON by joining JsonUtil.toJsonEntry fragments, so the
     * commas must be appended between entries exactly as shown.
     */
    @Override
    public final void sendRequest(Bundle params, int queryType, final ResponseCallback<ResultBean> callback, final Class<T> responseClass) {
        FormJsonRequest jsonRequest = null;
        switch (queryType) {
            case 1001:
                StringBuilder buffer = new StringBuilder();

                // The last fixed entry has no trailing comma, so each optional block that follows
                // starts with its own "," before its entry.
                buffer.append("{")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("payOrderId"), "payOrderId")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("orderType"), "orderType")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("rate"), "rate")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("simplePass"), "simplePass")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("payPwd"), "payPwd"));

                // A cached message in PayKernelApplication is copied into the caller's Bundle as
                // ifaaMessage, overwriting any value already there, and needUpdateAuthData true is
                // added. This has to run before the check below so that the cached message is then
                // sent together with its companion fields.
                if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                    params.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
                    buffer.append(",").append(JsonUtil.toJsonEntry((Object) true, "needUpdateAuthData"));
                }

                // Any ifaaMessage, whether the caller's or one copied above, brings three
                // companion fields: FingerprintAuth's device id, a new random UUID as ifaaOutBizNo
                // (different on each call) and SdkEnvironment.protocolVersion.
                if (params.getString("ifaaMessage") != null) {
                    buffer.append(",").append(JsonUtil.toJsonEntry((Object) params.getString("ifaaMessage"), "ifaaMessage")).append(",")
                            .append(JsonUtil.toJsonEntry((Object) FingerprintAuth.getDeviceId(), "ifaaDeviceId")).append(",")
                            .append(JsonUtil.toJsonEntry((Object) UUID.randomUUID().toString(), "ifaaOutBizNo"))
                            .append(",").append(JsonUtil.toJsonEntry((Object) SdkEnvironment.protocolVersion, "ifaaVersion"));
                }


                // payMode is sent as the toString() of a list of JSON strings. The single map here
                // gives "[" + its JSON + "]", for example [{"payMoney":100,...}].
                List<String> payMode = new ArrayList<String>();
                Map<String, Object> payMap = new HashMap<String, Object>();
                payMap.put("rcsCode", params.getString("rcsCode"));
                // This call reads the Bundle key "provideCode", while the SMS calls read
                // "providerCode", so callers must set the key that each call reads.
                payMap.put("providerCode", params.getString("provideCode"));
                payMap.put("payTypeCode", params.getString("payTypeCode"));
                payMap.put("payChannelCode", params.getString("payChannelCode"));
                // Bundle.getLong returns 0 when payMoney is absent, so a missing amount is sent as
                // 0 rather than left out.
                payMap.put("payMoney", params.getLong("payMoney"));


                // quickAuthId and bankName are added only for a non-empty quickAuthId. A null or
                // empty id leaves both keys out of the payment mode.
                if(!TextUtils.isEmpty(params.getString("quickAuthId"))){
                    payMap.put("quickAuthId",params.getString("quickAuthId"));
                    payMap.put("bankName",params.getString("bankName"));
                }

                payMode.add(JSON.toJSONString(payMap));
                // The list string is passed without the (Object) cast used elsewhere, so Java
                // picks whichever toJsonEntry overload best matches a String.
                buffer.append(",").append(JsonUtil.toJsonEntry(payMode.toString(), "payMode"));

                // needCert is always written, and is false when the key is absent. The certSign
                // block below is controlled by the separate key isNeedCert, so callers that need
                // the signature must set isNeedCert.
                buffer.append(",").append(JsonUtil.toJsonEntry((Object) params.getBoolean("needCert",false),"needCert"));
                if(params.getBoolean("isNeedCert",false)){
                    // certSign goes in as a nested object holding sn, signData and signValue; any
                    // of these keys missing from the Bundle puts null into the map.
                    Map<String,Object>  certSign = new HashMap<String,Object>();
                    certSign.put("sn",params.getString("sn"));
                    certSign.put("signData",params.getString("signData"));
                    certSign.put("signValue",params.getString("signValue"));
                    buffer.append(",").append(JsonUtil.toJsonEntry((Object) certSign, "certSign"));
                }

                buffer.append("}");
                String siData = buffer.toString();

                // The whole JSON text travels AES-encrypted as the single form field "data".
                Map<String, String> pMap = new HashMap<String, String>();

                try {
                    pMap.put("data", AesCipher.encrypt(siData));
                    jsonRequest = new FormJsonRequest(UrlConfig.getInstance().sdkServiceUrl + "pays/submitTransPays.do?", pMap, createResponseListener(callback, responseClass), createErrorListener(callback));
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }

                // The request is tagged with this PayRequest instance when it is added to
                // RequestManager.
                RequestManager.getInstance().addRequestWithTag(jsonRequest, this);
                break;
            case 1002:

                // The SMS-send body holds payOrderId, smsType and one payMode entry. Unlike the
                // submit call, that entry also carries quickPayScene and reads providerCode.
                StringBuilder sbuffer = new StringBuilder();
                sbuffer.append("{")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("payOrderId"), "payOrderId")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("smsType"), "smsType"));

                List<String> payModeSms = new ArrayList<String>();
                Map<String, Object> payMapSms = new HashMap<String, Object>();
                payMapSms.put("rcsCode", params.getString("rcsCode"));
                if(!TextUtils.isEmpty(params.getString("quickAuthId"))){
                    payMapSms.put("quickAuthId",params.getString("quickAuthId"));
                    payMapSms.put("bankName",params.getString("bankName"));
                }
                payMapSms.put("providerCode", params.getString("providerCode"));
                payMapSms.put("payTypeCode", params.getString("payTypeCode"));
                payMapSms.put("payChannelCode", params.getString("payChannelCode"));
                payMapSms.put("quickPayScene", params.getString("quickPayScene"));
                payMapSms.put("payMoney", params.getLong("payMoney"));

                payModeSms.add(JSON.toJSONString(payMapSms));
                sbuffer.append(",").append(JsonUtil.toJsonEntry(payModeSms.toString(), "payMode"));
                sbuffer.append("}");

                EpaLog.infoLogWithTag("jone", "sms send request param:" + sbuffer.toString());

                String ssiData = sbuffer.toString();

                Map<String, String> sMap = new HashMap<String, String>();

                try {
                    sMap.put("data", AesCipher.encrypt(ssiData));
                    // The SMS call has its own error listener. It dismisses the shared
                    // TransferProgressDialog and toasts errors other than NeedLogonError, but
                    // never calls the callback.
                    jsonRequest = new FormJsonRequest(UrlConfig.getInstance().sdkServiceUrl + "sdkSendSms/sendTransSms.do?", sMap, createResponseListener(callback, responseClass), new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {

                            TransferProgressDialog.getInstance().dismiss();
                            if (error instanceof NeedLogonError) {
                                EpaLog.debugLogWithTag(TAG, "NeedLogonError:" + error.getMessage());
                            } else {
                                ToastUtil.showMessage(ErrorMessages.getErrorMessage(error));
                            }
                        }
                    });
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }

                RequestManager.getInstance().addRequestWithTag(jsonRequest, this);
                break;
            case 1003:


                // The SMS-check-and-pay body holds the order fields plus uuidStr, signature and
                // signTime, an smsInfo object and a payMode list with one or two entries. It
                // handles needCert and certSign the same way as the submit call.
                StringBuilder sPbuffer = new StringBuilder();

                sPbuffer.append("{")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("payOrderId"), "payOrderId")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("orderType"), "orderType")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("rate"), "rate")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("uuidStr"), "uuidStr")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("signature"), "signature")).append(",")
                        .append(JsonUtil.toJsonEntry((Object) params.getString("signTime"), "signTime"));

                List<String> payModeS = new ArrayList<String>();
                Map<String, Object> payMapS = new HashMap<String, Object>();
                payMapS.put("rcsCode", params.getString("rcsCode"));
                // Only quickAuthId is added here; this call does not send bankName.
                if(!TextUtils.isEmpty(params.getString("quickAuthId"))){
                    payMapS.put("quickAuthId",params.getString("quickAuthId"));
                }
                payMapS.put("providerCode", params.getString("providerCode"));
                payMapS.put("payTypeCode", params.getString("payTypeCode"));
                payMapS.put("payChannelCode", params.getString("payChannelCode"));
                payMapS.put("payMoney", params.getLong("payMoney"));

                payModeS.add(JSON.toJSONString(payMapS));

                // The parcelable is read from the key "salseMode" as spelled. When it is present,
                // a second payMode entry is added, and payModeS.toString() then gives "[{...},
                // {...}]" with a comma and a space between the entries.
                SalesModeBean salesModeBean = params.getParcelable("salseMode");
                Map<String, Object> salseModeMap = new HashMap<String, Object>();
                if (salesModeBean != null) {
                    // orderSaleAmount must be a decimal integer string: "1500" becomes 1500L. A
                    // null or non-numeric value throws NumberFormatException here, outside any
                    // try, so no request is queued.
                    salseModeMap.put("payMoney", Long.parseLong(salesModeBean.getOrderSaleAmount()));
                    salseModeMap.put("payChannelCode", salesModeBean.getPayChannelCode());
                    salseModeMap.put("payTypeCode", salesModeBean.getPayTypeCode());
                    salseModeMap.put("providerCode", salesModeBean.getProviderCode());
                    salseModeMap.put("rcsCode", salesModeBean.getRcsCode());
                    salseModeMap.put("activityCode", salesModeBean.getActivityCode());
                    payModeS.add(JSON.toJSONString(salseModeMap));

                }

                // smsInfo bundles four SMS values from params into one nested object; keys absent
                // from the Bundle become null values.
                Map<String, Object> saseSMS = new HashMap<String, Object>();
                saseSMS.put("smsType",params.getString("smsType"));
                saseSMS.put("smsCode",params.getString("smsCode"));
                saseSMS.put("smsSessionId",params.getString("smsSessionId"));
                saseSMS.put("paySerialNum",params.getString("paySerialNum"));

                sPbuffer.append(",").append(JsonUtil.toJsonEntry((Object) saseSMS, "smsInfo"));
                sPbuffer.append(",").append(JsonUtil.toJsonEntry(payModeS.toString(), "payMode"));


                sPbuffer.append(",").append(JsonUtil.toJsonEntry((Object) params.getBoolean("needCert",false),"needCert"));
                if(params.getBoolean("isNeedCert",false)){
                    Map<String,Object>  certSign = new HashMap<String,Object>();
                    certSign.put("sn",params.getString("sn"));
                    certSign.put("signData",params.getString("signData"));
                    certSign.put("signValue",params.getString("signValue"));
                    sPbuffer.append(",").append(JsonUtil.toJsonEntry((Object) certSign, "certSign"));
                }

                sPbuffer.append("}");

                String sdata = sPbuffer.toString();

                Map<String, String> pMapS = new HashMap<String, String>();

                try {
                    pMapS.put("data", AesCipher.encrypt(sdata));
                    jsonRequest = new FormJsonRequest(UrlConfig.getInstance().sdkServiceUrl + "pays/validateSmsAndTransPays.do?", pMapS, createResponseListener(callback, responseClass), createErrorListener(callback));
                } catch (Exception e) {
                    EpaLog.errorLog(e.getMessage());
                }

                RequestManager.getInstance().addRequestWithTag(jsonRequest, this);
                break;
            default:
                break;
        }
    }

    /**
     * 获取快捷支付和储蓄卡支付通道
     */

    public final String requestChannel(Bundle params,ResponseCallback<ResultBean> callback, Response.ErrorListener listener, Class<T> responseClass){
        // Queues the channel request and returns its URL straight away, before any response
        // arrives. Responses go through createResponseListener, while errors go only to the
        // caller's listener, so nothing in this class toasts them.
        FormJsonRequest jsonRequest = null;


        String payUrl = UrlConfig.getInstance().sdkServiceUrl;
        StringBuilder buffer = new StringBuilder();

        Map<String, Object> orderInfo = new HashMap<String, Object>();
        buffer.append("{");
        String url = payUrl + "showCashier/sdkTransShowCashier.do?";


        // The order string is wrapped as {orderInfo: ...} and sent under the key authInfo.
        orderInfo.put("orderInfo", params.getString("orderInfo"));
        buffer.append(JsonUtil.toJsonEntry((Object) orderInfo, "authInfo")).append(",");
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("deviceId", DeviceUtil.getDeviceId());                            //设备号
        deviceInfo.put("deviceName", DeviceUtil.getModel());                    //设备名称
        deviceInfo.put("deviceSysVersion", DeviceUtil.getSdkInt() + "");            //设备系统版本
        deviceInfo.put("serialNumber", DeviceUtil.getSerial());
        deviceInfo.put("wlanMacAddress", DeviceUtil.getMacAddress());            //WLAN网卡的MAC地址
        // The ifaa fields and authType "1" are included only when FingerprintAuth reports
        // availability. ifaaOutBizNo is a new random UUID on each call.
        if (FingerprintAuth.isFingerprintAvailable()) {
            deviceInfo.put("ifaaDeviceId", FingerprintAuth.getDeviceId());
            deviceInfo.put("ifaaOutBizNo", UUID.randomUUID().toString());
            deviceInfo.put("ifaaVersion", SdkEnvironment.protocolVersion);
            deviceInfo.put("authType", "1");
        }
        buffer.append(JsonUtil.toJsonEntry((Object) deviceInfo, "deviceInfo")).append(",");

        Map<String, Object> riskCtlInfo = new HashMap<String, Object>();
        LocationInfo location = PayKernelApplication.getLocation();
        // Without a location, lng, lat, province and city are still sent as empty strings, so
        // riskCtlInfo has the same keys either way.
        if (location != null) {
            riskCtlInfo.put("lng", location.getLongitude() + "");
            riskCtlInfo.put("lat", location.getLatitude() + "");
            riskCtlInfo.put("province", location.getProvince());
            riskCtlInfo.put("city", location.getCity());
        } else {
            riskCtlInfo.put("lng", "");
            riskCtlInfo.put("lat", "");
            riskCtlInfo.put("province", "");
            riskCtlInfo.put("city", "");
        }
        // ssid and wmac are filled only when the network type equals "WIFI" exactly; otherwise
        // both are sent as empty strings.
        String conType = DeviceUtil.getNetworkType(CashierApplication.getInstance());
        if (conType.equals("WIFI")) {
            riskCtlInfo.put("ssid", DeviceUtil.getWifiSsid(CashierApplication.getInstance()));
            riskCtlInfo.put("wmac", DeviceUtil.getWifiBssid(CashierApplication.getInstance()));
        } else {
            riskCtlInfo.put("ssid", "");
            riskCtlInfo.put("wmac", "");
        }
        riskCtlInfo.put("conType", conType);
        riskCtlInfo.put("devAlias", DeviceUtil.getBrandAndProduct());
        riskCtlInfo.put("sysVer", DeviceUtil.getOsVersion());
        riskCtlInfo.put("devId", DeviceUtil.getDeviceId());
        // The screen size is split on "/": "1080/1920" gives srWidth "1080" and srHeight "1920". A
        // string without "/" throws ArrayIndexOutOfBoundsException on index 1.
        String srString = DeviceUtil.getScreenSize(CashierApplication.getInstance());
        String srWidth = srString.split("/")[0];
        String srHeight = srString.split("/")[1];
        riskCtlInfo.put("srWidth", srWidth);
        riskCtlInfo.put("srHeight", srHeight);
        riskCtlInfo.put("isRoot", DeviceUtil.isRooted() ? "1" : "0");
        // A null subscriber id or line number becomes an empty string. Each getter is called
        // twice, once for the null check and once for the value.
        riskCtlInfo.put("imsi", DeviceUtil.getSubscriberId() == null ? "" : DeviceUtil.getSubscriberId());
        riskCtlInfo.put("mobNum", DeviceUtil.getLine1Number() == null ? "" : DeviceUtil.getLine1Number());
        riskCtlInfo.put("packageName", CashierApplication.getInstance().getPackageName());
        riskCtlInfo.put("appVersionNo", DeviceUtil.getVersionName(CashierApplication.getInstance()));

        // The DFP token is sent as an empty string when it is null or empty.
        riskCtlInfo.put("egoAppToken", TextUtils.isEmpty(PayKernelApplication.getDfpToken()) ? "" : PayKernelApplication.getDfpToken());
        buffer.append(JsonUtil.toJsonEntry((Object) riskCtlInfo, "riskCtlInfo")).append(",");


        buffer.append(JsonUtil.toJsonEntry((Object) "02", "platformType")).append(",");

        Map<String, Object> platFormInfo = new HashMap<String, Object>();

        // A missing appId is given a default by writing it into the caller's Bundle, so later
        // reads of params see it as well. A key that is present with a null value stays null.
        if(!params.containsKey("appId")){
            params.putString("appId","120001");
        }

        platFormInfo.put("appId", params.getString("appId"));
        // builderVersion takes SdkEnvironment.appId, not the appId read from params above.
        platFormInfo.put("sdkVersion", "2");
        platFormInfo.put("builderVersion",SdkEnvironment.appId);
        buffer.append(JsonUtil.toJsonEntry((Object) platFormInfo, "platformInfo")).append(",");


        // clientKey is the last entry, so no comma follows it before the closing brace. Its value
        // is whatever AesCipher.generateKey() returns.
        buffer.append(JsonUtil.toJsonEntry((Object) AesCipher.generateKey(), "clientKey"));
        buffer.append("}");
        String data = buffer.toString();

        Map<String, String> map = new HashMap<String, String>();
        try {
            // Unlike the AES calls in sendRequest, this body is RSA-encrypted with UrlConfig's
            // public key and then URL-encoded as UTF-8 before it goes into the data field.
            map.put("data", URLEncoder.encode(RsaUtil.encryptByPublicKey(data, UrlConfig.getInstance().publicKey), "UTF-8"));
            jsonRequest = new FormJsonRequest(url, map, createResponseListener(callback, responseClass), listener);
        } catch (Exception e) {
            EpaLog.errorLog(e.getMessage());
        }
        EpaLog.infoLogWithTag("jone1", "channel request param url: " + url);

        RequestManager.getInstance().addRequestWithTag(jsonRequest, this);

        return url;
    }

}
