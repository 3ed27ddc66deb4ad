package com.mivaro.mobile.epa.fingerprintsdk.net;

import org.json.JSONObject;

/**
 * The fingerprint service's answer: the open request's answer: data is the token the authenticator signs; riskFlag "1" asks for the password again.
 */
public class OpenInitResponse {
    public final String responseCode;
    public final String responseMsg;
    public final String data;
    public final String riskFlag;

    public OpenInitResponse(JSONObject json) {
        responseCode = json.optString("responseCode");
        responseMsg = json.optString("responseMsg");
        data = json.optString("data");
        riskFlag = json.optString("riskFlag");
    }
}
