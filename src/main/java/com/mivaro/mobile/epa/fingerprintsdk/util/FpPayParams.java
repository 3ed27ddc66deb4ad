/*
 * Static holder for the current fingerprint request's trade number, business number and source
 * type, set before a request and shared by every caller; the device id is read fresh from the host
 * application on each call.
 */
package com.mivaro.mobile.epa.fingerprintsdk.util;

import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

/**
 * The current fingerprint request's trade, order and source, and this device's id.
 */
public class FpPayParams {
    /**
     * All three stay null until their setter runs.
     */
    private static String tradeNo;
    private static String bizNo;
    private static String sourceType;

    public static void setTradeNo(String value) {
        tradeNo = value;
    }

    public static void setBizNo(String value) {
        bizNo = value;
    }

    public static void setSourceType(String value) {
        sourceType = value;
    }

    public static String getSourceType() {
        return sourceType;
    }

    public static String getDeviceId() {
        return DeviceInfoUtil.getDeviceId(FpApplication.getInstance());
    }
}
