/*
 * Holds an immutable town or street of a district, read from JSON with its B2C code, PD code, name
 * and an expiry time kept as given.
 */
package com.mivaro.service.ebuy.service.location.model;

import org.json.JSONObject;

/**
 * 乡镇街道 of a district.
 */
public class Town {
    private final String b2cCode;
    private final String pdCode;
    private final String name;
    private final District district;
    private final long expiredTime;

    /** Reads townCode, townPDCode and townName. */
    public Town(District district, JSONObject json, long expiredTime) {
        // json must not be null, since unlike Store no empty object is substituted; missing keys
        // read as empty strings.
        this.b2cCode = json.optString("townCode");
        this.pdCode = json.optString("townPDCode");
        this.name = json.optString("townName");
        this.district = district;
        this.expiredTime = expiredTime;
    }

    public String getB2cCode() {
        return b2cCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    public String getName() {
        return name;
    }

    public District getDistrict() {
        return district;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
