/*
 * Immutable holder: all six values are set once in the constructor and only read through getters,
 * and none is checked for null. All parameters are strings, so swapping latitude and longitude, or
 * province and city, at a call site would still compile.
 */
package com.mivaro.mobile.epa.paypwdmanager.model;

/**
 * Client values the host hands to setPayPwd: app token, location and device id.
 */
public final class PpmInfo {
    private final String appToken;
    private final String curProvince;
    private final String curCity;
    private final String latitude;
    private final String longitude;
    private final String mobileDeviceId;

    public PpmInfo(String appToken, String curProvince, String curCity, String latitude, String longitude,
                   String mobileDeviceId) {
        this.appToken = appToken;
        this.curProvince = curProvince;
        this.curCity = curCity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mobileDeviceId = mobileDeviceId;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getCurProvince() {
        return curProvince;
    }

    public String getCurCity() {
        return curCity;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobileDeviceId() {
        return mobileDeviceId;
    }
}
