/*
 * Fetches share-page information for a customer number and exposes it as a CouponInfo. Every
 * request carries the fixed shareId "act_share" plus the customer number. onNetResponse logs each
 * non-null reply, keeps its "data" object in a field, and succeeds only when that object exists
 * and the code is "1". In that case it returns the whole body as the payload. getShareInfo parses
 * only the kept data object and returns null in place of throwing when parsing fails.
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
import com.mivaro.reader.home.mine.model.CouponInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享页面信息接口
 */
public final class ShareInfoTask2 extends SuningJsonTask {
    /**
     * Holds just the "data" object of the latest non-null reply, including a reply whose code is
     * not "1". It is null when that reply had no data object.
     */
    private JSONObject data;

    private String custno;

    private Gson gson;

    public ShareInfoTask2(String custno) {
        this.custno = custno;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.actShareUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // This value is fixed for every request; only custno varies.
        params.add(new BasicNameValuePair("shareId", "act_share"));
        // A null custno is sent as the text "null".
        params.add(new BasicNameValuePair("custno", custno + ""));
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
        }

        SuningLog.d(SuningJsonTask.class.getSimpleName(), json.toString());
        // Assigned before the code check, so a rejected reply still replaces what getShareInfo
        // will read.
        data = json.optJSONObject("data");
        if (data == null) {
            return new DefaultNetResult(false);
        }

        if (!"1".equals(json.optString("code"))) {
            return new DefaultNetResult(false, json.optString("msg"));
        }

        return new DefaultNetResult(true, json);
    }

    public CouponInfo getShareInfo() {
        CouponInfo shareInfoResponse = null;
        try {
            // An anonymous TypeToken for a plain class resolves to the same type as
            // CouponInfo.class. Any exception, including the one from a null data field, is
            // printed and leaves the result null.
            shareInfoResponse = gson.fromJson(data.toString(), new TypeToken<CouponInfo>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no reply has set data or when Gson could not map it.
        return shareInfoResponse;
    }
}
