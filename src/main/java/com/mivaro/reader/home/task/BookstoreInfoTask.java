/*
 * Requests UrlConfig.findUsablePresentUrl with no parameters. onNetResponse decides whether the
 * JSON reply succeeded and keeps it, and parseBookstoreInfo turns the kept reply into a
 * CouponListResponse with Gson. parseBookstoreInfo depends on an earlier successful onNetResponse,
 * because data is assigned only on that path and stays null otherwise.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.CouponListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BookstoreInfoTask extends SuningJsonTask {
    @Override
    public final SuningNetResult onNetResponse(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        DefaultNetResult netResult;
        // A reply succeeds only if it is non-null, has a "data" array and has code "1", checked in
        // that order. A reply missing the array therefore fails with no message, even when its
        // code is wrong. A wrong code passes the server's "msg" through.
        if (jsonObject == null) {
            netResult = new DefaultNetResult(false);
        } else if (jsonObject.optJSONArray("data") == null) {
            netResult = new DefaultNetResult(false);
        } else if (!"1".equals(jsonObject.optString("code"))) {
            netResult = new DefaultNetResult(false, jsonObject.optString("msg"));
        } else {
            // The whole reply envelope is stored, not just the "data" array, so Gson maps
            // top-level fields into CouponListResponse.
            this.data = jsonObject;
            netResult = new DefaultNetResult(Boolean.TRUE, data);
        }

        return netResult;
    }

    Gson gson;
    JSONObject data;
    public BookstoreInfoTask() {
        this.gson = new Gson();
    }

    @Override
    public final int getMethod() {
        return 0;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.findUsablePresentUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List pairs = new ArrayList();

        return pairs;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError netError) {
        // Transport errors always report failure with an empty message.
        return new DefaultNetResult(false, "");
    }

    public final CouponListResponse parseBookstoreInfo() {
        // Gson parses the JSON text of the stored reply. This requires a prior success, or data is
        // null.
        return gson.fromJson(data.toString(), CouponListResponse.class);
    }
}
