package com.mivaro.mobile.epa.paypwdmanager.model;

import org.json.JSONObject;

/**
 * Answer of the pay-password status query (status "1": a reset application is under review) and
 * of the set/reset submission.
 */
public final class PayPwdSetResult {
    public String responseCode;
    public String responseMsg;
    public String status;

    public PayPwdSetResult(JSONObject object) {
        responseCode = object.optString("responseCode");
        responseMsg = object.optString("responseMsg");
        status = object.optString("status");
    }
}
