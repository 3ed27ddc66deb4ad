/*
 * Builds and queues the recharge cashier's network requests. Each request body is JSON text
 * assembled by hand from bundle values, encrypted, and put into a single "data" parameter of a
 * PostRequest. The request is then queued through RequestManager with this instance as its tag.
 * sendRequest chooses one of three endpoints by flag: payment submit, SMS send or SMS validation.
 * requestCashier gathers order, device, risk-control and platform data and RSA-encrypts it for the
 * cashier endpoint. Successful responses go through createResponseListener, which parses the JSON
 * into targetClass before calling the observer; failures go to createErrorListener, an inline
 * listener or a caller-supplied one.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.request;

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
import com.mivaro.mobile.rechargepaysdk.pay.common.net.DefaultErrorListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetworkErrorMapper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.PostRequest;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.JsonUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.RsaUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * T is the class the response JSON is parsed into by createResponseListener. The class keeps no
 * per-request state, so one instance can send several requests, and each of them is tagged with
 * that same instance.
 */
public class CashierRequest<T> extends DefaultErrorListener {
    /**
     * Used as the log tag when a NeedLogonError is logged instead of being shown to the user.
     */
    public static final String TAG = CashierRequest.class.getSimpleName();

    /**
     * 网络请求
     *
     * @param bundle    参数
     * @param flag        操作flag类型
     * @param observer    回调
     * @param targetClass 泛型类型
     */
    public final void sendRequest(Bundle bundle, int flag, UpdateCallback<CashierBean> observer, Class<T> targetClass) {
        // Both start null and are assigned only inside a matching case; for the default branch
        // nothing is built or queued.
        Map<String, String> params = null;
        PostRequest volley = null;
        // The flag picks the endpoint and payload shape: 1001 submits a payment, 1002 sends an SMS
        // code and 1003 validates it. Any other value returns without sending anything.
        switch (flag) {
            case 1001:
                // The JSON object is concatenated by hand, so each field must be followed by
                // exactly one comma before the next field and none before the closing brace.
                // Optional blocks below therefore start with their own leading comma.
                StringBuilder builder = new StringBuilder();
                builder.append("{");
                builder.append(JsonUtil.objectToJsonField(bundle.getString("payOrderId"), "payOrderId")).append(",");

                builder.append(JsonUtil.objectToJsonField(bundle.getString("orderType"), "orderType")).append(",");
                builder.append(JsonUtil.objectToJsonField(bundle.getString("rate"), "rate")).append(",");
                builder.append(JsonUtil.objectToJsonField(bundle.getString("installment"), "installment")).append(",");
                builder.append(JsonUtil.objectToJsonField(bundle.getString("simplePass"), "simplePass")).append(",");
                builder.append(JsonUtil.objectToJsonField(bundle.getString("payPwd"), "payPwd"));
                // A cached pay message is copied into the caller's bundle as "ifaaMessage", which
                // is what makes the next check true. This block must stay before that check, or
                // the cached message would set needUpdateAuthData without sending the message
                // itself.
                if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                    bundle.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
                    builder.append(",").append(JsonUtil.objectToJsonField(true, "needUpdateAuthData"));
                }
                // The fingerprint fields are sent whenever an ifaaMessage exists, whether the
                // caller supplied it or it came from the cache. ifaaOutBizNo is a fresh random
                // UUID on every call, so a resend never repeats the previous value.
                if (bundle.getString("ifaaMessage") != null) {
                    builder.append(",").append(JsonUtil.objectToJsonField(bundle.getString("ifaaMessage"), "ifaaMessage")).append(",");
                    builder.append(JsonUtil.objectToJsonField(FingerprintAuth.getDeviceId(), "ifaaDeviceId")).append(",");
                    builder.append(JsonUtil.objectToJsonField(UUID.randomUUID().toString(), "ifaaOutBizNo")).append(",");
                    builder.append(JsonUtil.objectToJsonField(SdkEnvironment.protocolVersion, "ifaaVersion"));
                }
                // payMode is an array of JSON object strings. List.toString wraps the elements in
                // brackets and joins them with ", ", so a single entry {"rcsCode":"x"} becomes
                // [{"rcsCode":"x"}], which is then placed unquoted into the body.
                List<String> payModelList = new ArrayList<>();
                Map<String, Object> payMode = new HashMap<>();
                payMode.put("rcsCode", bundle.getString("rcsCode"));
                payMode.put("providerCode", bundle.getString("provideCode"));
                payMode.put("payTypeCode", bundle.getString("payTypeCode"));
                payMode.put("payChannelCode", bundle.getString("payChannelCode"));
                // Bundle.getLong returns 0 when the key is missing, so an absent amount is sent as
                // 0 rather than being left out.
                payMode.put("payMoney", bundle.getLong("payMoney"));
                // The quick-pay card fields are included only when quickAuthId is a non-empty
                // string; bankName is tied to it and never sent alone.
                if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
                    payMode.put("quickAuthId", bundle.getString("quickAuthId"));
                    payMode.put("bankName", bundle.getString("bankName"));
                }

                payModelList.add(JSON.toJSONString(payMode));
                builder.append(",").append(JsonUtil.rawToJsonField(payModelList.toString(), "payMode"));
                builder.append("}");
                LogHelper.info("mira", "payment request param built");
                params = new HashMap<>();
                try {
                    // The whole JSON text is encrypted with AesCipher and becomes the only form
                    // field. Any exception from encryption or request creation is only logged, and
                    // execution then continues to the queueing step.
                    params.put("data", AesCipher.encrypt(builder.toString()));
                    // The URL is the configured service base plus the endpoint path. The success
                    // listener parses into targetClass, and the shared error listener both shows a
                    // message and reports the error to the observer.
                    volley = new PostRequest(UrlConfig.getInstance().sdkServiceUrl + "recharge/submit.do?", params, createResponseListener(observer, targetClass),
                            createErrorListener(observer));
                } catch (Exception e) {
                    LogHelper.error(e.getMessage());
                }
                // Queued with this instance as its tag, like every request sent from this class.
                RequestManager.getInstance().addRequestWithTag(volley, this);
                break;
            // The SMS send payload carries payOrderId, smsType and orderType. Its payMode entry
            // adds quickPayScene and reads the provider from the bundle key "providerCode".
            case 1002:
                StringBuilder builder2 = new StringBuilder();
                builder2.append("{").append(JsonUtil.objectToJsonField(bundle.getString("payOrderId"), "payOrderId")).append(",");
                builder2.append(JsonUtil.objectToJsonField(bundle.getString("smsType"), "smsType")).append(",");
                builder2.append(JsonUtil.objectToJsonField(bundle.getString("orderType"), "orderType"));
                List<String> payModelList2 = new ArrayList<>();
                Map<String, Object> payMode2 = new HashMap<>();
                payMode2.put("rcsCode", bundle.getString("rcsCode"));
                if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
                    payMode2.put("quickAuthId", bundle.getString("quickAuthId"));
                    payMode2.put("bankName", bundle.getString("bankName"));
                }
                payMode2.put("providerCode", bundle.getString("providerCode"));
                payMode2.put("payTypeCode", bundle.getString("payTypeCode"));
                payMode2.put("payChannelCode", bundle.getString("payChannelCode"));
                payMode2.put("quickPayScene", bundle.getString("quickPayScene"));
                payMode2.put("payMoney", bundle.getLong("payMoney"));
                payModelList2.add(JSON.toJSONString(payMode2));
                builder2.append(",").append(JsonUtil.rawToJsonField(payModelList2.toString(), "payMode"));
                builder2.append("}");
                LogHelper.info("mira", "sms send request param:" + builder2.toString());
                params = new HashMap<>();
                try {
                    params.put("data", AesCipher.encrypt(builder2.toString()));
                    volley = new PostRequest(UrlConfig.getInstance().sdkServiceUrl + "recharge/sendSms.do?", params, createResponseListener(observer, targetClass),
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    LoadingDialog2.getInstance().dismiss();
                                    if (error instanceof NeedLogonError) {
                                        LogHelper.debug(TAG, "NeedLogonError:" + error.getMessage());
                                    } else {
                                        ToastUtil.showMessage(NetworkErrorMapper.getErrorMessage(error));
                                    }
                                }
                            });
                } catch (Exception e) {
                    LogHelper.error(e.getMessage());
                }
                RequestManager.getInstance().addRequestWithTag(volley, this);
                break;
            // The SMS validation payload adds the signature fields, an smsInfo object and a
            // payMode array that can hold one or two entries.
            case 1003:
                StringBuilder builder3 = new StringBuilder();
                builder3.append("{").append(JsonUtil.objectToJsonField(bundle.getString("payOrderId"), "payOrderId")).append(",");
                builder3.append(JsonUtil.objectToJsonField(bundle.getString("orderType"), "orderType")).append(",");
                builder3.append(JsonUtil.objectToJsonField(bundle.getString("rate"), "rate")).append(",");
                builder3.append(JsonUtil.objectToJsonField(bundle.getString("uuidStr"), "uuidStr")).append(",");
                builder3.append(JsonUtil.objectToJsonField(bundle.getString("signature"), "signature")).append(",");
                builder3.append(JsonUtil.objectToJsonField(bundle.getString("signTime"), "signTime"));

                List<String> payModelList3 = new ArrayList<>();
                Map<String, Object> payMode3 = new HashMap<>();
                payMode3.put("rcsCode", bundle.getString("rcsCode"));
                if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
                    payMode3.put("quickAuthId", bundle.getString("quickAuthId"));
                    payMode3.put("bankName", bundle.getString("bankName"));
                }
                payMode3.put("providerCode", bundle.getString("providerCode"));
                payMode3.put("payTypeCode", bundle.getString("payTypeCode"));
                payMode3.put("payChannelCode", bundle.getString("payChannelCode"));
                payMode3.put("payMoney", bundle.getLong("payMoney"));
                payModelList3.add(JSON.toJSONString(payMode3));

                // The optional sales entry is read from the parcelable key "salseMode". When it is
                // present, a second payMode entry is added and the array prints as [{...}, {...}].
                // Its amount goes through Long.parseLong, so an amount such as "1500" becomes
                // 1500, while a non-numeric or null amount throws before any request is built.
                SalesModeBean salesModeBean = bundle.getParcelable("salseMode");
                Map<String, Object> payMode4 = new HashMap<>();
                if (salesModeBean != null) {
                    payMode4.put("payMoney", Long.parseLong(salesModeBean.getSalesAmount()));
                    payMode4.put("payChannelCode", salesModeBean.getPayChannelCode());
                    payMode4.put("payTypeCode", salesModeBean.getPayTypeCode());
                    payMode4.put("providerCode", salesModeBean.getProviderCode());
                    payMode4.put("rcsCode", salesModeBean.getRcsCode());
                    payMode4.put("activityCode", salesModeBean.getActivityCode());
                    payModelList3.add(JSON.toJSONString(payMode4));
                }

                // smsInfo is appended as a nested object field. Its four values come straight from
                // the bundle, and missing keys give null values.
                Map<String, Object> smsMode = new HashMap<>();
                smsMode.put("smsType", bundle.getString("smsType"));
                smsMode.put("smsCode", bundle.getString("smsCode"));
                smsMode.put("smsSessionId", bundle.getString("smsSessionId"));
                smsMode.put("paySerialNum", bundle.getString("paySerialNum"));
                builder3.append(",").append(JsonUtil.mapToJsonField(smsMode, "smsInfo"));

                // payMode must be appended after smsInfo and before the closing brace, so that the
                // comma placement stays valid.
                builder3.append(",").append(JsonUtil.rawToJsonField(payModelList3.toString(), "payMode"));
                builder3.append("}");
                LogHelper.info("mira", "sms payment request param built");
                params = new HashMap<>();
                try {
                    params.put("data", AesCipher.encrypt(builder3.toString()));
                    volley = new PostRequest(UrlConfig.getInstance().sdkServiceUrl + "recharge/validateSms.do?", params, createResponseListener(observer, targetClass),
                            createErrorListener(observer));
                } catch (Exception e) {
                    LogHelper.error(e.getMessage());
                }
                RequestManager.getInstance().addRequestWithTag(volley, this);
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求收银台结构
     *
     * @param bundle      参数
     * @param observer      回调
     * @param errorListener 错误回调
     * @param targetClass   泛型类型
     */
    public final String requestCashier(Bundle bundle, UpdateCallback<CashierBean> observer, Response.ErrorListener errorListener, Class<T> targetClass) {
        // The body holds authInfo, deviceInfo, riskCtlInfo, platformType, platformInfo and
        // clientKey in that order. It is RSA-encrypted and posted to the showCashier endpoint. The
        // method returns the URL it targeted, whether or not the request could be built.
        String sdkUrl = UrlConfig.getInstance().sdkServiceUrl;
        StringBuilder buffer = new StringBuilder();
        //处理鉴权信息
        Map<String, Object> authInfo = new HashMap<>();
        buffer.append("{");
        //鉴权传入字段
        sdkUrl = sdkUrl + "recharge/showCashier.do?";
        // orderInfo is passed through unchanged as the only authInfo field.
        String orderInfo = bundle.getString("orderInfo");
        authInfo.put("orderInfo", orderInfo);

        buffer.append(JsonUtil.mapToJsonField(authInfo, "authInfo")).append(",");
        /**
         *获取设备信息1
         */
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceId", DeviceInfoUtil.getDeviceId());
        deviceInfo.put("deviceName", DeviceInfoUtil.getModel());
        deviceInfo.put("deviceSysVersion", "" + DeviceInfoUtil.getVersionSDKINT());
        deviceInfo.put("serialNumber", DeviceInfoUtil.getSerialNum());
        deviceInfo.put("wlanMacAddress", DeviceInfoUtil.getMacAddress());
        // The fingerprint identifiers and authType "1" are added only when FingerprintAuth reports
        // fingerprint support; otherwise deviceInfo has only the five basic fields.
        if(FingerprintAuth.isFingerprintAvailable()){
            deviceInfo.put("ifaaDeviceId", FingerprintAuth.getDeviceId());
            deviceInfo.put("ifaaOutBizNo", UUID.randomUUID().toString());
            deviceInfo.put("ifaaVersion", SdkEnvironment.protocolVersion);
            deviceInfo.put("authType","1");
        }
        buffer.append(JsonUtil.mapToJsonField(deviceInfo, "deviceInfo")).append(",");

        /**
         *获取设备信息2
         */
        Map<String, Object> deviceInfoRiskCtl = new HashMap<>();
        // Without a location, the four keys are still sent as empty strings, so the riskCtlInfo
        // shape does not depend on location being available.
        LocationInfo location = PayKernelApplication.getLocation();
        if (location != null) {
            deviceInfoRiskCtl.put("lng", "" + location.getLongitude());
            deviceInfoRiskCtl.put("lat", "" + location.getLatitude());
            deviceInfoRiskCtl.put("province", location.getProvince());
            deviceInfoRiskCtl.put("city", location.getCity());
        } else {
            deviceInfoRiskCtl.put("lng", "");
            deviceInfoRiskCtl.put("lat", "");
            deviceInfoRiskCtl.put("province", "");
            deviceInfoRiskCtl.put("city", "");
        }
        //仅在WIFI连接时获取SSID和MAC
        String connectionType = DeviceInfoUtil.getNetworkType(CashierApplication.getInstance());
        // SSID and BSSID are collected only when the network type is exactly "WIFI"; any other
        // type sends empty strings. conType is sent in both cases.
        if (connectionType.equals("WIFI")) {
            deviceInfoRiskCtl.put("ssid", DeviceInfoUtil.getConnectWifiSsid(CashierApplication.getInstance()));
            deviceInfoRiskCtl.put("wmac", DeviceInfoUtil.getWifiBSSID(CashierApplication.getInstance()));
        } else {
            deviceInfoRiskCtl.put("ssid", "");
            deviceInfoRiskCtl.put("wmac", "");
        }
        deviceInfoRiskCtl.put("conType", connectionType);
        deviceInfoRiskCtl.put("devAlias", DeviceInfoUtil.getPhoneInfo());
        deviceInfoRiskCtl.put("sysVer", DeviceInfoUtil.getOsInfo());
        deviceInfoRiskCtl.put("devId", DeviceInfoUtil.getDeviceId());
        // The resolution is expected as "width/height", for example "1080/1920", which gives
        // srWidth "1080" and srHeight "1920". A value with no "/" would make index 1 throw
        // ArrayIndexOutOfBoundsException.
        String resolution = DeviceInfoUtil.getResolution(CashierApplication.getInstance());
        String width = resolution.split("/")[0];
        String height = resolution.split("/")[1];
        deviceInfoRiskCtl.put("srWidth", width);
        deviceInfoRiskCtl.put("srHeight", height);
        // The root check is sent as the string "1" or "0" rather than as a JSON boolean.
        deviceInfoRiskCtl.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");
        // A null IMSI or phone number is sent as an empty string, so these keys are never null.
        deviceInfoRiskCtl.put("imsi", DeviceInfoUtil.getIMSI() == null ? "" : DeviceInfoUtil.getIMSI());
        deviceInfoRiskCtl.put("mobNum", DeviceInfoUtil.getTelNum() == null ? "" : DeviceInfoUtil.getTelNum());
        deviceInfoRiskCtl.put("packageName", CashierApplication.getInstance().getPackageName());
        deviceInfoRiskCtl.put("appVersionNo", DeviceInfoUtil.getVerName(CashierApplication.getInstance()));
        // The stored token is sent under the key egoAppToken, with an empty string when none is
        // set.
        deviceInfoRiskCtl.put("egoAppToken", TextUtils.isEmpty(PayKernelApplication.getDfpToken()) ? "" : PayKernelApplication.getDfpToken());
        buffer.append(JsonUtil.mapToJsonField(deviceInfoRiskCtl, "riskCtlInfo")).append(",");
        /**
         *获取平台信息
         */
        buffer.append(JsonUtil.objectToJsonField("02", "platformType")).append(",");
        Map<String, Object> platformInfo = new HashMap<>();
        // The default appId is written into the caller's bundle only when the key is absent. A key
        // that is present but holds null keeps null.
        if (!bundle.containsKey("appId")) {
            bundle.putString("appId", "120001");
        }
        platformInfo.put("appId", bundle.getString("appId"));
        //sdk收银台标识一直置为2。
        platformInfo.put("sdkVersion", "2");
        platformInfo.put("builderVersion", SdkEnvironment.appId);
        buffer.append(JsonUtil.mapToJsonField(platformInfo, "platformInfo")).append(",");

        // A new AES key is generated on every call and sent as clientKey inside the RSA-encrypted
        // body. Two cashier requests therefore never carry the same key.
        String aesKey = AesCipher.generateKey();
        buffer.append(JsonUtil.objectToJsonField(aesKey, "clientKey"));
        buffer.append("}");
        LogHelper.info("mira1", "channel request param built");
        PostRequest volley1 = null;
        Map<String, String> params = new HashMap<>();
        try {
            // The body is encrypted with the configured RSA public key and then URL-encoded as
            // UTF-8. The sendRequest payloads go into "data" without URL-encoding.
            params.put("data", URLEncoder.encode(RsaUtil.encryptByPublicKey(buffer.toString(), UrlConfig.getInstance().publicKey), "UTF-8"));
            // Failures go to the caller's errorListener instead of createErrorListener, so this
            // class neither shows a toast nor notifies the observer for them.
            volley1 = new PostRequest(sdkUrl, params, createResponseListener(observer, targetClass),
                    errorListener);
        } catch (Exception e) {
            LogHelper.error(e.getMessage());
        }
        LogHelper.info("mira1", "channel request param url: " + sdkUrl);
        RequestManager.getInstance().addRequestWithTag(volley1, this);
        // Returns the full endpoint URL, including the trailing "?", even when building the
        // request threw an exception and it was only logged.
        return sdkUrl;
    }

    /**
     * A NeedLogonError is only logged at debug level, with no toast and no observer call. Any
     * other error shows the mapped message and delivers a new CashierBean that carries only the
     * error, so the observer can tell a failure from a result.
     */
    private Response.ErrorListener createErrorListener(final UpdateCallback<CashierBean> observer) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NeedLogonError) {
                    LogHelper.debug(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    String notify = NetworkErrorMapper.getErrorMessage(error);
                    ToastUtil.showMessage(notify);
                }
                if (observer != null && !(error instanceof NeedLogonError)) {
                    CashierBean responseData = new CashierBean();
                    responseData.setError(error);
                    observer.onUpdate(responseData);
                }
            }
        };
    }

    /**
     * A null response reaches the observer as null. A response with a JSON object is parsed into
     * targetClass, stored on the same bean and delivered. A parse failure also delivers null. A
     * non-null response without a JSON object produces no callback at all, and nothing happens
     * when the observer is null.
     */
    private Response.Listener<CashierBean> createResponseListener(final UpdateCallback<CashierBean> observer, final Class<T> targetClass) {
        return new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean response) {
                if (observer != null) {
                    if (response == null) {
                        observer.onUpdate(null);
                        return;
                    }
                    if (response.getJsonObject() != null) {
                        LogHelper.info("volley", "request　observer  :" + response.getJsonObject().toString());
                        try {
                            T tempBean = JSON.parseObject(response.getJsonObject().toString(), targetClass);
                            response.setResponseData(tempBean);
                            observer.onUpdate(response);
                        } catch (Exception e) {
                            observer.onUpdate(null);
                        }
                    }
                }
            }
        };
    }
}
