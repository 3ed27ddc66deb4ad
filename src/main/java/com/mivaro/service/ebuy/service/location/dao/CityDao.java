/*
 * Wraps an ORMLite DAO for cached City rows, which can be looked up by B2C code, PD code, province
 * or name, deleted wholly or per province, and saved in a batch. The DAO is fetched once in the
 * constructor. If that fails, it stays null and every method acts as if the table were empty:
 * queries give an empty list or null, and deletes and inserts do nothing. SQL failures are logged
 * and swallowed the same way, so callers never see a checked exception.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cached cities.
 */
public class CityDao {
    private static final String TAG = "CityDao";
    /**
     * Null when the helper could not create the DAO; every method checks it before use.
     */
    private Dao<City, String> mDao;

    public CityDao(SuningDBHelper helper) {
        try {
            mDao = helper.getDao(City.class);
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** the cities of a province, an empty list when none or on failure */
    public List<City> queryCityList(Province province) {
        // Matches the province's B2C code, which the City constructor copies into province_code. A
        // null province throws NullPointerException here, outside any catch.
        return queryForEq("province_code", province.getB2cCode());
    }

    public City queryCityByCode(String b2cCode) {
        List<City> list = queryForEq("b2c_code", b2cCode);
        // b2c_code is the id column, so at most one row matches; an empty list yields null.
        return list.isEmpty() ? null : list.get(0);
    }

    public City queryCityBypdCode(String pdCode) {
        // pd_code is not the id, so several rows may share a code; the first row the query returns
        // wins.
        List<City> list = queryForEq("pd_code", pdCode);
        return list.isEmpty() ? null : list.get(0);
    }

    /** the city of the name, with or without its suffix; null when not cached */
    public City queryCityByName(String name) {
        try {
            if (mDao != null) {
                // Loads the whole table and tests each row in Java, because the match is decided
                // by LocationUtil.isAddressNameEquals rather than by SQL. The cost grows with the
                // number of cached cities.
                for (City city : mDao.queryForAll()) {
                    if (LocationUtil.isAddressNameEquals(name, city.getName())) {
                        return city;
                    }
                }
            }
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
        return null;
    }

    private List<City> queryForEq(String column, String value) {
        try {
            // Returns a fresh empty list rather than null, so the code lookups can call isEmpty
            // without a null check.
            return mDao == null ? new ArrayList<City>() : mDao.queryForEq(column, value);
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
            return new ArrayList<City>();
        }
    }

    public void deleteAll() {
        try {
            if (mDao != null) {
                // A delete builder with no where clause removes every row.
                mDao.deleteBuilder().delete();
            }
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** Deletes the cities of a province. */
    public void deleteAll(String provinceCode) {
        try {
            if (mDao != null) {
                DeleteBuilder<City, String> builder = mDao.deleteBuilder();
                // Only rows whose province_code equals the given province B2C code are deleted.
                builder.where().eq("province_code", provinceCode);
                builder.delete();
            }
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** Inserts (or replaces) the cities in one transaction. */
    public void insertCityList(final List<City> list) {
        if (mDao == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            // createOrUpdate keys on b2c_code, so a city already cached is overwritten instead of
            // duplicated. Any exception thrown from the callable is caught and logged below.
            mDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (City city : list) {
                        mDao.createOrUpdate(city);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
    }
}
