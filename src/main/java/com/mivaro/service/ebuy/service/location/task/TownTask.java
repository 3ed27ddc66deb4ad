/*
 * Fetches the towns of one district from a per-district remote feed and returns them without
 * caching. setVersion, if used, must be called before the URL is built. There is no local lookup
 * or Handler step.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Town;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TownTask extends SuningJsonTask {
    private District district;
    private String mVersion;

    public TownTask(District district) {
        this.district = district;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // District code "5000" and version "1" give "app/getAllStreetDataByCode_5000_1.htm"; a
        // null or empty version leaves "_.htm".
        return new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM)
                .append("app/getAllStreetDataByCode_").append(district.getB2cCode()).append("_").append(TextUtils.isEmpty(mVersion)?"":mVersion).append(".htm")
                .toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(final JSONObject response) {
        if (response == null) {
            return new BasicNetResult(false);
        }
        // A null reply or a missing "data" array fails, while an empty array succeeds with an
        // empty list.
        JSONArray array = response.optJSONArray("data");
        if (array == null) {
            return new BasicNetResult(false);
        }
        List<Town> list = new ArrayList<Town>();
        long expiredTime = System.currentTimeMillis();
        for (int loop = 0; loop < array.length(); loop++) {
            JSONObject townJson = array.optJSONObject(loop);
            // Towns are built with this task's district and one shared timestamp.
            list.add(new Town(district, townJson, expiredTime));
        }
        return new BasicNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        return new BasicNetResult(false);
    }
}
