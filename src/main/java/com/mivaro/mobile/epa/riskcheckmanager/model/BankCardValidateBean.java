/*
 * Holds the response code, message and bankCardValidateId of a card check response.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankCardValidateBean {
    public String responseCode;
    public String responseMsg;
    public String bankCardValidateId;

    public BankCardValidateBean(JSONObject result) {
        super();
        if (result == null) {
            return;
        }

        try {
            // keeps the JSONException handler compilable
            if (false) {
                throw (JSONException) null;
            }
            // Missing keys become empty strings through optString; only a null result leaves these
            // fields null.
            responseCode = result.optString("responseCode");
            responseMsg = result.optString("responseMsg");
            bankCardValidateId = result.optString("bankCardValidateId");
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

}
