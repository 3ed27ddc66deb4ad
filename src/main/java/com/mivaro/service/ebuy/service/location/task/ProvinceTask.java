/*
 * Loads the province list, from the ProvinceDao when it has rows and otherwise from the remote
 * provinceList.json. execute(dbHelper, handler) must come first because it creates the DAO used by
 * run. Unlike the city and district tasks, a cache hit is delivered as a Handler Message rather
 * than a posted callback. A network reply replaces the whole province table.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.dao.ProvinceDao;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceTask extends SuningJsonTask implements Runnable {
    private Handler mHandler;
    private ProvinceDao provinceDao;

    public void execute(SuningDBHelper dbHelper, Handler handler) {
        provinceDao = new ProvinceDao(dbHelper);
        this.mHandler = handler;
        new Thread(this).start();
    }

    @Override
    public void run() {
        List<Province> provinceList = provinceDao.queryAll();
        // Null and empty both count as a miss and trigger the request.
        if (provinceList == null || provinceList.isEmpty()) {
            this.execute();
            return;
        }
        // The Handler has to match msg.what against this task's id and cast obj to List<Province>.
        Message msg = mHandler.obtainMessage();
        msg.what = getId();
        msg.obj = provinceList;
        mHandler.sendMessage(msg);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.IPSERVICE_SUNING_COM + "provinceList.json";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The form always carries storeId with a fixed value.
        List<NameValuePair> formData = new ArrayList<NameValuePair>();
        formData.add(new BasicNameValuePair("storeId", "10052"));
        return formData;
    }

    @Override
    public SuningNetResult onNetResponse(final JSONObject response) {
        if (response == null) {
            return new BasicNetResult(false);
        }
        // This feed's array key is "provinceList", not "data" as in the other location tasks.
        JSONArray array = response.optJSONArray("provinceList");
        if (array == null) {
            return new BasicNetResult(false);
        }
        List<Province> list = new ArrayList<Province>();
        long expiredTime = System.currentTimeMillis();
        for (int loop = 0; loop < array.length(); loop++) {
            JSONObject provinceJson = array.optJSONObject(loop);
            list.add(new Province(provinceJson, expiredTime));
        }
        // Every stored province is cleared, not a subset, before the new list is inserted.
        provinceDao.deleteAll();
        provinceDao.insertProvinceList(list);
        return new BasicNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        return new BasicNetResult(false);
    }
}
