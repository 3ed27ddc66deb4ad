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

/**
 * Loads a page of CommentInfo entries from UrlConfig.newPostilUrl, taking the page index and page
 * size from a ConfigurableRefreshCounter. onNetResponse stores the "data" array and the
 * "realCount" number. parseBooks and getRealCount then read those fields, so they belong after the
 * response has arrived.
 */
public final class PagedBookSecondListTask extends SuningJsonTask {
    ConfigurableRefreshCounter pagingProvider;
    /**
     * Copied from "realCount" on success. It is 0 before that, or when the key is absent.
     */
    int realCount;

    @Override
    public final SuningNetResult onNetResponse(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        DefaultNetResult netResult;
        if (jsonObject == null) {
            netResult = new DefaultNetResult(false);
        } else {
            // Writes the raw reply to the debug log before any checks run.
            SuningLog.d("SuningJsonTask", jsonObject.toString());
            // The array is assigned before the code check, so it keeps the last "data" array seen,
            // even from a reply rejected for its code.
            dataArray = jsonObject.optJSONArray("data");
            if (dataArray == null) {
                netResult = new DefaultNetResult(false);
            } else if (!"1".equals(jsonObject.optString("code"))) {
                netResult = new DefaultNetResult(false, jsonObject.optString("msg"));
            } else {
                // realCount changes only on a successful reply. A failed reply leaves the earlier
                // value.
                this.realCount = jsonObject.optInt("realCount");
                // The caller receives the whole reply object as the result payload.
                netResult = new DefaultNetResult(Boolean.TRUE, jsonObject);
            }
        }

        return netResult;
    }

    JSONArray dataArray;
    Gson gson;
    public PagedBookSecondListTask(ConfigurableRefreshCounter provider) {
        this.pagingProvider = provider;
        gson = new Gson();
    }

    @Override
    public final int getMethod() {
        return 0;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.newPostilUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List pairs = new ArrayList();
        // The counter is read without a null check, so the task must be built with a non-null
        // provider. For example, count 1 and threshold 15 send page=1 and size=15.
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
            // The anonymous TypeToken subclass carries List<CommentInfo> at runtime, so Gson can
            // build typed elements instead of generic maps.
            return this.gson.fromJson(this.dataArray.toString(), new TypeToken<List<CommentInfo>>() {
            }.getType());
        } catch (Exception ignored) {
        }

        // Any exception, including a null dataArray, is swallowed and ends here. Callers must
        // expect null.
        return null;
    }

    public final int getRealCount() {
        return this.realCount;
    }
}
