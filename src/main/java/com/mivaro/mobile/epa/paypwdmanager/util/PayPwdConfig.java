/*
 * Holds the current pay-password flow's session, device, location and merchant values in static
 * fields behind static getters and setters, so every screen and request in the process reads one
 * shared copy. Nothing here synchronises or clears them: a value stays until it is set again, and
 * a field never set reads as null. setClientInfo writes the token and location together; the
 * others change one at a time.
 */
package com.mivaro.mobile.epa.paypwdmanager.util;

import org.apache.http.client.CookieStore;

/**
 * Values of the current pay-password flow, written by PayPwdManager.setPayPwd and read by its
 * screens and requests.
 */
public final class PayPwdConfig {
    /**
     * Static fields live only as long as the process and are not saved with activity state, so
     * after the process is recreated every field reads null until set again.
     */
    private static String custNum;
    /**
     * The CookieStore is kept by reference, so every caller of getCookieStore shares and can
     * change the same store.
     */
    private static CookieStore cookieStore;
    private static String logonIdLogin;
    private static String mobileDeviceId;
    private static String appToken;
    private static String curCity;
    private static String curProvince;
    /**
     * Latitude and longitude are kept as the text passed to setClientInfo; no parsing or range
     * check happens here.
     */
    private static String latitude;
    private static String longitude;
    private static String sourceType;
    private static String logonId;
    private static String authToken;
    private static String contactPhone;
    private static String rmdNum;
    private static String appId;
    private static String appVersion;
    private static String channel;
    private static String deviceId;
    private static String deviceModel;
    private static String osVersion;
    private static String userId;
    private static String merchantId;
    private static String merchantKey;

    private PayPwdConfig() {
    }

    public static void setCustNum(String value) {
        custNum = value;
    }

    public static String getCustNum() {
        return custNum;
    }

    public static void setCookieStore(CookieStore value) {
        cookieStore = value;
    }

    public static CookieStore getCookieStore() {
        return cookieStore;
    }

    public static void setLogonIdLogin(String value) {
        logonIdLogin = value;
    }

    public static void setMobileDeviceId(String value) {
        mobileDeviceId = value;
    }

    public static String getMobileDeviceId() {
        return mobileDeviceId;
    }

    /**
     * Sets all five client values in one call, so token, city, province and coordinates always
     * come from the same call; passing null for one clears it.
     */
    public static void setClientInfo(String token, String city, String province, String lat, String lng) {
        appToken = token;
        curCity = city;
        curProvince = province;
        latitude = lat;
        longitude = lng;
    }

    public static String getAppToken() {
        return appToken;
    }

    public static String getCurCity() {
        return curCity;
    }

    public static String getCurProvince() {
        return curProvince;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setSourceType(String value) {
        sourceType = value;
    }

    public static String getSourceType() {
        return sourceType;
    }

    public static void setLogonId(String value) {
        logonId = value;
    }

    public static String getLogonId() {
        return logonId;
    }

    public static void setAuthToken(String value) {
        authToken = value;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static void setContactPhone(String value) {
        contactPhone = value;
    }

    public static String getContactPhone() {
        return contactPhone;
    }

    public static String getRmdNum() {
        return rmdNum;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static String getMerchantKey() {
        return merchantKey;
    }
}
