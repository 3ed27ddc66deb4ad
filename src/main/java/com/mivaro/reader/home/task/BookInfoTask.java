/*
 * Fetches one book's promotion data from a URL built from the book id, sends no request
 * parameters, and turns a successful reply into a CountdownBookList. onNetResponse keeps the
 * reply's data object in a field only when code is "1". parseResult then deserializes that field
 * with Gson, so it must be called only after a successful response.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.CountdownBookList;

import java.util.List;

import org.json.JSONObject;

public final class BookInfoTask extends SuningJsonTask {
    /**
     * Holds the inner data object, not the whole reply, and stays null until a success is
     * recorded.
     */
    JSONObject data;
    Gson gson;
    int bookId;


    public BookInfoTask(int bookId) {
        this.bookId = bookId;
        gson = new Gson();

    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // For bookId 42 this gives UrlConfig.promotionProductUrl followed by "_42_1_3.html".
        return UrlConfig.promotionProductUrl + "_" + bookId + "_1_3.html";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        // A null reply, a missing or non-object data, and a code other than "1" all fail; only the
        // bad-code case carries the server's msg.
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                result = new DefaultNetResult(false);
            } else {
                String code = json.optString("code");
                if (!"1".equals(code)) {
                    result = new DefaultNetResult(false, json.optString("msg"));
                } else {
                    data = dataJson;
                    result = new DefaultNetResult(true, data);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public CountdownBookList parseResult() {
        return gson.fromJson(data.toString(), CountdownBookList.class);
    }
}
