/*
 * Maps one city to an ORMLite row keyed by its B2C code, with its PD and MDM codes, its name and
 * an expiry time. It also copies its province's B2C code, PD code and name, so the province can be
 * rebuilt without a join. Rows are built from a province and a JSON object, or by ORMLite through
 * the package-private no-argument constructor.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 城市 of a province, cached in the database with the time it was fetched.
 */
@DatabaseTable(tableName = "city")
public class City {
    /**
     * This is the id column, so createOrUpdate and lookups by b2c_code treat it as unique.
     */
    @DatabaseField(columnName = "b2c_code", id = true)
    private String b2cCode;
    @DatabaseField(columnName = "pd_code")
    private String pdCode;
    @DatabaseField(columnName = "mdm_code")
    private String mdmCode;
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Holds the province's B2C code; the city DAO filters and deletes by this column.
     */
    @DatabaseField(columnName = "province_code")
    private String provinceCode;
    @DatabaseField(columnName = "province_pd_code")
    private String provincePdCode;
    @DatabaseField(columnName = "province_name")
    private String provinceName;
    /**
     * Stored as given; nothing here compares it with the clock.
     */
    @DatabaseField(columnName = "expired_time")
    private long expiredTime;

    /**
     * ORMLite creates rows through this constructor and then fills the fields from columns.
     */
    City() {
        // ORMLite
    }

    /** Reads cityCode, cityPDCode, cityMDMCode and cityName. */
    public City(Province province, JSONObject json, long expiredTime) {
        // optString yields an empty string for a missing key, so absent values become "" and never
        // null.
        this.b2cCode = json.optString("cityCode");
        this.pdCode = json.optString("cityPDCode");
        this.mdmCode = json.optString("cityMDMCode");
        this.name = json.optString("cityName");
        this.provinceCode = province.getB2cCode();
        this.provincePdCode = province.getPdCode();
        this.provinceName = province.getName();
        this.expiredTime = expiredTime;
    }

    public Province getProvince() {
        // Builds a new Province on each call from the copied columns. Its expiredTime stays 0,
        // because the three-argument constructor does not set it.
        return new Province(provinceCode, provincePdCode, provinceName);
    }

    public String getB2cCode() {
        return b2cCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    public String getName() {
        return name;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
