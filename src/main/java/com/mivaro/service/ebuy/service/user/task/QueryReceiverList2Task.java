/*
 * Asks the member API for the member's receiver addresses with one POST field, type, and turns the
 * receivers array of the answer into SNReceiver objects. Subclasses change only getListType, which
 * getRequestBody reads each time it builds the body.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询常用收货地址: the member's receivers; the result's data is a List of {@link SNReceiver}.
 */
public class QueryReceiverList2Task extends SuningJsonTask {

    /** the kind of list asked for: "1" delivery addresses, "2" delivery and pick-up addresses */
    protected String getListType() {
        return "2";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryReceiverList.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", getListType()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("receivers");
        // A code other than "0" and a missing receivers array both count as failure. The error
        // result carries -1 and the answer's msg, which optString turns into "" when it is absent.
        if (!"0".equals(json.optString("code")) || array == null) {
            return new DefaultNetResult(-1, json.optString("msg"));
        }
        List<SNReceiver> list = new ArrayList<SNReceiver>();
        // Entries that are not JSON objects are skipped rather than failing the list, so [obj, 5,
        // obj] yields two receivers. An empty array yields an empty list that still counts as
        // success.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(SNReceiver.getSNReceiver(item));
            }
        }
        return new DefaultNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The HTTP status code and message are passed on unchanged, so callers see a transport
        // failure with its status instead of the -1 used for server refusals.
        return new DefaultNetResult(error.statusCode, error.getMessage());
    }
}
