package com.mivaro.mobile.epa.fingerprintsdk.net;

import org.json.JSONObject;

/**
 * The fingerprint service's answer: the fingerprint-pay check's answer: data is the token to sign.
 */
public class ValidateInitResponse {
    public final String responseCode;
    public final String responseMsg;
    public final String data;

    public ValidateInitResponse(JSONObject json) {
        responseCode = json.optString("responseCode");
        responseMsg = json.optString("responseMsg");
        data = json.optString("data");
    }
}
