/*
 * Asks the server for a share link for a product. productCode and channel type "1" are always
 * sent, and a shareId is added only if setShareId stored a non-empty value before the request. On
 * code "1", the reply's data string is returned as the result payload; any other code fails with
 * the server's msg.
 */
package com.mivaro.reader.home.task;

import android.text.TextUtils;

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
 * @类名     ShareTask
 * @描述     书籍分享
 */
public final class ShareTask extends SuningJsonTask {
	String shareId;
	String productCode;

	public ShareTask(String productCode) {
		this.productCode = productCode;
	}

	
	/**
	 * @方法名      setShareId
	 * @功能描述    设置shareId
	 * @参数 		shareId
	 * @返回值类型  void
	 */
	public final void setShareId(String shareId) {
		this.shareId = shareId;
	}

	@Override
	public final int getMethod() {
		return 0;
	}

	@Override
	public final String getUrl() {
		return UrlConfig.shareUrl;
	}

	@Override
	public final List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("productCode", productCode + ""));
		nvps.add(new BasicNameValuePair("channelType", "1"));
		// A null or empty shareId is omitted rather than sent blank.
		if (!TextUtils.isEmpty(shareId)) {
			nvps.add(new BasicNameValuePair("shareId", shareId));
		}
		return nvps;
	}

	@Override
	public final SuningNetResult onNetResponse(Object object) {
		JSONObject response = (JSONObject) object;
		if (response == null) {

			return new DefaultNetResult(false);
		}
		String code = response.optString("code");
		if (!"1".equals(code)) {

			return new DefaultNetResult(false, response.optString("msg"));
		}
		// optString gives "" when data is missing, so a success can carry an empty link.
		String url = response.optString("data");

		return new DefaultNetResult(true, url);
	}

	@Override
	public final SuningNetResult onNetErrorResponse(SuningNetError error) {

		return new DefaultNetResult(false, "");
	}

}
