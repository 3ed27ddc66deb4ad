/*
 * Pages through buyRecordUrl results, optionally filtered by a type, and maps a successful reply
 * onto BookOrderList. Page, size and type are all read when getRequestBody runs, so setType and
 * pager changes must happen before the request is built. Success needs a "data" array and code
 * "1". The whole body is then stored and returned as the payload, and getMineList parses it
 * afterwards.
 */
package com.mivaro.reader.home.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.mine.model.BookOrderList;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class TypedPageTask extends SuningJsonTask {

    JSONObject response;

    String type;

    Gson gson = new Gson();

    ConfigurableRefreshCounter pager;

    /**
     * Takes effect only if called before the request body is built; a null or empty type adds no
     * parameter.
     */
    public void setType(String type) {
        this.type = type;
    }

    public TypedPageTask(ConfigurableRefreshCounter pager) {
        this.pager = pager;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.buyRecordUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();

        // The type sits inside this check, so without a pager even a set type is not sent and the
        // list stays empty.
        if (pager != null) {
            // For example, count 1 and threshold 15 send page=1 and size=15, plus type when one is
            // set.
            params.add(new BasicNameValuePair("page", pager.getCount() + ""));
            params.add(new BasicNameValuePair("size", pager.getThreshold() + ""));
            // TextUtils.isEmpty treats null and "" the same, so both skip the parameter.
            if (!TextUtils.isEmpty(type))
                params.add(new BasicNameValuePair("type", type));
        }

        return params;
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
            response = json;
            return new DefaultNetResult(true, response);
        } else {
            return new DefaultNetResult(false, json.optString("msg"));
        }
    }

    /**
     * Maps the stored body with Gson; response is null until a reply has passed both checks.
     */
    public BookOrderList getMineList() {
        return gson.fromJson(response.toString(), BookOrderList.class);
    }
}
