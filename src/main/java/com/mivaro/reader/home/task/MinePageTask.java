/*
 * Requests one page of deposit records, taking the page number and size from a
 * ConfigurableRefreshCounter. It checks that the reply carries a data array and code "1", then
 * stores the whole reply so getResult can map it to a DepositOrderList. The counter's current
 * values are read each time getRequestBody runs, so a request reflects the pager's state at that
 * moment.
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
import com.mivaro.reader.home.mine.model.DepositOrderList;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MinePageTask extends SuningJsonTask {
    Gson gson = new Gson();
    JSONObject response;
    ConfigurableRefreshCounter pager;

    public MinePageTask(ConfigurableRefreshCounter pager) {
        this.pager = pager;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.depositRecordUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<>();
        // Without a pager, both page and size are left out of the request.
        if (pager != null) {
            // page comes from getCount and size from getThreshold. A counter at 2 with threshold
            // 10 sends page=2 and size=10.
            parames.add(new BasicNameValuePair("page", pager.getCount() + ""));
            parames.add(new BasicNameValuePair("size", pager.getThreshold() + ""));
        }
        return parames;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        // Data must be an array here. A missing data field, or an object in its place, fails
        // before code is read, so msg is dropped.
        if (jo.optJSONArray("data") == null) {//返回data为空
            return new DefaultNetResult(false);
        }

        if (!"1".equals(jo.optString("code"))) {
            return new DefaultNetResult(false, jo.optString("msg"));
        }

        // The full reply is kept rather than just data, so DepositOrderList is parsed from the
        // top-level fields.
        response = jo;

        return new DefaultNetResult(true, response);
    }

    public DepositOrderList getResult() {
        return gson.fromJson(response.toString(), DepositOrderList.class);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

}
