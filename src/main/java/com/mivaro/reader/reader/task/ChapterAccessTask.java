/*
 * Reports that the user opened a chapter of a book. The task sends a GET to UrlConfig.readBookUrl
 * with the product code, the chapter number and a fixed channel type. It turns the JSON reply into
 * a result that holds only success, or failure with the server's msg text. To build the request
 * the network layer calls getMethod, getUrl and getRequestBody, and it later calls one of the two
 * response callbacks.
 */
package com.mivaro.reader.reader.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户浏览图书入口接口
 */
public final class ChapterAccessTask extends SuningJsonTask {

    private String productCode;
    private int chapterNo;

    public ChapterAccessTask(String productCode, int chapterNo) {
        this.productCode = productCode;
        this.chapterNo = chapterNo;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return UrlConfig.readBookUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("productCode", productCode));
		// The int chapter number is sent as its decimal text, so chapter 12 goes out as "12".
		list.add(new BasicNameValuePair("chapterNo", String.valueOf(chapterNo)));
        // Every request this task builds sends channelType as the constant "1".
        list.add(new BasicNameValuePair("channelType", "1"));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object original) {
        JSONObject jsonObject = (JSONObject) original;
        // A null reply becomes a failure with no message, and nothing is logged.
        if (jsonObject == null){
            return new DefaultNetResult(false);
        }else {
            SuningLog.i("SuningJsonTask", jsonObject.toString());
        }
        // optString returns an empty string when code is absent, so such a reply takes the failure
        // branch instead of throwing.
        final String code = jsonObject.optString("code");
        if ("1".equals(code)) {
            return new DefaultNetResult(true);
        } else {
            return new DefaultNetResult(false, jsonObject.optString("msg"));
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives a failure with an empty message, so callers can't tell it from a
        // server reply whose msg is blank.
        return new DefaultNetResult(false, "");
    }
}
