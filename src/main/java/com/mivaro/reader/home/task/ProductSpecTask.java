/*
 * Fetches share details for a product and converts them to ShareInfo2. The product code is the
 * only parameter sent. onNetResponse checks code first and then the data object. The data field is
 * written on every reply whose code is "1", including replies where the object turns out to be
 * missing. getProductSpec parses the stored object with Gson and depends on a successful reply
 * having set it.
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
import com.mivaro.reader.home.bookstore.model.ShareInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProductSpecTask extends SuningJsonTask {
    String productCode;

    /**
     * Written directly by onNetResponse whenever code is "1". It becomes null if that reply lacks
     * a data object.
     */
    JSONObject data;

    Gson gson;

    public ProductSpecTask(String productCode) {
        this.productCode = productCode;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.zeroShareUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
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
            // A code other than "1" fails with the server's msg and leaves any earlier data
            // untouched.
            if (!("1".equals(obj.optString("code")))) {
                res = new DefaultNetResult(false, obj.optString("msg"));
            } else {
                // The field is assigned before the null check. A reply with code "1" but no data
                // object therefore replaces earlier data with null and fails.
                data = obj.optJSONObject("data");
                if (data == null) {
                    res = new DefaultNetResult(false);
                } else {
                    // The same object is both stored for getProductSpec and returned in the
                    // result.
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

    public ShareInfo2 getProductSpec() {
        // The stored object is turned back into text and parsed into a new ShareInfo2 on each
        // call.
        return gson.fromJson(data.toString(), ShareInfo2.class);
    }
}
