/*
 * Describes one bank entry, built either from a JSON object with its name, icon and limits, or
 * from a bank code alone.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankInfo2 {
	public String bankNameCn;
	public String bankCode;
	public String iconUrl;
	public String transactionLimit;
	public String dayLimit;
	public String responseCode;
	public String responseMsg;

	public boolean selected;

	public BankInfo2(JSONObject result) {
		super();
		// The JSON constructor never reads a bank code, so it stays empty here; result must not be
		// null, as nothing checks it before the reads.
		bankCode = "";
		try {
			// keeps the JSONException handler compilable
			if (false) {
				throw (JSONException) null;
			}
			responseCode = result.optString("responseCode");
			responseMsg = result.optString("responseMsg");
			bankNameCn = result.optString("bankNameCn");
			iconUrl = result.optString("iconUrl");
			transactionLimit = result.optString("transactionLimit");
			dayLimit = result.optString("dayLimit");
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * Sets only bankCode; the other strings stay null and selected stays false.
	 */
	public BankInfo2(String code) {
		bankCode = code;
	}
}
