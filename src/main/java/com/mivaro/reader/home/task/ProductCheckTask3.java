/*
 * Asks UrlConfig.isBuyUrl whether a product code is available, using the boolean read from the
 * reply's data, and exposes that flag through isAvailable after the response. A true data value
 * succeeds at once, whatever code says. Otherwise code decides between failure with msg and
 * success.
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

/**
 *购买列表相关
 */
public final class ProductCheckTask3 extends SuningJsonTask {
    String productCode;
    /**
     * Starts false and is overwritten by every non-null reply; missing data reads as false.
     */
    boolean available;

    public ProductCheckTask3(String productCode) {
        this.productCode = productCode;
        this.available = false;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.isBuyUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        postParamter.add(new BasicNameValuePair("productCode", "" + productCode));
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            // Examples: data true succeeds; data false with code "0" fails with msg; data false
            // with code "1" succeeds, and optJSONObject then gives null for the boolean, so the
            // result carries null.
            available = json.optBoolean("data");
            if (available) {
                result = new DefaultNetResult(true);
            } else {
                String code = json.optString("code");
                if (!"1".equals(code)) {
                    result = new DefaultNetResult(false, json.optString("msg"));
                } else {
                    json =json.optJSONObject("data");
                    result = new DefaultNetResult(true, json);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false,"");
    }

    /**
     * Meaningful only after onNetResponse has run; before that it returns false.
     */
    public boolean isAvailable() {
        return available;
    }
}
