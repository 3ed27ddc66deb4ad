/*
 * Holds a serializable address with the names and codes of a province, city, district and town,
 * all starting as empty strings. The City constructor fills only the province and city parts,
 * while fromJSON reads every field. toJSON writes the same twelve keys that fromJSON reads, so the
 * two forms match. Equality and hashing use only the PD codes of the city, district and town.
 * Names and B2C codes are ignored, so two addresses that differ only in those are equal.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 地址: province, city, district and town with their names and codes (B2C and PD codes).
 */
public class SNAddress implements Serializable {
    /**
     * Fields start as "" rather than null, so a new address reports empty values. The City
     * constructor may later set null where the city's columns are null.
     */
    private String provinceName = "";
    private String provinceB2CCode = "";
    private String cityName = "";
    private String cityB2CCode = "";
    private String cityPDCode = "";
    private String cityMDMCode = "";
    private String districtName = "";
    private String districtB2CCode = "";
    private String districtPDCode = "";
    private String townName = "";
    private String townB2CCode = "";
    private String townPDCode = "";

    public SNAddress() {
    }

    /** The address of a city (its province and the city; no district or town). */
    public SNAddress(City city) {
        // getProvince rebuilds the province from codes stored on the city, so no database read
        // happens here.
        Province province = city.getProvince();
        provinceName = province.getName();
        provinceB2CCode = province.getB2cCode();
        cityName = city.getName();
        cityB2CCode = city.getB2cCode();
        cityPDCode = city.getPdCode();
        cityMDMCode = city.getMdmCode();
    }

    /** Reads the fields of the JSON form (the names of the getters, without "get"). */
    public static SNAddress fromJSON(JSONObject json) {
        SNAddress address = new SNAddress();
        // A null JSON leaves every field as "", so the result's isEmpty is true.
        if (json != null) {
            address.provinceName = json.optString("provinceName");
            address.provinceB2CCode = json.optString("provinceB2CCode");
            address.cityName = json.optString("cityName");
            address.cityB2CCode = json.optString("cityB2CCode");
            address.cityPDCode = json.optString("cityPDCode");
            address.cityMDMCode = json.optString("cityMDMCode");
            address.districtName = json.optString("districtName");
            address.districtB2CCode = json.optString("districtB2CCode");
            address.districtPDCode = json.optString("districtPDCode");
            address.townName = json.optString("townName");
            address.townB2CCode = json.optString("townB2CCode");
            address.townPDCode = json.optString("townPDCode");
        }
        return address;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field is left out rather
            // than written as null.
            json.put("provinceName", provinceName);
            json.put("provinceB2CCode", provinceB2CCode);
            json.put("cityName", cityName);
            json.put("cityB2CCode", cityB2CCode);
            json.put("cityPDCode", cityPDCode);
            json.put("cityMDMCode", cityMDMCode);
            json.put("districtName", districtName);
            json.put("districtB2CCode", districtB2CCode);
            json.put("districtPDCode", districtPDCode);
            json.put("townName", townName);
            json.put("townB2CCode", townB2CCode);
            json.put("townPDCode", townPDCode);
        } catch (org.json.JSONException e) {
            // put with a non-null name cannot fail
        }
        return json;
    }

    /** whether it names no city */
    public boolean isEmpty() {
        // True only when both city codes are empty. TextUtils.isEmpty treats null and "" alike, so
        // an address with a PD code but no B2C code is not empty.
        return TextUtils.isEmpty(cityPDCode) && TextUtils.isEmpty(cityB2CCode);
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceB2CCode() {
        return provinceB2CCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityB2CCode() {
        return cityB2CCode;
    }

    public String getCityPDCode() {
        return cityPDCode;
    }

    public String getCityMDMCode() {
        return cityMDMCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictB2CCode() {
        return districtB2CCode;
    }

    public String getDistrictPDCode() {
        return districtPDCode;
    }

    public String getTownName() {
        return townName;
    }

    public String getTownB2CCode() {
        return townB2CCode;
    }

    public String getTownPDCode() {
        return townPDCode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SNAddress)) {
            return false;
        }
        SNAddress other = (SNAddress) o;
        // TextUtils.equals counts two nulls as equal. The province fields, names and B2C codes
        // play no part.
        return TextUtils.equals(cityPDCode, other.cityPDCode) && TextUtils.equals(districtPDCode, other.districtPDCode)
                && TextUtils.equals(townPDCode, other.townPDCode);
    }

    @Override
    public int hashCode() {
        // Joins the same three codes that equals compares, so equal addresses hash alike. Example:
        // codes "A", "" and "" hash the string "A__".
        return (cityPDCode + "_" + districtPDCode + "_" + townPDCode).hashCode();
    }
}
