/*
 * Requests one page of comments for a product from UrlConfig.bookCommentListUrl and maps a
 * successful reply to a CommentListResponse. Paging comes from the shared pager's count and
 * threshold. A customer number is added when it was set through setCustNo before sending, and the
 * product code is always sent. onNetResponse checks code first, giving a missing book its own
 * result, then requires data to be a JSON array and keeps the whole reply for parseResult.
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
import com.mivaro.reader.home.bookstore.model.CommentListResponse;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书籍分页
 */
public final class PagedBookListTask2 extends SuningJsonTask {
    Gson gson;
    JSONObject data;
    ConfigurableRefreshCounter pager;
    /**
     * custNo stays null until setCustNo is called; a null or empty value is not sent.
     */
    String productCode,custNo;

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    /**
     * @param productCode       productCode
     * @param pager             page size
     */
    public PagedBookListTask2( String productCode, ConfigurableRefreshCounter pager) {
        this.productCode = productCode;
        this.pager=pager;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.bookCommentListUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        // Without a pager, no page or size is sent. Example: count 1 and threshold 20 send page=1
        // and size=20.
        if (pager!=null) {
            postParamter.add(new BasicNameValuePair("page", ""+pager.getCount()));
            postParamter.add(new BasicNameValuePair("size", ""+pager.getThreshold()));
        }
        if (!TextUtils.isEmpty(custNo)){
            postParamter.add(new BasicNameValuePair("custno", custNo));
        }
        postParamter.add(new BasicNameValuePair("productCode", productCode));
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            String code = json.optString("code");
            if (!"1".equals(code)) {
                // The code "book.not.exist" yields a result built with -100 and msg, so callers
                // can tell a missing book apart from other failures, which are built from msg
                // alone.
                if ("book.not.exist".equals(code)) {
                    result = new DefaultNetResult(-100,json.optString("msg"));
                } else {
                    result = new DefaultNetResult(json.optString("msg"));
                }
            } else {
                JSONArray array = json.optJSONArray("data");
                if (array==null){
                    result = new DefaultNetResult(false);
                }else {
                    // The whole reply, not just its data array, is kept for parseResult and
                    // returned in the result.
                    data=json;
                    json =json.optJSONObject("data");
                    result = new DefaultNetResult(true, data);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false,"");
    }

    public CommentListResponse parseResult() {
        return gson.fromJson(data.toString(), CommentListResponse.class);
    }
}
