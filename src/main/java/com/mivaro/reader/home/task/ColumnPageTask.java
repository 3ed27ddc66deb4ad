/*
 * Loads one page of a bookstore channel list, and selects the page only through the URL path, not
 * through request parameters. getUrl reads the shared pager's count and threshold each time it
 * runs, so moving the counter before issuing a new task selects another page. A reply succeeds
 * only with a "data" array and code "1". The whole body is then stored, and getPageData parses it
 * into a BookListResponse.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.BookListResponse;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书城频道页列表，分页接口
 */
public final class ColumnPageTask extends SuningJsonTask {
    JSONObject response;

    String pageId;

    /**
     * Shared with the caller; its current count and threshold become part of the URL.
     */
    ConfigurableRefreshCounter pager;

    Gson gson;

    public ColumnPageTask(String pageId, ConfigurableRefreshCounter pager) {
        this.pageId = pageId;
        this.pager = pager;

        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // For example, pageId "12" with count 2 and threshold 20 gives the base URL followed by
        // "12_2_20.html".
        return UrlConfig.bookActivityBaseUrl +
                pageId +
                "_" + pager.getCount() +
                "_" + pager.getThreshold() +
                ".html";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No parameters are sent, because every request value is already in the path.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(Object jsonData) {
        JSONObject json = (JSONObject) jsonData;
        if (json == null) {
            return new DefaultNetResult(false);
        } else if (json.optJSONArray("data") == null) {
            return new DefaultNetResult(false);
        } else if ("1".equals(json.optString("code"))) {
            JSONArray data = json.optJSONArray("data");
            response = json;
            return new DefaultNetResult(true, data);
        } else {
            return new DefaultNetResult(false, json.optString("msg"));
        }
    }

    /**
     * Call only after a successful response, because response is assigned nowhere else.
     */
    public BookListResponse getPageData() {
        return gson.fromJson(response.toString(), BookListResponse.class);
    }
}
