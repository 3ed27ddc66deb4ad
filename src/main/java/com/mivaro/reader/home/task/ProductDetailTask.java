/*
 * Requests a product by code from the xsBook address and maps the whole reply to a
 * ProductListResponse. onNetResponse checks only that data is a JSON array and never reads code,
 * so any reply with a data array counts as success.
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
import com.mivaro.reader.home.bookstore.model.ProductListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProductDetailTask extends SuningJsonTask {
    Gson gson;
    JSONObject response;
    String productCode;

    public ProductDetailTask(String productCode) {
        this.productCode = productCode;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.xsBookUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parame = new ArrayList<>();
        // A null productCode is sent as the text "null".
        parame.add(new BasicNameValuePair("productCode", productCode + ""));
        return parame;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        // Unlike most tasks here, there is no code check, so a reply with an error code but a data
        // array still succeeds.
        if (jo.optJSONArray("data") == null) {//返回data为空
            return new DefaultNetResult(false);
        }

        JSONObject data = jo.optJSONObject("data");
        // The full reply is stored, and getResult parses from it rather than from data alone.
        response = jo;

        return new DefaultNetResult(true, data);
    }

    public ProductListResponse getResult() {
        // This needs response to have been set by a successful onNetResponse, otherwise toString
        // on null throws.
        return gson.fromJson(response.toString(), ProductListResponse.class);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
