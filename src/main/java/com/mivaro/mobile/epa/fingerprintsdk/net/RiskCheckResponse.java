package com.mivaro.mobile.epa.fingerprintsdk.net;

import org.json.JSONObject;

/**
 * The fingerprint service's answer: whether opening needs the pay password (needPwd) and of which kind (spwdType "00" six digits, "01" full).
 */
public class RiskCheckResponse {
    public final String responseCode;
    public final String responseMsg;
    public final boolean needPwd;
    public final String spwdType;

    public RiskCheckResponse(JSONObject json) {
        responseCode = json.optString("responseCode");
        responseMsg = json.optString("responseMsg");
        needPwd = json.optBoolean("needPwd");
        spwdType = json.optString("spwdType");
    }
}
