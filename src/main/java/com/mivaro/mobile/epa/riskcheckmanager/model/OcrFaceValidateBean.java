/*
 * Holds the response code, message and ocrFaceValidateId of a check response, together with the
 * JSON it was read from.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class OcrFaceValidateBean {
	public JSONObject rawJson;
    public String responseCode;
    public String responseMsg;
    public String ocrFaceValidateId;

    public OcrFaceValidateBean(JSONObject result) {
        super();
        // Stored before the null check, so rawJson keeps the reference passed in, null included,
        // while the parsed fields stay null in that case.
        rawJson = result;
        if (result == null) {
            return;
        }

        try {
            // keeps the JSONException handler compilable
            if (false) {
                throw (JSONException) null;
            }
            responseCode = result.optString("responseCode");
            responseMsg = result.optString("responseMsg");
            ocrFaceValidateId = result.optString("ocrFaceValidateId");
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

}
