/* Stand-in for the Baidu location SDK's fix (the SDK is not served by Maven Central): the members the app reads,
   filled by the stand-in LocationClient from Android's fix and address. */
package com.baidu.location;

import android.location.Address;

public class BDLocation {
    /** a fix from the satellites */
    public static final int TypeGpsLocation = 61;
    /** no fix to be had */
    public static final int TypeCriteriaException = 62;
    /** a fix from the network */
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String time;
    private float radius;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getTime() {
        return time;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setTime(String time) {
        this.time = time;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    /** the place's province, city, district, street and whole address line */
    void setAddress(Address address) {
        this.province = address.getAdminArea();
        this.city = address.getLocality();
        this.district = address.getSubLocality();
        this.street = address.getThoroughfare();
        this.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }
}
