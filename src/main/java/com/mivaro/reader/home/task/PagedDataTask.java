/*
 * Fetches a page of entries from the user-comment address, paging by the counter's count and
 * threshold. onNetResponse logs the raw reply, requires a data array and code "1", then keeps the
 * whole reply. getResult maps that reply to a CommentResponse and returns null instead of throwing
 * when mapping fails.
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
import com.mivaro.reader.home.mine.model.CommentResponse;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PagedDataTask extends SuningJsonTask {
    Gson gson;
    ConfigurableRefreshCounter pager;
    JSONObject response;

    public PagedDataTask(ConfigurableRefreshCounter pager) {
        this.pager = pager;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.userCommentUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<>();
        // The pager is used here without a null check, so the constructor must receive a non-null
        // counter.
        parames.add(new BasicNameValuePair("page", pager.getCount() + ""));
        parames.add(new BasicNameValuePair("size", pager.getThreshold() + ""));
        return parames;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }

        // Logs the complete raw reply under the base task's tag before any check runs, so failed
        // replies are logged too.
        SuningLog.d("SuningJsonTask", jo.toString());

        // A missing data array fails before code is read, so the server's msg is not passed on in
        // that case.
        if (jo.optJSONArray("data") == null) {//返回data为空
            return new DefaultNetResult(false);
        }

        if (!"1".equals(jo.optString("code"))) {
            return new DefaultNetResult(false, jo.optString("msg"));
        }

        response = jo;

        return new DefaultNetResult(true, response);
    }

    public CommentResponse getResult() {
        CommentResponse commentResponse = null;
        try {
            // Any exception is caught here and becomes a null result, including a Gson parse
            // failure or toString on a response that is still null before a success. Callers must
            // check for null.
            commentResponse = gson.fromJson(response.toString(), new TypeToken<CommentResponse>() {
            }.getType());
        } catch (Exception e) {
            commentResponse = null;
        }

        return commentResponse;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
