/*
 * Holds the card details parsed from a card lookup response: bank and payment codes, five flags
 * for which input views the response lists, and the agreement name and URL.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BankCardInfo implements Serializable {
	public String responseCode;
	public String responseMsg;

	public boolean hasFullNameView;
	public boolean hasCellPhoneView;
	public boolean hasExpirationYearView;
	public boolean hasCvv2View;
	public boolean hasCredentialsView;
	public String dealName;
	public String dealUrl;
	public String payChannelCode;
	public String payTypeCode;
	public String providerCode;
	public String bankCardName;
	public String cardType;
	public String bankCode;
	public String hasBindQuickpay;
	public String bankNoRaw;
	public String bankNoMasked;
	public String bankName;
	public String bankIconPath;
	public String rcsCode;

	public String bankCardNo;
	public String cardHolderName;

	public BankCardInfo(JSONObject result) {
		super();
		// A null result leaves every string null and every flag false.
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
			cardType = result.optString("cardType");
			bankIconPath = result.optString("bankIconPath");
			bankName = result.optString("bankName");
			rcsCode = result.optString("rcsCode");

			// A view flag is true when its key merely exists in viewInfo, whatever its value:
			// viewInfo {"CVV2":"","cellPhone":"1"} sets hasCvv2View and hasCellPhoneView and
			// leaves the other three false. Without a viewInfo object all five stay false.
			if (result.optJSONObject("viewInfo") != null) {
				JSONObject viewInfo = result.optJSONObject("viewInfo");
				hasCvv2View = viewInfo.has("CVV2");
				hasCellPhoneView = viewInfo.has("cellPhone");
				hasExpirationYearView = viewInfo.has("expirationYear");
				hasFullNameView = viewInfo.has("fullName");
				hasCredentialsView = viewInfo.has("credentials");
			}

			// Without a dealInfo object, dealName and dealUrl stay null; the URL is read from the
			// key dealURL.
			if (result.optJSONObject("dealInfo") != null) {
				JSONObject dealInfo = result.optJSONObject("dealInfo");
				dealName = dealInfo.optString("dealName");
				dealUrl = dealInfo.optString("dealURL");
			}
			payChannelCode = result.optString("payChannelCode");
			payTypeCode = result.optString("payTypeCode");
			providerCode = result.optString("providerCode");
			bankCardName = result.optString("bankCardName");
			cardType = result.optString("cardType");
			bankCode = result.optString("bankCode");
			hasBindQuickpay = result.optString("hasBindQuickpay");

		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

}
