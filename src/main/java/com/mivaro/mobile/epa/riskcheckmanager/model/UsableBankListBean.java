/*
 * Parses a bank list response into usable and unusable BankCardItem lists, setting each item's
 * state to "1" or "2" according to its list.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsableBankListBean {
	public String responseCode;
	public String responseMsg;
	public ArrayList<BankCardItem> usableBanks;
	public ArrayList<BankCardItem> unusableBanks;

	public UsableBankListBean(JSONObject object) {
		super();
		try {
			parseBankInfos(object);
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

	private void parseBankInfos(JSONObject object) throws JSONException {
		if (object == null) {
			return;
		}
		responseCode = object.optString("responseCode");
		responseMsg = object.optString("responseMsg");
		// A missing key gives an empty list, so after a full parse both lists are non-null; a null
		// object leaves them null.
		if (object.has("usableBankInfos")) {
			// Throws when the key holds something other than an array; the constructor's catch
			// then leaves this list and any later one null.
			JSONArray jsonArray = object.getJSONArray("usableBankInfos");
			usableBanks = new ArrayList<BankCardItem>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every element must be a JSON object, or the cast throws ClassCastException,
				// which nothing here catches.
				BankCardItem card = new BankCardItem((JSONObject) jsonArray.get(i));
				card.state = "1";
				usableBanks.add(card);
			}
		} else {
			usableBanks = new ArrayList<BankCardItem>();
		}

		if (object.has("unusableBankInfos")) {
			JSONArray jsonArray = object.getJSONArray("unusableBankInfos");
			unusableBanks = new ArrayList<BankCardItem>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				BankCardItem card = new BankCardItem((JSONObject) jsonArray.get(i));
				card.state = "2";
				unusableBanks.add(card);
			}
		} else {
			unusableBanks = new ArrayList<BankCardItem>();
		}
	}

}
