/*
 * Maps a province to an ORMLite row keyed by B2C code, with a PD code, a name and an expiry time.
 * It is built from JSON, from three plain values, or by ORMLite.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 省份, cached in the database with the time it was fetched.
 */
@DatabaseTable(tableName = "province")
public class Province {
    /**
     * This is the id column, so createOrUpdate overwrites a province with the same B2C code.
     */
    @DatabaseField(columnName = "b2c_code", id = true)
    private String b2cCode;
    @DatabaseField(columnName = "pd_code")
    private String pdCode;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "expired_time")
    private long expiredTime;

    Province() {
        // ORMLite
    }

    /**
     * Leaves expiredTime at 0; City.getProvince uses this form to rebuild a province from its
     * copied columns.
     */
    public Province(String b2cCode, String pdCode, String name) {
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.name = name;
    }

    /** Reads provinceCode, provincePDCode and provinceName. */
    public Province(JSONObject json, long expiredTime) {
        // Missing keys read as empty strings through optString.
        this(json.optString("provinceCode"), json.optString("provincePDCode"), json.optString("provinceName"));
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

    public long getExpiredTime() {
        return expiredTime;
    }
}
