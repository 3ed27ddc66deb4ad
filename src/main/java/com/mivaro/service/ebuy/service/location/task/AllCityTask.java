/*
 * Resolves one city by code or by name, or loads the full city list, trying the local database
 * first, then a remote all-city JSON feed, then a bundled asset. executeCityCode or
 * executeCityName stores the query in shared fields and starts a thread whose run checks the
 * CityDao. A hit is posted to the Handler as a CallbackRunnable; a miss calls the inherited
 * execute(). Both the network reply and a network error end in handleData, which parses the
 * province array, may rewrite the province and city tables and clear districts, and then picks the
 * result. setVersion must be called before the request for its value to appear in the URL.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.dao.CityDao;
import com.mivaro.service.ebuy.service.location.dao.DistrictDao;
import com.mivaro.service.ebuy.service.location.dao.ProvinceDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCityTask extends SuningJsonTask implements Runnable {
    private Context mContext;
    private Handler mHandler;
    /**
     * After an execute call exactly one of mCityCode and mCityName is non-null. handleData reads
     * both again to choose what to return.
     */
    private String mCityCode;
    private String mCityName;
    private ProvinceDao provinceDao;
    private CityDao cityDao;
    private DistrictDao districtDao;
    private String mVersion;

    public AllCityTask(Context context, SuningDBHelper dbHelper) {
        this.mContext = context;
        provinceDao = new ProvinceDao(dbHelper);
        cityDao = new CityDao(dbHelper);
        districtDao = new DistrictDao(dbHelper);
    }

    public void executeCityCode(String cityCode, Handler handler) {
        this.mCityCode = cityCode;
        this.mCityName = null;
        this.mHandler = handler;
        new Thread(this).start();
    }

    public void executeCityName(String cityName, Handler handler) {
        this.mCityName = cityName;
        this.mCityCode = null;
        this.mHandler = handler;
        new Thread(this).start();
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public void run() {
        City city = null;
        // The code length chooses the lookup: "0250" (4 characters) goes to queryCityByCode and
        // "025" (3) to queryCityBypdCode. A 1 or 2 character code leaves city null and forces the
        // network path.
        if (!TextUtils.isEmpty(mCityCode)) {
            if (mCityCode.length() >= 4) {
                city = cityDao.queryCityByCode(mCityCode);
            } else if (mCityCode.length() == 3) {
                city = cityDao.queryCityBypdCode(mCityCode);
            }
        } else if (!TextUtils.isEmpty(mCityName)) {
            city = cityDao.queryCityByName(mCityName);
        }
        if (city != null) {
            // The callback runs on the Handler's thread, and a cached hit never touches the
            // network or the tables.
            mHandler.post(new CallbackRunnable(city));
        } else {
            // On a cache miss the inherited execute() takes over, using getUrl and the response
            // hooks below.
            this.execute();
        }
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // An empty or null version still yields "app/getAllCityData_.htm"; version "5" gives
        // "app/getAllCityData_5.htm".
        return new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM)
                .append("app/getAllCityData_").append(TextUtils.isEmpty(mVersion)?"":mVersion).append(".htm")
                .toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningNetResult result = null;
        if (response != null) {
            // If the data parses but no requested city matches, or there is no data, this counts
            // as failure and falls through to the bundled asset.
            result = handleData(response.optJSONArray("data"));
            if (result.isSuccess()) {
                return result;
            }
        }
        result = handleData(getLocalAllCityData(mContext, "allcity.txt"));
        return result;
    }

    /**
     * Each element of provinceArray supplies both a Province and a City built from the same JSON
     * object. Cities therefore line up one to one with elements, while provinces are deduplicated.
     * A null array returns failure without touching the database.
     */
    private SuningNetResult handleData(JSONArray provinceArray) {
        SuningNetResult result;
        if(provinceArray == null) {
            result = new BasicNetResult(false);
        } else {
            City oriCity = null;
            boolean hasCityCode = !TextUtils.isEmpty(this.mCityCode);
            boolean hasCityName = !TextUtils.isEmpty(this.mCityName);

            List<Province> provinceList = new ArrayList();
            List<City> cityList = new ArrayList();
            long expiredTime = System.currentTimeMillis();

            for(int i = 0; i < provinceArray.length(); ++i) {
                JSONObject provinceRemote = provinceArray.optJSONObject(i);
                Province province = new Province(provinceRemote, expiredTime);
                // The linear scan by B2cCode keeps the first province with a given code; elements
                // with codes 10, 10 and 20 give two provinces but three cities.
                if(provinceList.size() > 0) {
                    boolean exists = false;
                    Iterator iterator = provinceList.iterator();

                    while(iterator.hasNext()) {
                        Province known = (Province)iterator.next();
                        if(known.getB2cCode().equals(province.getB2cCode())) {
                            exists = true;
                            break;
                        }
                    }

                    if(!exists) {
                        provinceList.add(province);
                    }
                } else {
                    provinceList.add(province);
                }

                City city = new City(province, provinceRemote, expiredTime);
                // Only the first match is kept. For each city a code match is tried before a name
                // match, and names are compared through LocationUtil.isAddressNameEquals rather
                // than equals.
                if(oriCity == null) {
                    if(hasCityCode && city.getB2cCode().equals(mCityCode)) {
                        oriCity = city;
                    } else if(hasCityName && LocationUtil.isAddressNameEquals(mCityName, city.getName())) {
                        oriCity = city;
                    }
                }

                cityList.add(city);
            }

            // This is false when the array is empty; then nothing is written and the result is
            // failure.
            boolean provinceArray1 = !provinceList.isEmpty() && !cityList.isEmpty();
            // Tables are replaced only when no requested city was found in this data, so a
            // successful lookup leaves stored rows as they were. Emptying districts makes
            // DistrictTask refetch them per city.
            if(oriCity == null && provinceArray1) {
                this.provinceDao.deleteAll();
                this.provinceDao.insertProvinceList(provinceList);
                SuningLog.d(this, "insert province list : " + provinceList.size());
                this.cityDao.deleteAll();
                this.cityDao.insertCityList(cityList);
                SuningLog.d(this, "insert city list : " + cityList.size());
                this.districtDao.deleteAll();
            }

            // With data and no code or name, the whole city list is returned. A matching code or
            // name returns that single City. A query with no match returns failure even though the
            // tables were just refreshed.
            if(provinceArray1 && !hasCityCode && !hasCityName) {
                result = new BasicNetResult(true, cityList);
            } else if(oriCity != null) {
                result = new BasicNetResult(true, oriCity);
            } else {
                result = new BasicNetResult(false);
            }
        }

        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Any network error goes straight to the bundled asset, so offline lookups still resolve
        // against packaged data.
        return handleData(getLocalAllCityData(mContext, "allcity.txt"));
    }

    /**
     * Used only for cache hits from run. It reports through the tag set on this task and does
     * nothing unless the tag is a QueryAddressCallback.
     */
    private class CallbackRunnable implements Runnable {
        final City city;

        CallbackRunnable(City city) {
            this.city = city;
        }

        @Override
        public void run() {
            if(getTag() != null) {
                if(city != null && getTag() instanceof LocationService.QueryAddressCallback) {
                    ((LocationService.QueryAddressCallback)getTag()).onQueryResult(new SNAddress(city));
                }

            }
        }
    }

    /**
     * Reads the whole asset in 8 KB chunks, decodes it with the platform default charset and
     * returns its top-level "data" array. A missing file, read error or malformed JSON is logged
     * and yields null, which handleData turns into failure.
     */
    private static JSONArray getLocalAllCityData(Context context, String fileName) {
        JSONArray array = null;
        SuningLog.d("AllCityTask", "getLocalAllCityData");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            byte[] buffer = new byte[1024 * 8];
            int byteCount = 0;
            in = context.getAssets().open(fileName);
            while ((byteCount = in.read(buffer)) != -1) {
                output.write(buffer, 0, byteCount);
            }
            final String result = output.toString();
            JSONObject json = new JSONObject(result);
            array = json.optJSONArray("data");
        } catch(IOException e) {
            SuningLog.e("getLocalAllCityData", e);
        } catch(JSONException e) {
            SuningLog.e("getLocalAllCityData", e);
        } finally {
            try {
                output.close();
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
                SuningLog.e("getAssetsFileContent", e1);
            }
        }
        return array;
    }
}
