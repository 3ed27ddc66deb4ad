/*
 * Asks the server for purchase information about a product and turns the reply into a
 * ChapterPurchaseInfo. The product code is the only request parameter. onNetResponse checks code
 * before data, so a failed code always carries the server's msg. The data object is stored only on
 * success. getProduct parses that stored object with Gson, so it must follow a successful
 * onNetResponse.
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
import com.mivaro.reader.home.bookstore.model.ChapterPurchaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProductInfoTask extends SuningJsonTask {
    String productCode;

    /**
     * Data object from the last successful reply. It stays null until one arrives, and a later
     * failed reply leaves the earlier value in place.
     */
    JSONObject data;

    Gson gson;

    public ProductInfoTask(String productCode) {
        this.productCode = productCode;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.usablePriceNoUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        // The product code goes out as a single productCode pair, and a null code is sent as
        // "null".
        list.add(new BasicNameValuePair("productCode", productCode + ""));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject obj = (JSONObject) result;
        DefaultNetResult res;
        if (obj == null) {
            res = new DefaultNetResult(false);
        } else {
            // Code is checked first, so {"code":"0"} fails with the server's msg even when no data
            // is present.
            if (!("1".equals(obj.optString("code")))) {
                res = new DefaultNetResult(false, obj.optString("msg"));
            } else {
                JSONObject data = obj.optJSONObject("data");
                // Code "1" without a data object is a failure with no message.
                if (data == null) {
                    res = new DefaultNetResult(false);
                } else {
                    this.data = data;
                    res = new DefaultNetResult(true, data);
                }
            }
        }
        return res;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public ChapterPurchaseInfo getProduct() {
        // Each call parses the stored JSON again and returns a new ChapterPurchaseInfo.
        return gson.fromJson(data.toString(), ChapterPurchaseInfo.class);
    }
}
