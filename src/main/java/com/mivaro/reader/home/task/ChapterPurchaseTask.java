/*
 * Submits a purchase order for a product or chapter range to UrlConfig.submitOrderUrl with a JSON
 * body. The caller's PurchaseParams is held for the task's life. getPostBody fills in channel
 * type, app version and device model on it before serializing it with Gson, and onNetResponse
 * reads its pay mode to decide how to read the reply. After a response, getPurchaseResult parses
 * the kept data object and getPayString returns the kept data string.
 */
package com.mivaro.reader.home.task;

import android.os.Build;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.PurchaseParams;
import com.mivaro.reader.home.bookstore.model.UnifiedOrderResponse;
import com.mivaro.reader.utils.MobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类名     ChapterPurchaseTask
 * @描述     购买图书网络请求
 */
public final class ChapterPurchaseTask extends SuningJsonTask {
	/**
	 * Shared with the caller; getPostBody writes into this object, so the caller sees those fields
	 * set afterward.
	 */
	PurchaseParams order;
	Gson gson;

	public ChapterPurchaseTask(PurchaseParams order) {
		this.order = order;
		gson = new Gson();
	}

	@Override
	public final String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public final int getMethod() {
		return 1;
	}

	@Override
	public final String getUrl() {
		return UrlConfig.submitOrderUrl;
	}

	@Override
	public final List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// These pairs carry the same order fields, fixed channel type and device data that the
		// JSON post body carries.
		nvps.add(new BasicNameValuePair("productCode", order.getProductCode()));
		nvps.add(new BasicNameValuePair("payment", order.getPayment() + ""));
		nvps.add(new BasicNameValuePair("eponint", order.getEponint() + ""));
		nvps.add(new BasicNameValuePair("coupon", order.getCoupon() + ""));
		nvps.add(new BasicNameValuePair("pricingMode", order.getPricingMode() + ""));
		nvps.add(new BasicNameValuePair("payMode", order.getPayMode() + ""));
		nvps.add(new BasicNameValuePair("channelType", "1"));
		nvps.add(new BasicNameValuePair("appVersion", MobileInfoUtil
				.getVerName(SuningApplication.getInstance2())));
		nvps.add(new BasicNameValuePair("phoneModule", Build.MODEL));
		/** 章节序号 **/
		if (order.getPricingMode() == 1) {
			nvps.add(new BasicNameValuePair("chapterNum", order.getChapterNum() + ""));
			nvps.add(new BasicNameValuePair("startChapterNo", order.getStartChapterNo() + ""));
		}
		return nvps;

	}

	@Override
	public final String getPostBody() {
		// Set on the order itself just before serializing, so each call overwrites them with the
		// current version and model.
		order.setChannelType("1");
		order.setAppVersion(MobileInfoUtil.getVerName(SuningApplication
				.getInstance2()));
		order.setPhoneModule(Build.MODEL);
		return gson.toJson(order);
	}

	@Override
	public final SuningNetResult onNetResponse(Object object) {
		JSONObject response = (JSONObject) object;
		if (response == null) {
			return new DefaultNetResult(false);
		}
		// Pay mode "5" reads data as a boolean: true succeeds at once with no payload, while false
		// falls through to the code check.
		if (order.getPayMode().equals("5")) {
			boolean success = response.optBoolean("data");
			if (success) {
				return new DefaultNetResult(true);
			}
		} else if (order.getPayMode().equals("2")) {
			// Pay mode "2" keeps data as a string for getPayString, then still goes through the
			// code check.
			payData = response.optString("data");
		} else if (response.optJSONObject("data") == null) {
			// For other modes, a reply with no data object becomes a failure built from its code.
			return new DefaultNetResult(response.optString("code"));
		}
		String code = response.optString("code");
		if ("1".equals(code)) {
			result = response.optJSONObject("data");
			return new DefaultNetResult(true, result);
		} else {
			return new DefaultNetResult(code);
		}
	}

	/**
	 * Set only when the code is "1"; getPurchaseResult reads it, so that call must follow such a
	 * reply.
	 */
	JSONObject result;

	public final UnifiedOrderResponse getPurchaseResult() {
		return gson.fromJson(result.toString(), UnifiedOrderResponse.class);
	}

	String payData;

	public final String getPayString() {
		return payData;
	}

	@Override
	public final SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new DefaultNetResult(false, "");
	}

}
