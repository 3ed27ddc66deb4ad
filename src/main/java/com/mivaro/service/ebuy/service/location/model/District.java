package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * 区县 of a city, cached in the database with the time it was fetched.
 */
@DatabaseTable(tableName = "district")
public class District {
    @DatabaseField(columnName = "b2c_code", id = true)
    private String b2cCode;
    @DatabaseField(columnName = "pd_code")
    private String pdCode;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "city_code")
    private String cityCode;
    @DatabaseField(columnName = "expired_time")
    private long expiredTime;

    private City city;

    District() {
        // ORMLite
    }

    /** Reads districtCode, districtPDCode and districtName. */
    public District(City city, JSONObject json, long expiredTime) {
        this.b2cCode = json.optString("districtCode");
        this.pdCode = json.optString("districtPDCode");
        this.name = json.optString("districtName");
        this.cityCode = city.getB2cCode();
        this.city = city;
        this.expiredTime = expiredTime;
    }

    /** the city it was made with; null for a row read from the database */
    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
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

    public String getCityCode() {
        return cityCode;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
