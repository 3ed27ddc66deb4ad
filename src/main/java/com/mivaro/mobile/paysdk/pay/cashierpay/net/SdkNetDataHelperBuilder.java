/*
 * A shared base for the cashier network helpers. Subclasses implement the three abstract send
 * entry points and reuse the body pieces built here: device, risk-control and platform maps, plus
 * appenders that add comma-prefixed JSON fields to a body already holding at least one field. The
 * builders read device, location, sensor and preference state from static application objects on
 * each call, so every request reflects the current state. getRequestObserver turns a raw
 * CashierResponse into a typed attachment before passing it to the UpdateCallback.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.location.model.LocationInfo;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class SdkNetDataHelperBuilder<T> extends BaseRequest {
    public abstract void sendNetRequestWithErrorListener(Bundle param, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type);

    public abstract void sendNetRequest(Bundle param, int requestCode, UpdateCallback<CashierResponse> listener, Class<T> type);

    /**
     * Returns a String to the caller; both helpers shown here return null.
     */
    public abstract String sendNetRequestWithErrorListenerBySn(Bundle param, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type);

    /**
     * 设备信息
     */
    protected Map<String, Object> deviceInfoMap() {
        // The base entries are always present. Four ifaa entries are added only when fingerprint
        // auth is available. ifaaOutBizNo is a new random UUID on every call, so no two requests
        // share it.
        Map<String, Object> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("deviceId", DeviceInfoUtil.getDeviceId());
        deviceInfoMap.put("deviceName", DeviceInfoUtil.getModel());
        deviceInfoMap.put("deviceSysVersion", "" + DeviceInfoUtil.getVersionSDKINT());
        deviceInfoMap.put("serialNumber", DeviceInfoUtil.getSerialNum());
        deviceInfoMap.put("wlanMacAddress", DeviceInfoUtil.getMacAddress());
        if (FingerprintAuth.isFingerprintAvailable()) {
            deviceInfoMap.put("ifaaDeviceId", FingerprintAuth.getDeviceId());
            deviceInfoMap.put("ifaaOutBizNo", UUID.randomUUID().toString());
            deviceInfoMap.put("ifaaVersion", SdkEnvironment.protocolVersion);
            deviceInfoMap.put("authType", "1");
        }
        return deviceInfoMap;
    }

    /**
     * 准入信息
     */
    protected Map<String, Object> riskCtlInfoMap() {
        Map<String, Object> riskCtlInfoMap = new HashMap<>();
        LocationInfo locationInfo = PayKernelApplication.getLocation();
        String ssid = null;
        String wmac = null;
        // Without a location, the four location keys are still sent as empty strings, so the map's
        // key set does not depend on location.
        if (locationInfo != null) {
            riskCtlInfoMap.put("lng", "" + locationInfo.getLng());
            riskCtlInfoMap.put("lat", "" + locationInfo.getLat());

            riskCtlInfoMap.put("province", locationInfo.getProvince());
            riskCtlInfoMap.put("city", locationInfo.getCity());
        } else {
            riskCtlInfoMap.put("lng", "");
            riskCtlInfoMap.put("lat", "");
            riskCtlInfoMap.put("province", "");
            riskCtlInfoMap.put("city", "");
        }
        String conType = DeviceInfoUtil.getNetworkType(CashierApplication.getInstance());

        // ssid and wmac are filled only when the network type string is exactly "WIFI"; otherwise
        // both are empty. conType itself is stored as returned, even when it is null.
        if (conType != null && conType.equals("WIFI")) {
            ssid = DeviceInfoUtil.getConnectWifiSsid(CashierApplication.getInstance());
            wmac = DeviceInfoUtil.getWifiBSSID(CashierApplication.getInstance());
            riskCtlInfoMap.put("ssid", ssid);
            riskCtlInfoMap.put("wmac", wmac);
        } else {
            riskCtlInfoMap.put("ssid", "");
            riskCtlInfoMap.put("wmac", "");
        }
        riskCtlInfoMap.put("conType", conType);
        riskCtlInfoMap.put("devAlias", DeviceInfoUtil.getPhoneInfo());
        riskCtlInfoMap.put("sysVer", DeviceInfoUtil.getOsInfo());
        riskCtlInfoMap.put("devId", DeviceInfoUtil.getDeviceId());
        String pixes = DeviceInfoUtil.getResolution(CashierApplication.getInstance());
        // The resolution must have the form "width/height". For example, "1080/1920" gives srWidth
        // "1080" and srHeight "1920". A value without "/" makes the [1] index throw.
        String srWidth = pixes.split("/")[0];
        String srHeight = pixes.split("/")[1];
        riskCtlInfoMap.put("srWidth", srWidth);
        riskCtlInfoMap.put("srHeight", srHeight);
        riskCtlInfoMap.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");
        // A null IMSI or phone number is sent as an empty string; each getter is called twice.
        riskCtlInfoMap.put("imsi", DeviceInfoUtil.getIMSI() == null ? "" : DeviceInfoUtil.getIMSI());
        riskCtlInfoMap.put("mobNum", DeviceInfoUtil.getTelNum() == null ? "" : DeviceInfoUtil.getTelNum());
        riskCtlInfoMap.put("packageName", CashierApplication.getInstance().getPackageName());
        riskCtlInfoMap.put("appVersionNo", DeviceInfoUtil.getVerName(CashierApplication.getInstance()));
        String dfpToken = PayKernelApplication.getDfpToken();
        // A null or empty device-fingerprint token is sent as an empty string.
        riskCtlInfoMap.put("egoAppToken", TextUtils.isEmpty(dfpToken) ? "" : dfpToken);
        // The gyroscope and battery readings are added only when the host package name equals this
        // fixed value. The values are passed through unchanged, including null.
        if (CashierApplication.getInstance().getPackageName().equals("com.mivaro.mobile.epa")) {
            String sX = PayKernelApplication.getsSensorX();
            String sY = PayKernelApplication.getsSensorY();
            String sZ = PayKernelApplication.getsSensorZ();
            String batteryPercent = PayKernelApplication.getsBatteryPercent();
            riskCtlInfoMap.put("gyrosX", sX);
            riskCtlInfoMap.put("gyrosY", sY);
            riskCtlInfoMap.put("gyrosZ", sZ);
            riskCtlInfoMap.put("electricity", batteryPercent);
        }
        return riskCtlInfoMap;
    }

    /**
     * ifaa支付相关参数
     */
    protected void executeIfaaPayParam(Bundle bundleParam, StringBuilder jonsonBuilder) {
        // Nothing is appended unless the bundle holds ifaaMessage. Each of the four fields starts
        // with ",", so the caller must already have written a field. ifaaOutBizNo here is a fresh
        // UUID, separate from the one in deviceInfoMap.
        if (bundleParam.getString("ifaaMessage") != null) {
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("ifaaMessage"), "ifaaMessage"))
                    .append(",").append(JsonUtils.buildJsonParamByStrObject(FingerprintAuth.getDeviceId(), "ifaaDeviceId"))
                    .append(",").append(JsonUtils.buildJsonParamByStrObject(UUID.randomUUID().toString(), "ifaaOutBizNo"))
                    .append(",").append(JsonUtils.buildJsonParamByStrObject(SdkEnvironment.protocolVersion, "ifaaVersion"));
        }
    }

    /**
     * 平台信息
     */
    protected Map<String, Object> platFormInfoMap(Bundle bundleParam) {
        Map<String, Object> platFormInfoMap = new HashMap<>();
        // containsKey is used, so a missing appId is written back into the caller's bundle as the
        // default, while an appId key stored with a null value stays null.
        if (!bundleParam.containsKey("appId")) {
            bundleParam.putString("appId", "120001");
        }
        platFormInfoMap.put("appId", bundleParam.getString("appId"));
        platFormInfoMap.put("sdkVersion", "2");
        // builderVersion takes SdkEnvironment.appId, whereas the appId entry comes from the
        // bundle.
        platFormInfoMap.put("builderVersion", SdkEnvironment.appId);
        return platFormInfoMap;
    }

    /**
     * 添加开关
     */
    protected void addLocalLeadSwitch(StringBuilder jonsonBuilder) {
        //指纹引导开关
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(),
                "fingerPaySwitch", false)) {
            // Each of the three preference flags defaults to false and independently appends a "1"
            // guide field, prefixed with ",".
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject
                    ("1", "fingerprintGuide"));
        }
        // 闪付引导开关
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(),
                "flashingPaySwitch", false)) {
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject
                    ("1", "jotpayGuide"));
        }
        // sdk免密引导
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(),
                "fastPaySwitch", false)) {
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject
                    ("1", "singleclickpayGuide"));
        }
    }

    /**
     * When the listener is null, responses are ignored entirely. On a successful parse, the same
     * response object is passed on with the parsed bean attached through setAttachment, so callers
     * read the bean from the attachment.
     */
    protected Response.Listener<CashierResponse> getRequestObserver(
            final UpdateCallback<CashierResponse> listener, final Class<T> type) {
        return new Response.Listener<CashierResponse>() {
            @Override
            public void onResponse(CashierResponse response) {

                // A null response, or one whose responseData is null, gives onUpdate(null).
                // Otherwise responseData is parsed into type and attached to the response.
                if (null != listener) {
                    if (null == response) {
                        listener.onUpdate(null);
                    } else {
                        if (null != response.getResponseData()) {
                            LogUtils.i("volley", "request　observer  :" + response.getResponseData().toString());
                            try {
                                // responseData is turned into text with toString and parsed by
                                // fastjson into type. A parse exception leads to onUpdate(null)
                                // and a return, so the success callback is not also issued.
                                T responseData = JSON.parseObject(response.getResponseData().toString(), type);
                                response.setAttachment(responseData);

                            } catch (Exception e) {
                                LogUtils.i("volley", "error　observer  :" + e.toString());
                                listener.onUpdate(null);
                                return;
                            }
                            if (null != listener) {
                                listener.onUpdate(response);
                            }
                        } else {
                            listener.onUpdate(null);
                        }
                    }
                }
            }
        };
    }
}
