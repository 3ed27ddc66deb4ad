/*
 * Fetches price information for one product and maps it onto PriceResponse. The base task requests
 * priceUrl with the single productCode parameter. onNetResponse accepts the reply only when it has
 * a "data" object and code "1". It then stores the whole body and passes the data object as the
 * result payload. getProduct parses the stored body with Gson, so it belongs after a successful
 * response.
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
import com.mivaro.reader.home.bookstore.model.PriceResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProductInfoTask2 extends SuningJsonTask {

    JSONObject response;

    String productCode;

    Gson gson;

    public ProductInfoTask2(String productCode) {
        this.productCode = productCode;

        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.priceUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // A null code is sent as the text "null", because of the concatenation with "".
        params.add(new BasicNameValuePair("productCode", productCode + ""));

        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(Object jsonData) {
        JSONObject json = (JSONObject) jsonData;

        if (json == null) {
            return new DefaultNetResult(false);
        } else if (json.optJSONObject("data") == null) {
            return new DefaultNetResult(false);
        } else if ("1".equals(json.optString("code"))) {
            JSONObject data = json.optJSONObject("data");
            response = json;
            return new DefaultNetResult(true, data);
        } else {
            return new DefaultNetResult(false, json.optString("msg"));
        }
    }

    /**
     * Maps the full stored body, including code and msg, not only the data object.
     */
    public PriceResponse getProduct() {
        return gson.fromJson(response.toString(), PriceResponse.class);
    }
}
