package com.mivaro.mobile.epa.paypwdmanager.model;

import org.json.JSONObject;

/** Answer of the manual path's application for a new pay password. */
public final class PayPwdSubmitResult {
    public String responseCode;
    public String responseMsg;

    public PayPwdSubmitResult(JSONObject object) {
        responseCode = object.optString("responseCode");
        responseMsg = object.optString("responseMsg");
    }
}
