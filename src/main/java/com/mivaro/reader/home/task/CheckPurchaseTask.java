/*
 * Asks whether a product has been bought by sending its productCode and reading the reply.
 * notPurchased starts true and is cleared only when the reply's data string equals the product
 * code. isNotPurchased therefore gives a meaningful answer only after onNetResponse has run.
 */
package com.mivaro.reader.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类名     CheckPurchaseTask
 * @描述     检查图书是否已购买
 */
public final class CheckPurchaseTask extends SuningJsonTask {
	String productCode;
	/**
	 * Defaults to true, so a failed or missing reply reads as not purchased.
	 */
	boolean notPurchased;

	public CheckPurchaseTask(String productCode) {
		this.productCode = productCode;
		notPurchased = true;
	}

	@Override
	public final int getMethod() {
		return 0;
	}

	@Override
	public final String getUrl() {
		return UrlConfig.cancelLikeUrl;
	}

	@Override
	public final List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("productCode", productCode + ""));
		return nvps;
	}

	@Override
	public final SuningNetResult onNetResponse(Object object) {
		JSONObject response = (JSONObject) object;
		if (response == null) {
			return new DefaultNetResult(false);
		}
		String data = response.optString("data");
		if (data == null) {
			return new DefaultNetResult(false);
		}
		// With productCode "P1" and data "P1", the product is marked as purchased. The flag is set
		// before the code check, so it holds even when the code is not "1".
		if (data.equals(productCode + "")) {
			notPurchased = false;
		}
		String code = response.optString("code");
		// A non-"1" code fails with the server's msg text.
		if (!"1".equals(code)) {

			return new DefaultNetResult(false, response.optString("msg"));
		}

		// optJSONObject gives null when data is a plain string, so a success result may carry no
		// payload.
		JSONObject depositResult = response.optJSONObject("data");
		return new DefaultNetResult(true, depositResult);
	}

	@Override
	public final SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new DefaultNetResult(false, "");
	}

	public final boolean isNotPurchased() {
		return notPurchased;
	}

}
