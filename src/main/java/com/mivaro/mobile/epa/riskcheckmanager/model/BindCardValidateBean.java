/*
 * Holds the response code, message and bindCardValidateId of a bind check response.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindCardValidateBean {
	public String responseCode;
	public String responseMsg;
	public String bindCardValidateId;

	public BindCardValidateBean(JSONObject result) {
		super();
		if (result == null) {
			return;
		}

		try {
			// keeps the JSONException handler compilable
			if (false) {
				throw (JSONException) null;
			}
			// Absent keys read as empty strings; a null result keeps all fields null.
			responseCode = result.optString("responseCode");
			responseMsg = result.optString("responseMsg");
			bindCardValidateId = result.optString("bindCardValidateId");
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

}
