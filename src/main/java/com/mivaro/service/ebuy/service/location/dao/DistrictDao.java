/*
 * Wraps an ORMLite DAO for cached District rows, keyed by B2C code and grouped by city_code. If
 * the DAO could not be created it stays null; queries then return empty lists, and deletes and
 * inserts do nothing. SQL errors are logged rather than thrown. Rows do not store their City
 * object, so queryDistrictList attaches the city passed in to each row it returns.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cached districts.
 */
public class DistrictDao {
    private static final String TAG = "DistrictDao";
    /**
     * Null when the helper could not create the DAO; every method checks it first.
     */
    private Dao<District, String> mDao;

    public DistrictDao(SuningDBHelper helper) {
        try {
            mDao = helper.getDao(District.class);
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** the districts of a city (each given that city), an empty list when none or on failure */
    public List<District> queryDistrictList(City city) {
        try {
            // city_code holds the city's B2C code, as set by the District constructor from
            // city.getB2cCode().
            List<District> list = mDao == null ? new ArrayList<District>() : mDao.queryForEq("city_code", city.getB2cCode());
            for (District district : list) {
                // The city field is not a database column, so rows come back with it null; setting
                // it here lets getCity work on them.
                district.setCity(city);
            }
            return list;
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
            return new ArrayList<District>();
        }
    }

    public void deleteAll() {
        try {
            if (mDao != null) {
                // No where clause, so the whole district table is emptied.
                mDao.deleteBuilder().delete();
            }
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** Deletes the districts of a city. */
    public void deleteAll(String cityCode) {
        try {
            if (mDao != null) {
                DeleteBuilder<District, String> builder = mDao.deleteBuilder();
                // Removes only the districts whose city_code equals the given city B2C code.
                builder.where().eq("city_code", cityCode);
                builder.delete();
            }
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** Inserts (or replaces) the districts in one transaction. */
    public void insertDistrictList(final List<District> list) {
        if (mDao == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            // createOrUpdate keys on b2c_code, so re-saving a district overwrites its row; any
            // exception from the batch is logged.
            mDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (District district : list) {
                        mDao.createOrUpdate(district);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
    }
}
