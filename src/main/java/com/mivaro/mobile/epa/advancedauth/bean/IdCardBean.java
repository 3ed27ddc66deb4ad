/*
 * Holds the identity card details returned after recognition: number, validity start and end, a
 * recognition error status and a success flag, all kept as strings. The base class receives the
 * JSON object first. setProperties then fills only the fields whose keys are present, so absent
 * keys stay null.
 */
package com.mivaro.mobile.epa.advancedauth.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：识别身份证实体类
 */
public final class IdCardBean extends BasicBean {
    public String idNo;
    public String certValidityStart;
    public String certValidityEnd;
    public String ocrErrorStatus;
    public String advancedSuccess;

    public IdCardBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public final void setProperties(JSONObject jsonObject) throws JSONException {
        // The base class reads the same object before the card fields are taken from it.
        super.setProperties(jsonObject);
        // Presence checks keep optional keys from throwing; a present key that getString rejects
        // raises JSONException to the caller.
        if (jsonObject.has("idNo"))
            idNo = jsonObject.getString("idNo");
        if (jsonObject.has("certValidityStart"))
            certValidityStart = jsonObject.getString("certValidityStart");
        if (jsonObject.has("certValidityEnd"))
            certValidityEnd = jsonObject.getString("certValidityEnd");
        if (jsonObject.has("ocrErrorStatus"))
            ocrErrorStatus = jsonObject.getString("ocrErrorStatus");
        if (jsonObject.has("advancedSuccess"))
            advancedSuccess = jsonObject.getString("advancedSuccess");
    }
}
