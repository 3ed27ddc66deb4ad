/*
 * Fetches book-store home data for a page type, choosing one of two URLs. It sends the page type,
 * the app's current longitude and latitude, a customer number and a device-derived cookie id. The
 * customer number comes from setCustNo if given, else from the application's mineModel, else is
 * empty, so setCustNo must be called before the request body is built to take effect. A reply with
 * code "1" and an object data is stored, and parseResult maps it into HomeData with Gson.
 */
package com.mivaro.reader.home.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.HomeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 书城
 */
public final class HomeDataTask2 extends SuningJsonTask {
    Gson gson;
    JSONObject data;
    /**
     * Picks the URL in getUrl; only the value 1 selects fxHomeUrl.
     */
    private int urlType;
    int pageType;
    String custNo;

    public HomeDataTask2(int pageType, int urlType) {
        this.pageType = pageType;
        gson = new Gson();
        this.urlType=urlType;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Example: urlType 1 gives fxHomeUrl; 2, 0 or any other value gives fxHome2Url.
        if (urlType==1){
            return UrlConfig.fxHomeUrl;
        }else if (urlType==2){
            return UrlConfig.fxHome2Url;
        }else {
            return UrlConfig.fxHome2Url;
        }
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        postParamter.add(new BasicNameValuePair("w", ""+pageType));
        // Longitude and latitude are read from the application singleton each time the body is
        // built, so they reflect the position stored at that moment.
        postParamter.add(new BasicNameValuePair("jd", ""+ SuningApplication.getInstance2().getLongitude()));
        postParamter.add(new BasicNameValuePair("wd", ""+ SuningApplication.getInstance2().getLatitude()));
        // Priority for custno: the value from setCustNo, then mineModel's customer number, then an
        // empty string; the key is always sent.
        if (!TextUtils.isEmpty(custNo)){
            postParamter.add(new BasicNameValuePair("custno", custNo));
        }else {
            if (SuningApplication.getInstance2().mineModel!=null) {
                postParamter.add(new BasicNameValuePair("custno", SuningApplication.getInstance2().mineModel.getCustno()));
            }else {
                postParamter.add(new BasicNameValuePair("custno", ""));
            }
        }
        // cookieId is always sent as well, empty when mineModel is null.
        if (SuningApplication.getInstance2().mineModel!=null) {
            postParamter.add(new BasicNameValuePair("cookieId", ""+SuningApplication.getInstance2().mineModel.getDeviceId()));
        }else {
            postParamter.add(new BasicNameValuePair("cookieId", ""));
        }
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            SuningLog.d("SuningJsonTask",json.toString());
            String code = json.optString("code");
            if (!"1".equals(code)) {
                // A bad code fails without the server's msg, unlike HomeConfigTask.
                result = new DefaultNetResult(false);
            } else {
                json =json.optJSONObject("data");
                if (json==null){
                    result = new DefaultNetResult(false);
                }else {
                    data=json;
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
    public HomeData parseResult() {
        return gson.fromJson(data.toString(), HomeData.class);
    }
}
