/*
 * Keeps the current address, restored from the preferences at application start and saved there on
 * every update, and notifies watchers when its city PD code changes. City look-ups run as
 * AllCityTask network tasks whose answer is turned into an SNAddress on the main thread; the
 * province, city and district tables they use are created through the database listener registered
 * at start. onApplicationCreate must run first, since the look-ups use the context and database
 * helper it stores. Coordinates are only read here, from the preferences, as doubles.
 */
package com.mivaro.service.ebuy.service.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseListener;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.task.AllCityTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址服务 ("location"): the user's current address (kept in the preferences), the watchers of its city,
 * the last known coordinates, and the look-up of a city by code or name (province and city tables cached in
 * the database).
 */
public class LocationService implements SuningService {
    private static final String KEY_ADDRESS = "location_current_address";
    private static final String KEY_LONGITUDE = "initialLocationCityLongitude";
    private static final String KEY_LATITUDE = "initialLocationCityLatitude";

    private final List<CityWatcher> mWatchers = new ArrayList<CityWatcher>();
    /**
     * Starts as an empty address so getters and the city comparison have an object to work with
     * before anything is restored or updated.
     */
    private SNAddress mAddress = new SNAddress();
    private Context mContext;
    private SuningDBHelper mDBHelper;

    /**
     * Tables are created only if missing; on a version upgrade the same call runs, so existing
     * tables are kept unchanged and only missing ones are added.
     */
    private final DatabaseListener mTables = new DatabaseListener() {
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, Province.class);
                TableUtils.createTableIfNotExists(connectionSource, City.class);
                TableUtils.createTableIfNotExists(connectionSource, District.class);
            } catch (SQLException e) {
                SuningLog.e(LocationService.this, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            onCreate(database, connectionSource);
        }
    };

    @Override
    public void onApplicationCreate(SNApplication application) {
        mContext = application.getApplication();
        mDBHelper = application.getSuningDBHelper();
        // Without a database helper the tables are never created, yet the saved address is still
        // restored.
        if (mDBHelper != null) {
            mDBHelper.addListener(mTables);
        }
        String text = SuningSP.getInstance().getPreferencesVal(KEY_ADDRESS, "");
        if (!TextUtils.isEmpty(text)) {
            try {
                // A saved address that isn't valid JSON is logged and the empty default is kept.
                mAddress = SNAddress.fromJSON(new JSONObject(text));
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestroy(SNApplication application) {
    }

    public synchronized void addCityChangedListener(CityWatcher watcher) {
        if (watcher != null && !mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
    }

    public synchronized void removeCityChangedListener(CityWatcher watcher) {
        mWatchers.remove(watcher);
    }

    public SNAddress getAddress() {
        return mAddress;
    }

    /** Takes a new address; the city watchers hear of it when the city changes. */
    public void updateAddress(SNAddress address) {
        updateAddressExclude(address, null);
    }

    /** As {@link #updateAddress(SNAddress)}, but the excluded watcher is not told. */
    public void updateAddressExclude(SNAddress address, CityWatcher excluded) {
        // Null or empty addresses are ignored, so an empty value never overwrites the saved
        // address.
        if (address == null || address.isEmpty()) {
            return;
        }
        SNAddress old = mAddress;
        mAddress = address;
        // Saved before watchers are called, so a watcher reading the preferences sees the new
        // address.
        SuningSP.getInstance().putPreferencesVal(KEY_ADDRESS, address.toJSON().toString());
        // Compared by PD code only; TextUtils.equals treats two nulls as equal, so moving between
        // two addresses without a PD code notifies nobody.
        if (!TextUtils.equals(old.getCityPDCode(), address.getCityPDCode())) {
            List<CityWatcher> watchers;
            synchronized (this) {
                // Watchers are called from a copy outside the lock, so a watcher may remove itself
                // during onCityChanged.
                watchers = new ArrayList<CityWatcher>(mWatchers);
            }
            for (CityWatcher watcher : watchers) {
                // Compared by identity; the caller that caused the change can pass itself to avoid
                // being told about it.
                if (watcher != excluded) {
                    watcher.onCityChanged(old, address);
                }
            }
        }
    }

    public String getProvinceB2CCode() {
        return mAddress.getProvinceB2CCode();
    }

    public String getCityB2CCode() {
        return mAddress.getCityB2CCode();
    }

    public String getCityPDCode() {
        return mAddress.getCityPDCode();
    }

    public String getCityMDMCode() {
        return mAddress.getCityMDMCode();
    }

    /**
     * 按城市编码查询地址: the B2C code (4 digits and more) or the PD code (3 digits); the answer (null when
     * unknown) comes on the main thread.
     */
    public void queryAddressByCityCode(String cityCode, QueryAddressCallback callback) {
        // Each query uses its own task, so concurrent queries don't share state; the handler makes
        // the result arrive on the main thread.
        AllCityTask task = newCityTask(callback);
        task.executeCityCode(cityCode, new Handler(Looper.getMainLooper()));
    }

    /** 按城市名称查询地址, with or without the suffix; the answer (null when unknown) comes on the main thread. */
    public void queryAddressByCityName(String cityName, QueryAddressCallback callback) {
        AllCityTask task = newCityTask(callback);
        task.executeCityName(cityName, new Handler(Looper.getMainLooper()));
    }

    private AllCityTask newCityTask(final QueryAddressCallback callback) {
        AllCityTask task = new AllCityTask(mContext, mDBHelper);
        task.setTag(callback);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (callback != null) {
                    // Success alone isn't enough: only a City payload becomes an address, and
                    // anything else reaches the callback as null.
                    boolean found = result.isSuccess() && result.getData() instanceof City;
                    callback.onQueryResult(found ? new SNAddress((City) result.getData()) : null);
                }
            }
        });
        return task;
    }

    public double getLongitude() {
        // A missing value reads as "0.0", and any unparsable text also becomes 0 through parse.
        return parse(SuningSP.getInstance().getPreferencesVal(KEY_LONGITUDE, "0.0"));
    }

    public double getLatitude() {
        return parse(SuningSP.getInstance().getPreferencesVal(KEY_LATITUDE, "0.0"));
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 城市变化监听 */
    public interface CityWatcher {
        void onCityChanged(SNAddress oldAddress, SNAddress newAddress);
    }

    /** 地址查询回调 */
    public interface QueryAddressCallback {
        /**
         * Receives null when the city wasn't found or the query failed.
         */
        void onQueryResult(SNAddress address);
    }

    /** 城市列表回调 */
    public interface QueryCityCallback {
        void onQueryResult(List<City> cityList);
    }

    /** 区县列表回调 */
    public interface QueryDistrictCallback {
        void onQueryResult(List<District> districtList);
    }
}
