/*
 * Loads the cities of one province, from the CityDao when it has rows and otherwise from a
 * per-province remote feed. execute(dbHelper, handler) must be called first, since it creates the
 * DAO and sets the handler that run needs. run then either posts the cached list to the Handler or
 * calls the inherited execute(). A network reply replaces that province's stored cities, while an
 * error simply fails with no local fallback.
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
import com.mivaro.service.ebuy.service.location.dao.CityDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityTask extends SuningJsonTask implements Runnable {
    private Handler mHandler;
    private Province province;
    private CityDao cityDao;
    private String mVersion;

    public CityTask(Province province) {
        this.province = province;
    }

    public void execute(SuningDBHelper dbHelper, Handler handler) {
        cityDao = new CityDao(dbHelper);
        this.mHandler = handler;
        new Thread(this).start();
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public void run() {
        // Null and empty both count as a miss, so a province with no stored cities always goes to
        // the network.
        List<City> list = cityDao.queryCityList(province);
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
        // For province code "100" and version "2" the path is
        // "app/getAllCityDataByCode_100_2.htm"; without a version it ends "_.htm".
        return new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM)
                .append("app/getAllCityDataByCode_").append(province.getB2cCode()).append("_").append(TextUtils.isEmpty(mVersion)?"":mVersion).append(".htm")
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
        List<City> list = new ArrayList<>();
        long expiredTime = System.currentTimeMillis();
        for (int loop = 0; loop < array.length(); loop++) {
            JSONObject cityJson = array.optJSONObject(loop);
            list.add(new City(province, cityJson, expiredTime));
        }
        // Deletion is scoped to this province's code, so other provinces' cities stay. An empty
        // data array still succeeds and leaves the province with no stored cities.
        cityDao.deleteAll(province.getB2cCode());
        cityDao.insertCityList(list);
        return new BasicNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        return new BasicNetResult(false);
    }

    /**
     * Used for cache hits only: the list reaches the tag when it is a QueryCityCallback and is
     * otherwise dropped.
     */
    private class CallbackRunnable implements Runnable {
        final List<City> cityList;

        CallbackRunnable(List<City> list) {
            this.cityList = list;
        }

        @Override
        public void run() {
            if (getTag() != null) {
                if (getTag() instanceof LocationService.QueryCityCallback) {
                    ((LocationService.QueryCityCallback)getTag()).onQueryResult(cityList);
                }
            }
        }
    }
}
