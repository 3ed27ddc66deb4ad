/*
 * Loads the list from the fixed UrlConfig.clsHomeJsonUrl and keeps only entries that pass
 * isModelValid. onNetResponse stores the raw reply only when it has a data array and code "1".
 * getVisibleItems then parses the stored reply with Gson into ItemListResponse, so it must be
 * called after a successful response.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.bookstore.model.ItemListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类名     FilteredItemListTask
 * @描述     获取列表(只保留可见项)
 */
public final class FilteredItemListTask extends SuningJsonTask {

	Gson gson = new Gson();

	public FilteredItemListTask() {
	}

	@Override
	public final int getMethod() {
		return 0;
	}

	@Override
	public final String getUrl() {
		return UrlConfig.clsHomeJsonUrl;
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
		// A missing or non-array data field fails before the code is looked at.
		JSONArray jsonArray = response.optJSONArray("data");

		if (jsonArray == null) {

			return new DefaultNetResult(false);

		}

		String code = response.optString("code");

		if ("1".equals(code)) {
			// Kept as raw JSON; parsing waits until getVisibleItems is called, and each call
			// parses it again.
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

	JSONObject response;

	public final List<HomeModel> getVisibleItems() {
		List<HomeModel> list = new ArrayList<HomeModel>();
		ItemListResponse jsonResponse = gson.fromJson(response.toString(),
				ItemListResponse.class);
		// An empty data list leaves the result empty, never null.
		if (jsonResponse == null || jsonResponse.getData().size() <= 0) {

		} else {
			for (HomeModel item : jsonResponse.getData()) {
				// Three items where one fails isModelValid give a two-item list in reply order.
				if (item.isModelValid()) {
					list.add(item);
				}
			}
		}

		return list;

	}

}
