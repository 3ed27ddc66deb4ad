/*
 * Keeps the last located position and the nearby-store list both in memory and in the shared
 * preferences store, so a new instance restores them on construction. Each put method sets the
 * in-memory EBuyLocation field and then writes the matching preference key, keeping the two in
 * step. Refresh thresholds come from switch configuration with fixed defaults. updateThreshold
 * fetches them from the server until a success marker is stored.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchConfigManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * 缓存以及数据传递、存储类
 *
 *
 */
public class LocationDataDelivery {
    /**
     * The single mutable instance returned by getLastLocationData, so holders of it see later put
     * calls without fetching it again.
     */
    private EBuyLocation mEBuyLocation;
    private ArrayList<StoreAndDistance> mDistanceList;
    private Context mContext;

    /**
     * Preference keys; renaming one means previously stored values are no longer found and the
     * defaults in initCacheData are used.
     */
    private final String LOCATION_TIME_MILLIS = "ebuyLocationTimeMillis";
    private final String LOCATION_CITY_ID = "ebuyLocationCityId";
    private final String LOCATION_CITY_CODE_PD = "ebuyLocationCityCodePd";
    private final String LOCATION_LATITUDE = "ebuyLocationLatitude";
    private final String LOCATION_LONGITUDE = "ebuyLocationLongitude";
    private final String LOCATION_PROVINCE = "ebuyLocationProvince";
    private final String LOCATION_CITY_NAME = "ebuyLocationCityName";
    private final String LOCATION_SNCITY_NAME = "ebuyLocationSNCityName";
    private final String LOCATION_DISTRICT = "ebuyLocationDistrict";
    private final String LOCATION_STREET = "ebuyLocationStreet";
    private final String STORE_DISTANCE_LIST_V2 = "ebuyStoreDistanceList_v2";
    /**
     * Switch-config keys; the listener below writes the same strings as literals, so both places
     * must change together.
     */
    private final String LOCATION_THRESHOLD_UPDATE_SUCCESS = "ebuyLocationThresholdUpdateSuccess";
    private final String LOCATION_THRESHOLD_TIME = "ebuyLocationThresholdTime";
    private final String LOCATION_THRESHOLD_DISTANCE = "ebuyLocationThresholdDistance";
    private final String LOCATION_THRESHOLD_TIME_INTERRUPT = "ebuyLocationThresholdTimeInterrupt";

    protected LocationDataDelivery(Context context) {
        this.mContext = context;
        initCacheData();
    }

    private void initCacheData() {
        mEBuyLocation = new EBuyLocation();
        // Missing keys fall back to 0, empty strings and "0.0", so on a first run the last locate
        // time is 0 and the time threshold counts as already passed.
        mEBuyLocation.locateTimeMillion = SuningSP.getInstance().getPreferencesVal(LOCATION_TIME_MILLIS, 0L);
        mEBuyLocation.cityId = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_ID, "");
        mEBuyLocation.cityCodePd = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_CODE_PD, "");
        // Coordinates are kept as strings and parsed back here, matching the String.valueOf and
        // concatenation forms the put methods write.
        mEBuyLocation.latitude = Double.parseDouble(SuningSP.getInstance().getPreferencesVal(LOCATION_LATITUDE, "0.0"));
        mEBuyLocation.longitude = Double.parseDouble(SuningSP.getInstance().getPreferencesVal(LOCATION_LONGITUDE, "0.0"));
        mEBuyLocation.province = SuningSP.getInstance().getPreferencesVal(LOCATION_PROVINCE, "");
        mEBuyLocation.cityName = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_NAME, "");
        mEBuyLocation.snCityName = SuningSP.getInstance().getPreferencesVal(LOCATION_SNCITY_NAME, "");
        mEBuyLocation.district = SuningSP.getInstance().getPreferencesVal(LOCATION_DISTRICT, "");
        mEBuyLocation.street = SuningSP.getInstance().getPreferencesVal(LOCATION_STREET, "");

        // Whatever object is stored under the list key is cast unchecked to the store list type.
        mDistanceList = (ArrayList<StoreAndDistance>) SuningSP.getInstance().getPreferencesObj(STORE_DISTANCE_LIST_V2);
    }

    /**
     * 刷新时间阈值
     *
     * @return 时间阈值
     */
    protected int getTimeThreshold() {
        // Configured minutes become milliseconds: the default 20 gives 60 * 1000 * 20 = 1,200,000
        // ms.
        return 60 * 1000 * getThreshold(LOCATION_THRESHOLD_TIME, 20);
    }

    /**
     * 刷新距离阈值
     *
     * @return 距离阈值
     */
    protected int getDistanceThreshold() {
        // Returned as configured, with a default of 100, and compared directly against
        // DistanceUtil.getDistanceWith2Point in the interceptor.
        return getThreshold(LOCATION_THRESHOLD_DISTANCE, 100);
    }

    /**
     * 连续中断刷新间隔时间阈值
     *
     * @return 连续中断刷新间隔时间阈值
     */
    protected int getTimeInterruptThreshold() {
        // Configured seconds become milliseconds: the default 3 gives 3,000 ms.
        return 1000 * getThreshold(LOCATION_THRESHOLD_TIME_INTERRUPT, 3);
    }

    protected long getLastLocateTimeMillis() {
        return mEBuyLocation.locateTimeMillion;
    }

    protected double getLastLatitude() {
        return mEBuyLocation.latitude;
    }

    protected double getLastLongitude() {
        return mEBuyLocation.longitude;
    }

    protected String getLocateCityId() {
        return mEBuyLocation.cityId;
    }

    protected String getLocateCityCodePd() {
        return mEBuyLocation.cityCodePd;
    }

    protected ArrayList<StoreAndDistance> getStoreDistanceList() {
        return mDistanceList;
    }

    protected EBuyLocation getLastLocationData() {
        return mEBuyLocation;
    }

    /**
     * The interceptor writes 0 here after a failed fix, which makes the next request locate again
     * regardless of the time threshold.
     */
    protected void putLocateTimeMillis(long timeMillion) {
        mEBuyLocation.locateTimeMillion = timeMillion;
        SuningSP.getInstance().putPreferencesVal(LOCATION_TIME_MILLIS, timeMillion);
    }

    protected void putLocateCityId(String cityId) {
        mEBuyLocation.cityId = cityId;
        SuningSP.getInstance().putPreferencesVal(LOCATION_CITY_ID, cityId);
    }

    protected void putLocateSnCityName(String snCityName) {
        mEBuyLocation.snCityName = snCityName;
        SuningSP.getInstance().putPreferencesVal(LOCATION_SNCITY_NAME, snCityName);
    }

    protected void putLocateCityCodePd(String cityCodePd) {
        mEBuyLocation.cityCodePd = cityCodePd;
        SuningSP.getInstance().putPreferencesVal(LOCATION_CITY_CODE_PD, cityCodePd);
    }

    protected void putLocateLatitude(double latitude) {
        mEBuyLocation.latitude = latitude;
        SuningSP.getInstance().putPreferencesVal(LOCATION_LATITUDE, String.valueOf(latitude));
    }

    protected void putLocateLongitude(double longitude) {
        mEBuyLocation.longitude = longitude;
        SuningSP.getInstance().putPreferencesVal(LOCATION_LONGITUDE, String.valueOf(longitude));
    }

    protected void putStoreDistanceList(ArrayList<StoreAndDistance> list) {
        mDistanceList = list;
        SuningSP.getInstance().putPreferencesObj(STORE_DISTANCE_LIST_V2, list);
    }

    /**
     * Writes only the coordinates and address parts; city id, codes and locate time are set by
     * separate put calls. Null address parts stay null in memory but are stored as empty strings,
     * so after a restart they read back as "".
     */
    protected void putLocationData(BDLocation location) {
        mEBuyLocation.latitude = location.getLatitude();
        mEBuyLocation.longitude = location.getLongitude();
        mEBuyLocation.province = location.getProvince();
        mEBuyLocation.cityName = location.getCity();
        mEBuyLocation.district = location.getDistrict();
        mEBuyLocation.street = location.getStreet();
        SuningSP.getInstance().putPreferencesVal(LOCATION_LATITUDE, location.getLatitude() + "");
        SuningSP.getInstance().putPreferencesVal(LOCATION_LONGITUDE, location.getLongitude() + "");
        SuningSP.getInstance().putPreferencesVal(LOCATION_PROVINCE, location.getProvince() == null ? "" : location.getProvince());
        SuningSP.getInstance().putPreferencesVal(LOCATION_CITY_NAME, location.getCity() == null ? "" : location.getCity());
        SuningSP.getInstance().putPreferencesVal(LOCATION_DISTRICT, location.getDistrict() == null ? "" : location.getDistrict());
        SuningSP.getInstance().putPreferencesVal(LOCATION_STREET, location.getStreet() == null ? "" : location.getStreet());
    }

    /**
     * Requests the "Position" switch group only while no update-success value is present; once the
     * listener has stored a non-empty value, later calls do nothing.
     */
    protected void updateThreshold() {
        if (TextUtils.isEmpty(SwitchConfigManager.getInstance(mContext).
                getSwitchValue(LOCATION_THRESHOLD_UPDATE_SUCCESS))) {
            SwitchConfigTask switchConfigTask = new SwitchConfigTask("Position");
            switchConfigTask.setLoadingType(0);
            switchConfigTask.setOnResultListener(mThresholdListener);
            switchConfigTask.execute();
        }
    }

    /**
     * 获取阈值
     *
     * @param getKey       开关配置的键
     * @param defaultValue 未配置或无法解析时的默认值
     * @return 阈值
     */
    private int getThreshold(String getKey, int defaultValue) {
        // An empty or missing value, or one that is not an integer, keeps the default; for example
        // "15" yields 15 and "abc" yields defaultValue.
        String value = SwitchConfigManager.getInstance(mContext).getSwitchValue(getKey, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {

            }
        }
        return defaultValue;
    }

    /**
     * 性能优化阈值监听
     */
    private SuningNetTask.OnResultListener mThresholdListener = new SuningNetTask.OnResultListener() {
        // Only a successful result with a JSONObject payload changes config. A failure leaves
        // everything as it was, so updateThreshold asks again on its next call.
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result.isSuccess()) {
                JSONObject jsonObject = (JSONObject) result.getData();
                if (null != jsonObject) {
                    // The four switch values map by position to success marker, time, distance and
                    // interrupt time; optString gives "" for an absent name, so a missing entry
                    // clears the stored value and the getter falls back to its default.
                    String updateSuccess = jsonObject.optString("switchname1");
                    String time = jsonObject.optString("switchname2");
                    String distance = jsonObject.optString("switchname3");
                    String timeInterrupt = jsonObject.optString("switchname4");

                    SwitchConfigManager instance = SwitchConfigManager.getInstance(mContext);
                    instance.putString("ebuyLocationThresholdUpdateSuccess", updateSuccess);
                    instance.putString("ebuyLocationThresholdTime", time);
                    instance.putString("ebuyLocationThresholdDistance", distance);
                    instance.putString("ebuyLocationThresholdTimeInterrupt", timeInterrupt);
                    // Persists the four values. The interceptor reads thresholds only in its
                    // constructor, so new values affect only instances created afterwards.
                    instance.saveSwitchConfigPreference();
                }
            }
        }
    };
}
