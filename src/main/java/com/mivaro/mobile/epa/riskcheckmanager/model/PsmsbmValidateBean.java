/*
 * Holds the response code, message and psmsbmValidateId read from a JSON response.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PsmsbmValidateBean {
	public String responseCode;
	public String responseMsg;
	public String psmsbmValidateId;

	public PsmsbmValidateBean(JSONObject result) {
	    super();
	    if (result == null) {
	        return;
	    }
	
	    try {
	        // keeps the JSONException handler compilable
	        if (false) {
	            throw (JSONException) null;
	        }
	        // Each absent key becomes an empty string, while a null result leaves every field
	        // null.
	        responseCode = result.optString("responseCode");
	        responseMsg = result.optString("responseMsg");
	        psmsbmValidateId = result.optString("psmsbmValidateId");
	    } catch (JSONException e) {
	        LogUtils.logException(e);
	    }
	}

}
