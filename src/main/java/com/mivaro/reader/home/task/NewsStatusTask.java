/*
 * Reports a news item as read by sending its id to the read-news endpoint and checking that the
 * reply echoes the same id. onNetResponse compares the reply's data field with the stored id
 * before looking at the code. This means flag can become true even when the result is a failure.
 * getNewsId lets the caller match a finished task back to the news item it was created for.
 */
package com.mivaro.reader.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NewsStatusTask extends SuningJsonTask {

    long newsId;

    /**
     * Set to true once a reply echoes newsId. It starts false and is never reset.
     */
    boolean flag;

    public NewsStatusTask(long newsId) {
        this.newsId = newsId;
        this.flag = false;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.readNewsUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        // The id is sent as decimal text, so 42 becomes "42".
        list.add(new BasicNameValuePair("newsId", newsId + ""));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject obj = (JSONObject) result;
        DefaultNetResult res;
        if (obj == null) {
            res = new DefaultNetResult(false);
        } else {
            // optLong gives 0 when data is missing or not a number, so a reply without data
            // matches only when newsId is 0.
            long data = obj.optLong("data");
            if (data == newsId) {
                flag = true;
                // Example: with newsId 42, the reply {"code":"0","data":42,"msg":"m"} sets flag
                // and returns a failure carrying "m".
                if (!("1".equals(obj.optString("code")))) {
                    res = new DefaultNetResult(false, obj.optString("msg"));
                } else {
                    res = new DefaultNetResult(true, obj.optJSONObject("data"));
                }
            } else {
                // A reply whose data differs from newsId fails with no message, whatever its code.
                res = new DefaultNetResult(false);
            }
        }
        return res;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public long getNewsId() {
        return newsId;
    }
}
