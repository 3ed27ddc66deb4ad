package com.mivaro.mobile.epa.fingerprintsdk.net;

import org.json.JSONObject;

/**
 * The fingerprint service's answer: the close request's answer: data is what the authenticator de-registers.
 */
public class CloseFpPayResponse {
    public final String responseCode;
    public final String responseMsg;
    public final String data;

    public CloseFpPayResponse(JSONObject json) {
        responseCode = json.optString("responseCode");
        responseMsg = json.optString("responseMsg");
        data = json.optString("data");
    }
}
