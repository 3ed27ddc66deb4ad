package com.mivaro.reader.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A yes/no state of a book for the current user, asked by product code: code "1" with the boolean in data.
 * Each state has its own address (and its own task class, as the book detail screen names them).
 */
public abstract class BookStateTask extends SuningJsonTask {
    String productCode;
    boolean state;

    protected BookStateTask(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("productCode", productCode + ""));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(Object jsonData) {
        JSONObject json = (JSONObject) jsonData;
        if (json == null) {
            return new DefaultNetResult(false);
        }
        if (!"1".equals(json.optString("code"))) {
            return new DefaultNetResult(false, json.optString("msg"));
        }
        state = json.optBoolean("data");
        return new DefaultNetResult(true, state);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
