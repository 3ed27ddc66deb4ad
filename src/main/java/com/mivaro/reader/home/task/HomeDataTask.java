/*
 * Loads a wallet balance from the wallet endpoint and converts it to an EpointBalance. The request
 * sends an empty parameter list. onNetResponse checks the reply in this order: non-null, then a
 * data object, then code "1". The data object is stored only when all three checks pass.
 * getHomeData maps that stored object with Gson, so it relies on a successful onNetResponse having
 * run first.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.EpointBalance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class HomeDataTask extends SuningJsonTask {

    Gson gson;

    /**
     * Data object from the last reply that passed all checks, or null before any such reply.
     */
    JSONObject data;

    public HomeDataTask() {
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.walletUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // An empty list is returned here, while BookListTask returns null for its body.
        List<NameValuePair> list = new ArrayList<>();
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject obj = (JSONObject) result;
        DefaultNetResult res;
        if (obj == null) {
            res = new DefaultNetResult(false);
        } else {
            // The local variable shadows the field; the field is assigned only after the code
            // check succeeds.
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                res = new DefaultNetResult(false);
            } else {
                if (!("1".equals(obj.optString("code")))) {
                    // A data object with a code other than "1" fails and carries the server's msg.
                    res = new DefaultNetResult(false, obj.optString("msg"));
                } else {
                    this.data = obj.optJSONObject("data");
                    res = new DefaultNetResult(true, this.data);
                }
            }
        }
        return res;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public EpointBalance getHomeData() {
        // The stored data object is turned back into text and parsed into EpointBalance, so every
        // call builds a new object.
        return gson.fromJson(data.toString(), EpointBalance.class);
    }
}
