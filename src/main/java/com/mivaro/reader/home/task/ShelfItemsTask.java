/*
 * Fetches a JSON list of shelf items from its own endpoint and filters them into HomeModel
 * objects. The request has no body parameters. onNetResponse checks, in order, for a non-null
 * reply, a data array and code "1". It keeps the whole reply only when all three pass, and the
 * success result carries no payload. getShelfItems maps the kept reply with Gson, so it must
 * follow a successful onNetResponse.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.bookstore.model.ItemListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShelfItemsTask extends SuningJsonTask {

    /**
     * Last reply that passed all checks. It is left unchanged by failed replies.
     */
    JSONObject response;

    Gson gson;

    public ShelfItemsTask() {
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.p1HomeJsonUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // A null body means no parameters are sent for this fetch.
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject obj = (JSONObject) result;
        DefaultNetResult res;
        if (obj == null) {
            res = new DefaultNetResult(false);
        } else {
            // The data field must be an array; {"code":"1","data":{}} fails here.
            JSONArray data = obj.optJSONArray("data");
            if (data == null) {
                res = new DefaultNetResult(false);
            } else {
                if (!("1".equals(obj.optString("code")))) {
                    // A wrong code fails without passing the server's msg to the caller.
                    res = new DefaultNetResult(false);
                } else {
                    response = obj;
                    res = new DefaultNetResult(true);
                }
            }
        }
        return res;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error details are dropped, and callers get a failure with an empty message.
        return new DefaultNetResult(false, "");
    }

    public List<HomeModel> getShelfItems() {
        List<HomeModel> shelfItems = new ArrayList<>();
        // Gson maps the reply to ItemListResponse. Only items that pass isModelValid are kept, so
        // a reply whose items are all invalid gives an empty list.
        ItemListResponse itemListResponse = gson.fromJson(response.toString(), ItemListResponse.class);
        if (itemListResponse != null && itemListResponse.getData().size() > 0) {
            for (HomeModel item : itemListResponse.getData()) {
                if (item.isModelValid()) {
                    shelfItems.add(item);
                }
            }
        }
        return shelfItems;
    }
}
