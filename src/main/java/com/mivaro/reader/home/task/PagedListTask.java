/*
 * Fetches one page of coupon take records from the share-take list address. onNetResponse keeps
 * the data array and reads the ext and realCount numbers from the top level of the reply.
 * getItems, getRealCount and getExt read those stored values afterwards. getItems runs Gson over
 * the stored array again on every call.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.mine.model.CouponTakeRecord;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PagedListTask extends SuningJsonTask {
    Gson gson;
    ConfigurableRefreshCounter pager;
    /**
     * This is assigned before the code check, so a reply with a data array but a failing code
     * still leaves its array here.
     */
    JSONArray dataArray;
    /**
     * realCount and ext stay 0 before any successful reply, and optInt also gives 0 when a key is
     * absent or not numeric.
     */
    int realCount;
    int ext;

    public PagedListTask(ConfigurableRefreshCounter pager) {
        this.pager = pager;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.shareTakeListUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<>();
        // The pager is dereferenced without a null check, so a null counter throws when the
        // request is built.
        parames.add(new BasicNameValuePair("page", pager.getCount() + ""));
        parames.add(new BasicNameValuePair("size", pager.getThreshold() + ""));
        return parames;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        SuningLog.d("SuningJsonTask", jo.toString());
        dataArray = jo.optJSONArray("data");
        if (dataArray == null) {//返回data为空
            return new DefaultNetResult(false);
        }

        if (!"1".equals(jo.optString("code"))) {
            return new DefaultNetResult(false, jo.optString("msg"));
        }
        // These two are read only after data and code have both passed, so a failed reply leaves
        // their earlier values in place.
        ext = jo.optInt("ext");
        realCount = jo.optInt("realCount");
        return new DefaultNetResult(true, jo);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public int getRealCount() {
        return realCount;
    }

    public ArrayList<CouponTakeRecord> getItems() {
        ArrayList<CouponTakeRecord> items = null;
        try {
            // Each call builds a new list. Any exception, such as a parse failure or a null
            // dataArray, yields null instead of an empty list.
            items = gson.fromJson(dataArray.toString(), new TypeToken<ArrayList<CouponTakeRecord>>() {
            }.getType());
        } catch (Exception e) {
            items = null;
        }

        return items;
    }

    public int getExt() {
        return ext;
    }

}
