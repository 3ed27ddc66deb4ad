/*
 * Holds the response code and message of a quick auth response, plus its quickAuthId, smsSessionId
 * and authPK.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuickAuthBean {
	public String responseCode;
	public String responseMsg;
	public String quickAuthId;
	public String smsSessionId;
	public String authPK;

	public QuickAuthBean(JSONObject result) {
		super();
		if (result == null) {
			return;
		}

		try {
			// keeps the JSONException handler compilable
			if (false) {
				throw (JSONException) null;
			}
			// A missing key reads as an empty string; a null result leaves all five fields null.
			responseCode = result.optString("responseCode");
			responseMsg = result.optString("responseMsg");
			quickAuthId = result.optString("quickAuthId");
			smsSessionId = result.optString("smsSessionId");
			authPK = result.optString("authPK");
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

}
