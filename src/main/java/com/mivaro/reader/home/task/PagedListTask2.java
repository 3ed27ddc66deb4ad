/*
 * Requests one page of the user's coupon list and maps a successful reply onto CouponList. The
 * page values come from a shared counter at the moment getRequestBody runs. Success needs both a
 * "data" array and code "1". The full body is then stored and also returned as the result payload,
 * so listeners get the whole JSON object and not only the array. getPagedList parses that stored
 * body.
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
import com.mivaro.reader.home.mine.model.CouponList;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券列表
 */
public final class PagedListTask2 extends SuningJsonTask {
    JSONObject response;

    ConfigurableRefreshCounter pager;

    Gson gson = new Gson();

    public PagedListTask2(ConfigurableRefreshCounter pager) {
        this.pager = pager;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.couponUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();

        // With no pager the list stays empty and neither page nor size is sent. For example, count
        // 3 and threshold 10 send page=3 and size=10.
        if (pager != null) {
            params.add(new BasicNameValuePair("page", pager.getCount() + ""));
            params.add(new BasicNameValuePair("size", pager.getThreshold() + ""));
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
     * Maps the whole stored body, so it depends on an earlier successful onNetResponse having set
     * response.
     */
    public CouponList getPagedList() {
        return gson.fromJson(response.toString(), CouponList.class);
    }
}
