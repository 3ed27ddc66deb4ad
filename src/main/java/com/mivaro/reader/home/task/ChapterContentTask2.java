/*
 * Fetches one page of a product's chapter list from a URL that encodes the product code and the
 * pager's current count and threshold, with no request parameters. onNetResponse requires data to
 * be a JSON array and code to be "1", then stores the whole reply. parseResult maps that stored
 * reply to a ChapterListResponse with Gson. The pager is read when getUrl runs, so changing its
 * count between requests selects another page.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.ChapterListResponse;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页获取章节内容
 */
public final class ChapterContentTask2 extends SuningJsonTask {
    Gson gson;
    JSONObject data;
    /**
     * Shared with the caller rather than copied; its values at request time decide the page.
     */
    ConfigurableRefreshCounter pager;
    String productCode;

    public ChapterContentTask2(String productCode, ConfigurableRefreshCounter pager) {
        this.productCode = productCode;
        this.pager = pager;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // For productCode "P1", count 2 and threshold 20 the URL is UrlConfig.bodyBaseUrl +
        // "epubChapter_P1_2_20.html"; a null pager throws here.
        return UrlConfig.bodyBaseUrl+"epubChapter_"+productCode+"_"+pager.getCount()+"_"+pager.getThreshold()+".html";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            JSONArray array = json.optJSONArray("data");
            if (array==null){
                result = new DefaultNetResult(false);
            }else {
                String code = json.optString("code");
                if (!"1".equals(code)) {
                    result = new DefaultNetResult(false, json.optString("msg"));
                } else {
                    // The whole reply is kept, so ChapterListResponse is mapped from the top
                    // level, including code and msg.
                    data=json;
                    json =json.optJSONObject("data");
                    result = new DefaultNetResult(true, json);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false,"");
    }

    public ChapterListResponse parseResult() {
        return gson.fromJson(data.toString(), ChapterListResponse.class);
    }
}
