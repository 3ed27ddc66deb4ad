/*
 * Requests UrlConfig.newCommentUrl one page at a time, using page and size from a
 * ConfigurableRefreshCounter. The reply's "data" array is kept for parseBooks, and "realCount" is
 * kept for getRealCount. parseBooks and getRealCount should be called after onNetResponse, since
 * both read fields set there.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.model.CommentInfo;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PagedBookListTask extends SuningJsonTask {
    ConfigurableRefreshCounter pagingProvider;
    /**
     * The server's "realCount" value. It stays 0 until a successful reply, and optInt also gives 0
     * when the key is missing.
     */
    int realCount;

    @Override
    public final SuningNetResult onNetResponse(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        DefaultNetResult netResult;
        if (jsonObject == null) {
            netResult = new DefaultNetResult(false);
        } else {
            // Logs the entire raw reply under the tag "SuningJsonTask".
            SuningLog.d("SuningJsonTask", jsonObject.toString());
            // The array is stored before the code check, so a reply with a "data" array but a
            // non-"1" code still leaves that array for parseBooks.
            dataArray = jsonObject.optJSONArray("data");
            if (dataArray == null) {
                netResult = new DefaultNetResult(false);
            } else if (!"1".equals(jsonObject.optString("code"))) {
                netResult = new DefaultNetResult(false, jsonObject.optString("msg"));
            } else {
                this.realCount = jsonObject.optInt("realCount");
                // The success result carries the full reply object, not just the array.
                netResult = new DefaultNetResult(Boolean.TRUE, jsonObject);
            }
        }

        return netResult;
    }

    JSONArray dataArray;
    Gson gson;
    public PagedBookListTask(ConfigurableRefreshCounter provider) {
        this.pagingProvider = provider;
        gson = new Gson();
    }

    @Override
    public final int getMethod() {
        return 0;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.newCommentUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List pairs = new ArrayList();
        // There is no null check, so the provider given to the constructor must be non-null before
        // the body is built. For example, count 3 and threshold 10 send page=3 and size=10.
        pairs.add(new BasicNameValuePair("page", "" + this.pagingProvider.getCount()));
        pairs.add(new BasicNameValuePair("size", "" + this.pagingProvider.getThreshold()));
        return pairs;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError netError) {
        return new DefaultNetResult(false, "");
    }

    public final List<CommentInfo> parseBooks() {
        try {
            // The anonymous TypeToken subclass preserves the generic List<CommentInfo> type that
            // Gson needs to build the list elements.
            return this.gson.fromJson(this.dataArray.toString(), new TypeToken<List<CommentInfo>>() {
            }.getType());
        } catch (Exception ignored) {
        }

        // Returns null when no array was stored or the JSON doesn't match CouponInfo's shape, so
        // callers must handle null.
        return null;
    }

    public final int getRealCount() {
        return this.realCount;
    }
}
