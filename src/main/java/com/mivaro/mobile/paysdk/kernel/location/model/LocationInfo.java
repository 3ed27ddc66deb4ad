/*
 * Holds a latitude, longitude, province and city given to the constructor; the class has no
 * setters, so the getters return exactly those values.
 */
package com.mivaro.mobile.paysdk.kernel.location.model;

/**
 * The host app's location, handed in through PayKernelApplication.setLocation and sent with the
 * risk data.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private String province;
    private String city;

    public LocationInfo(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * getLat and getLng read the same fields as getLatitude and getLongitude.
     */
    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
