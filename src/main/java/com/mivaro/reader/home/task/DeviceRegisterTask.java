/*
 * Registers this device with the server by posting a fixed client type and the device identifier
 * read through MobileInfoUtil. The base class calls getRequestBody when the request is built, so
 * the identifier is read at send time, not at construction. onNetResponse accepts a reply only if
 * it holds a data object and code "1". It then hands that object to the caller inside the result.
 */
package com.mivaro.reader.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.utils.MobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class DeviceRegisterTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return UrlConfig.refreshUserUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        // clientType is always the literal "1". deviceId comes from MobileInfoUtil.getIMEI, called
        // with the application instance.
        list.add(new BasicNameValuePair("clientType", "1"));
        String mac = MobileInfoUtil.getIMEI(SuningApplication.getInstance());
        list.add(new BasicNameValuePair("deviceId", mac));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject obj = (JSONObject) result;
        DefaultNetResult res;
        if (obj == null) {
            res = new DefaultNetResult(false);
        } else {
            JSONObject data = obj.optJSONObject("data");
            // A missing or non-object data field fails without a message, even when code is "1".
            if (data == null) {
                res = new DefaultNetResult(false);
            } else {
                if (!("1".equals(obj.optString("code")))) {
                    // With a data object present but code other than "1", the result carries the
                    // server's msg.
                    res = new DefaultNetResult(false, obj.optString("msg"));
                } else {
                    // The data object is handed back in the result; the task itself keeps no copy
                    // of it.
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
}
