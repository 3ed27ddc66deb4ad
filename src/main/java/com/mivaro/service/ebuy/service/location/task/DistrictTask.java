/*
 * Loads the districts of one city, first from the DistrictDao and, when that yields nothing, from
 * a per-city remote feed. execute(dbHelper, handler) creates the DAO and stores the Handler before
 * starting the thread, so it must precede run. A cache hit is posted as a CallbackRunnable, and a
 * miss hands off to the inherited execute(). A network reply replaces that city's stored
 * districts, and a network error returns failure with nothing written.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.dao.DistrictDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictTask extends SuningJsonTask implements Runnable {
    private Handler mHandler;
    private City city;
    private DistrictDao districtDao;
    private String mVersion;

    public DistrictTask(City city) {
        this.city = city;
    }

    public void execute(SuningDBHelper dbHelper, Handler handler) {
        districtDao = new DistrictDao(dbHelper);
        this.mHandler = handler;
        new Thread(this).start();
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public void run() {
        // An empty result, such as after AllCityTask clears the district table, sends the request
        // again for this city.
        List<District> list = districtDao.queryDistrictList(city);
        if (list == null || list.isEmpty()) {
            this.execute();
            return;
        }

        mHandler.post(new CallbackRunnable(list));
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // City code "1000" with no version gives "app/getAllDistrict_1000_.htm"; with version "3"
        // it ends "_3.htm".
        return new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM)
                .append("app/getAllDistrict_").append(city.getB2cCode()).append("_").append(TextUtils.isEmpty(mVersion)?"":mVersion).append(".htm")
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
        JSONArray array = response.optJSONArray("data");
        if (array == null) {
            return new BasicNetResult(false);
        }
        List<District> list = new ArrayList<District>();
        long expiredTime = System.currentTimeMillis();
        for (int loop = 0; loop < array.length(); loop++) {
            JSONObject cityJson = array.optJSONObject(loop);
            list.add(new District(city, cityJson, expiredTime));
        }
        // Only rows for this city's code are removed before the new list is inserted, so other
        // cities keep their districts. The same list is then returned as the success payload.
        districtDao.deleteAll(city.getB2cCode());
        districtDao.insertDistrictList(list);
        return new BasicNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        return new BasicNetResult(false);
    }

    /**
     * Runs on the Handler's thread and hands the cached list to the tag only if the tag is a
     * QueryDistrictCallback.
     */
    private class CallbackRunnable implements Runnable {
        final List<District> districtList;

        CallbackRunnable(List<District> list) {
            this.districtList = list;
        }

        @Override
        public void run() {
            if (getTag() != null) {
                if (getTag() instanceof LocationService.QueryDistrictCallback) {
                    ((LocationService.QueryDistrictCallback)getTag()).onQueryResult(districtList);
                }
            }
        }
    }
}
