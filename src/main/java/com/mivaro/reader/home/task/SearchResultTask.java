/*
 * Runs a goods search, either by keyword with a sort type or by category, and pages with a
 * RefreshCounter. getRequestBody adds only the parameters that are set, plus a fixed "v" of 1.0.
 * onNetResponse accepts any reply with a goods array, and getResult maps the whole reply to a
 * BookResultGroup.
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
import com.mivaro.reader.home.search.model.BookResultGroup;
import com.mivaro.reader.home.view.ptr.RefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SearchResultTask extends SuningJsonTask {
    Gson gson = new Gson();
    String keyword;
    String category;
    RefreshCounter pager;
    JSONObject response;
    int sortType;

    /**
     * With this constructor category stays null, so ci is never sent.
     */
    public SearchResultTask(String keyword, RefreshCounter pager, int sortType) {
        this.keyword = keyword;
        this.pager = pager;
        this.sortType = sortType;
    }

    /**
     * With this constructor keyword stays null and sortType stays 0, so neither keyword nor st is
     * sent.
     */
    public SearchResultTask(String category, RefreshCounter pager) {
        this.category = category;
        this.pager = pager;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.searchGoodsListUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parame = new ArrayList<>();

        // TextUtils.isEmpty treats null and "" alike, so both leave the parameter out.
        if (!TextUtils.isEmpty(keyword)) {
            parame.add(new BasicNameValuePair("keyword", keyword));
        }
        if (!TextUtils.isEmpty(category)) {
            parame.add(new BasicNameValuePair("ci", category));
        }
        if (pager != null) {
            // cp comes from the count and ps from the threshold. Count 1 with threshold 20 sends
            // cp=1 and ps=20.
            parame.add(new BasicNameValuePair("cp", pager.getCount() + ""));
            parame.add(new BasicNameValuePair("ps", pager.getThreshold() + ""));
        }
        // Sort types of zero or below are left out, while sortType 2 sends st=2.
        if (sortType > 0) {
            parame.add(new BasicNameValuePair("st", sortType + ""));
        }
        parame.add(new BasicNameValuePair("v", "1.0"));


        return parame;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        // Success depends only on a goods array being present. No code or msg field is read.
        if (jo.optJSONArray("goods") == null) {//返回goods为空
            return new DefaultNetResult(false);
        }

        response = jo;

        return new DefaultNetResult(true, response);
    }

    public BookResultGroup getResult() {
        return gson.fromJson(response.toString(), BookResultGroup.class);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
