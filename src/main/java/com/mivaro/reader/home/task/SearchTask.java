/*
 * Fetches the book activity search entries with no request parameters. onNetResponse checks for a
 * data array and code "1", then keeps the whole reply so getResult can map it to a BookGroup.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.search.model.BookGroup;

import java.util.List;

import org.json.JSONObject;

public final class SearchTask extends SuningJsonTask {
    Gson gson = new Gson();
    JSONObject response;

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.bookActivitySearchUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No parameters are sent, and the body is null rather than an empty list.
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        if (jo.optJSONArray("data") == null) {//返回data为空
            return new DefaultNetResult(false);
        }

        if (!"1".equals(jo.optString("code"))) {
            // A failing code here gives a result without the server's msg.
            return new DefaultNetResult(false);
        }

        response = jo;

        // The success result carries no data, so callers get the parsed value through getResult.
        return new DefaultNetResult(true);
    }

    public BookGroup getResult() {
        // response is set only on success, so calling this earlier throws.
        return gson.fromJson(response.toString(), BookGroup.class);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
