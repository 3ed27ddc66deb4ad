/*
 * Loads one page of a share list, identified by shareId, from the share-list endpoint. The page
 * number and size are read from a ConfigurableRefreshCounter each time getRequestBody builds the
 * request, so a caller can advance the counter and run a new task for the next page. On success
 * the reply's data array goes back in the result, and the whole reply is kept for getShareList to
 * map with Gson.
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
import com.mivaro.reader.home.bookstore.model.BookListResponse;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareListTask extends SuningJsonTask {

    String shareId;

    /**
     * The caller's counter object is held by reference. Its current values are read when the body
     * is built, not when the task is constructed.
     */
    ConfigurableRefreshCounter pageParams;

    Gson gson;

    JSONObject data;

    public ShareListTask(String shareId, ConfigurableRefreshCounter pageParams) {
        this.shareId = shareId;
        this.pageParams = pageParams;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.shareListUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("shareId", shareId));
        // Example: count 2 and threshold 20 produce page=2 and size=20.
        list.add(new BasicNameValuePair("page", pageParams.getCount() + ""));
        list.add(new BasicNameValuePair("size", pageParams.getThreshold() + ""));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject obj = (JSONObject) result;
        DefaultNetResult res;
        if (obj == null) {
            res = new DefaultNetResult(false);
        } else {
            JSONArray data = obj.optJSONArray("data");
            // data must be a JSON array; an object or a missing field fails without a message.
            if (data == null) {
                res = new DefaultNetResult(false);
            } else {
                if (!("1".equals(obj.optString("code")))) {
                    // An array with a code other than "1" fails and carries the server's msg.
                    res = new DefaultNetResult(false, obj.optString("msg"));
                } else {
                    JSONArray data1 = obj.optJSONArray("data");
                    // The whole reply is stored, not just the array, because getShareList maps the
                    // full reply onto BookListResponse.
                    this.data = obj;
                    // The caller receives only the data array in the result.
                    res = new DefaultNetResult(true, data1);
                }
            }
        }
        return res;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public BookListResponse getShareList() {
        // Parses the stored reply into BookListResponse. It needs a prior successful
        // onNetResponse, since data is set only there.
        return gson.fromJson(data.toString(), BookListResponse.class);
    }
}
