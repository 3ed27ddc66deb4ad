/*
 * Sends a like for a product to the like endpoint and checks whether the reply's data field echoes
 * the product code. The matched flag records the echo, and isMatched exposes it to the caller. The
 * echo check runs before the code check, so the flag and the success result can differ. Network
 * errors produce a failure with an empty message and leave matched unchanged.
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

public final class ProductCheckTask2 extends SuningJsonTask {

    String productCode;

    /**
     * Set to true when a reply's data equals the product code. It is never set back to false.
     */
    boolean matched;

    public ProductCheckTask2(String productCode) {
        this.productCode = productCode;
        this.matched = false;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.likeUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        // Concatenating with "" turns a null productCode into the text "null".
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
            String data = obj.optString("data");
            if (data == null) {
                res = new DefaultNetResult(false);
            } else {
                // Example: with productCode "A1", the reply {"code":"0","data":"A1"} sets matched
                // but the result is still a failure.
                if (data.equals(productCode + "")) {
                    matched = true;
                }
                // Success depends only on code being "1"; it does not depend on the echo match.
                if (!("1".equals(obj.optString("code")))) {
                    res = new DefaultNetResult(false, obj.optString("msg"));
                } else {
                    // The result carries data only when it is a JSON object. A plain string echo
                    // gives a null payload here.
                    res = new DefaultNetResult(true, obj.optJSONObject("data"));
                }
            }
        }
        return res;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public boolean isMatched() {
        return matched;
    }
}
