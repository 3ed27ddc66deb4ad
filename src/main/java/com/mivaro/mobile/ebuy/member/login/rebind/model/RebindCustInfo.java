/*
 * Holds nine string fields filled once in the constructor and read back through getters; with no
 * setters, an instance stays as parsed. Each value goes through optString, so a numeric JSON value
 * such as provinceCode 32 comes back as the string "32".
 */
package com.mivaro.mobile.ebuy.member.login.rebind.model;

import org.json.JSONObject;

/**
 * The former owner of a phone number, as app/queryRegisteCustInfo.do gives it (masked by the server).
 */
public class RebindCustInfo {

    private String token;
    private String headImage;
    private String nickName;
    private String userName;
    /**
     * registerDate stays the raw string from the reply; no date parsing happens here.
     */
    private String registerDate;
    private String realName;
    /**
     * These are region codes, not names; RebindAddressInfo carries province, city and district
     * names.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;

    /** Reads the "data" object of the reply; absent fields are "". */
    public RebindCustInfo(JSONObject json) {
        token = json.optString("token");
        headImage = json.optString("headImage");
        nickName = json.optString("nickName");
        userName = json.optString("userName");
        registerDate = json.optString("registerDate");
        realName = json.optString("realName");
        provinceCode = json.optString("provinceCode");
        cityCode = json.optString("cityCode");
        districtCode = json.optString("districtCode");
    }

    public String getToken() {
        return token;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getRealName() {
        return realName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }
}
