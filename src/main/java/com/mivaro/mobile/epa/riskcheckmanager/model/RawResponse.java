/*
 * Keeps the response code and message of a response, together with the JSON object itself.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RawResponse {
	public String responseCode;
	public String responseMsg;
	public JSONObject rawJson;

	public RawResponse(JSONObject result) {
		super();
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
			// Set only for non-null input; the bean holds the caller's object rather than a copy.
			rawJson = result;
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

}
