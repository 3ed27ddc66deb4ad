/*
 * Fetches one book's details with a GET request that has the book id formatted into its URL, and
 * turns a success response into a BookItem. The networking base class builds the request from
 * getMethod, getUrl and getRequestBody, then calls onNetResponse or onNetErrorResponse to produce
 * the result.
 */
package com.mivaro.reader.reader.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.BookItem;

import java.util.List;

import org.json.JSONObject;

public final class BookDetailTask extends SuningJsonTask {

    String bookId;
    /**
     * Holds the "data" object from the last success response, and stays null until one arrives.
     */
    JSONObject data;
    Gson gson;

    public BookDetailTask(String bookId) {
        this.bookId = bookId;
        gson = new Gson();
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        // 书籍详情
        return String.format(UrlConfig.bookHonFormatUrl, bookId);
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        // No body is sent, since the id travels only in the URL.
        return null;
    }

    @Override
    public final SuningNetResult onNetResponse(Object object) {
        JSONObject response = (JSONObject) object;
        SuningNetResult result;
        if (response == null) {
            result = new DefaultNetResult(false);
            return result;
        }
        SuningLog.d("SuningJsonTask", response.toString());
        String code = response.optString("code");
        // Only code "1" counts as success. Any other code, including a missing one that optString
        // turns into "", fails with the server's "msg".
        if ("1".equals(code)) {
            // A success code without a "data" object still fails, with an empty message.
            if (response.optJSONObject("data") == null) {
                result = new DefaultNetResult(false, "");
                return result;
            }
            data = response.optJSONObject("data");
            // Gson maps the data object's fields onto BookItem, which becomes the result payload.
            BookItem bookItem = gson.fromJson(data.toString(), BookItem.class);
            result = new DefaultNetResult(true, bookItem);
        } else {
            result = new DefaultNetResult(false, response.optString("msg"));
        }
        return result;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error yields a failure with an empty message, and the error's detail is not
        // passed on.
        return new DefaultNetResult(false, "");
    }
}
