/*
 * Fetches address data for one city with a GET to the IP-service host, and wraps the whole JSON
 * reply in RebindAddressInfo. A null reply gives a failed result. A network error gives a result
 * carrying the generic rebind_verify_code_EI9999 text.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.task;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.rebind.model.RebindAddressInfo;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 按城市编号查询地址信息
 */
public final class RebindAddressTask extends SuningJsonTask {

	private String cityId;

	public RebindAddressTask(String cityId) {
		this.cityId = cityId;
	}

	@Override
	public SuningNetResult onNetResponse(Object object) {
		SuningNetResult result = null;
		JSONObject jsonObject = (JSONObject) object;
		if (jsonObject == null) {
			result = new DefaultNetResult(false);
		} else {
			RebindAddressInfo info = new RebindAddressInfo(jsonObject);
			result = new DefaultNetResult(true, info);
		}
		return result;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return new DefaultNetResult(PasswordStrength.getString(R.string.rebind_verify_code_EI9999));
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// A GET sends no body, so no pairs are built.
		return null;
	}

	// 0: GET
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		// The city id goes into the path: "025" gives IPSERVICE_SUNING_COM +
		// "app/cityMapById-025.html".
		return SuningUrl.IPSERVICE_SUNING_COM + "app/cityMapById-" + cityId + ".html";
	}
}
