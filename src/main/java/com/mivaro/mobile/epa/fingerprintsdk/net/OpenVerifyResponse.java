package com.mivaro.mobile.epa.fingerprintsdk.net;

import org.json.JSONObject;

/**
 * The fingerprint service's answer: the answer to the signed registration.
 */
public class OpenVerifyResponse {
    public final String responseCode;
    public final String responseMsg;

    public OpenVerifyResponse(JSONObject json) {
        responseCode = json.optString("responseCode");
        responseMsg = json.optString("responseMsg");
    }
}
