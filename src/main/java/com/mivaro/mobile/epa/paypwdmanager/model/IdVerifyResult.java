package com.mivaro.mobile.epa.paypwdmanager.model;

import org.json.JSONObject;

/** Answer of the ID-card photo check of the manual path; status "1" means that side was readable. */
public final class IdVerifyResult {
    public String responseCode;
    public String responseMsg;
    public String idCardValidateId;
    public String idFrontStatus;
    public String idBackStatus;

    public IdVerifyResult(JSONObject object) {
        responseCode = object.optString("responseCode");
        responseMsg = object.optString("responseMsg");
        idCardValidateId = object.optString("idCardValidateId");
        idFrontStatus = object.optString("idFrontStatus");
        idBackStatus = object.optString("idBackStatus");
    }
}
