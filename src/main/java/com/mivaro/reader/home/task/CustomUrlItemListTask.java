/*
 * Loads an item list from a caller-chosen URL and filters it down to valid entries. setUrl must be
 * called before the request is made, since getUrl returns the stored field. onNetResponse keeps
 * the whole JSON reply only when it has a data array and code "1". getVisibleItems later parses
 * that kept reply with Gson into HomeModel items.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.bookstore.model.ItemListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类名     CustomUrlItemListTask
 * @描述     根据url获取返回列表
 */
public final class CustomUrlItemListTask extends SuningJsonTask {
	/**
	 * Null until setUrl is called.
	 */
	String url;

	Gson gson = new Gson();

	public CustomUrlItemListTask() {

	}
	
	/**
	 * @方法名      setUrl
	 * @功能描述    设置URL
	 * @参数 	 url
	 * @返回值类型  void
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public final int getMethod() {
		return 0;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public final SuningNetResult onNetResponse(Object object) {

		JSONObject response = (JSONObject) object;
		if (response == null) {

			return new DefaultNetResult(false);
		}
		JSONArray jsonArray = response.optJSONArray("data");

		// A reply whose data is not an array fails even when its code is "1".
		if (jsonArray == null) {

			return new DefaultNetResult(false);

		}

		String code = response.optString("code");

		if ("1".equals(code)) {
			this.response = response;
			return new DefaultNetResult(true);
		} else {
			return new DefaultNetResult(false);
		}

	}

	@Override
	public final SuningNetResult onNetErrorResponse(SuningNetError error) {

		return new DefaultNetResult(false, "");
	}

	/**
	 * Written only on success; getVisibleItems depends on it being set.
	 */
	JSONObject response;

	public final List<HomeModel> getVisibleItems() {
		List<HomeModel> list = new ArrayList<HomeModel>();
		ItemListResponse jsonResponse = gson.fromJson(response.toString(),
				ItemListResponse.class);
		// An empty data list yields an empty result list rather than null.
		if (jsonResponse == null || jsonResponse.getData().size() <= 0) {

		} else {
			for (HomeModel item : jsonResponse.getData()) {
				// Items that fail isModelValid are dropped, and the kept items stay in reply
				// order.
				if (item.isModelValid()) {
					list.add(item);
				}
			}
		}

		return list;

	}

}
