/*
 * Keeps only the response code and message of a JSON response.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseBean {
	public String responseCode;
	public String responseMsg;

	public ResponseBean(JSONObject result) {
		super();
		if (result == null) {
			return;
		}

		try {
			// keeps the JSONException handler compilable
			if (false) {
				throw (JSONException) null;
			}
			// optString yields empty strings for absent keys; a null result leaves both null.
			responseCode = result.optString("responseCode");
			responseMsg = result.optString("responseMsg");
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}
}
