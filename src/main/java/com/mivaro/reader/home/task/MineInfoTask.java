/*
 * Requests UrlConfig.newsUrl, passing paging values taken from a ConfigurableRefreshCounter. It
 * keeps the JSON reply when it succeeds, and parseMineInfo maps that reply into a NoticeList with
 * Gson. The request body is built from the counter's state when the task asks for it, so the
 * counter should be set before the request goes out. parseMineInfo must follow a successful
 * response.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.mine.model.NoticeList;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MineInfoTask extends SuningJsonTask {
    @Override
    public final SuningNetResult onNetResponse(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        DefaultNetResult netResult;
        // Success requires a non-null reply, a "data" array and code "1". The first two failures
        // carry no message, while a wrong code forwards "msg".
        if (jsonObject == null) {
            netResult = new DefaultNetResult(false);
        } else if (jsonObject.optJSONArray("data") == null) {
            netResult = new DefaultNetResult(false);
        } else if (!"1".equals(jsonObject.optString("code"))) {
            netResult = new DefaultNetResult(false, jsonObject.optString("msg"));
        } else {
            // The full reply object is kept, so NoticeList is filled from the top-level envelope.
            this.data = jsonObject;
            netResult = new DefaultNetResult(Boolean.TRUE, data);
        }

        return netResult;
    }

    Gson gson;
    /**
     * Supplies the page number and page size. This field may be null.
     */
    ConfigurableRefreshCounter pagingProvider;
    JSONObject data;
    public MineInfoTask(ConfigurableRefreshCounter provider) {
        this.gson = new Gson();
        this.pagingProvider = provider;
    }

    @Override
    public final int getMethod() {
        return 0;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.newsUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List pairs = new ArrayList();
        // With no counter, the body is empty. With count 2 and threshold 20, it sends page=2 and
        // size=20.
        if (this.pagingProvider != null) {
            pairs.add(new BasicNameValuePair("page", "" + this.pagingProvider.getCount()));
            pairs.add(new BasicNameValuePair("size", "" + this.pagingProvider.getThreshold()));
        }

        return pairs;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError netError) {
        return new DefaultNetResult(false, "");
    }

    public final NoticeList parseMineInfo() {
        // data is set only on the success branch, so this works only after a successful response.
        return gson.fromJson(data.toString(), NoticeList.class);
    }
}
