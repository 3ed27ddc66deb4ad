/*
 * Wraps an ORMLite DAO for cached Province rows keyed by B2C code: it reads them all, deletes them
 * all, or saves a list in one batch. If the DAO cannot be created it stays null, and the methods
 * then return an empty list or do nothing. SQL failures are logged, not thrown.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.j256.ormlite.dao.Dao;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cached provinces.
 */
public class ProvinceDao {
    private static final String TAG = "ProvinceDao";
    /**
     * Null when the helper could not create the DAO.
     */
    private Dao<Province, String> mDao;

    public ProvinceDao(SuningDBHelper helper) {
        try {
            mDao = helper.getDao(Province.class);
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** all provinces, an empty list when none or on failure */
    public List<Province> queryAll() {
        try {
            // Gives the DAO's own list; a fresh empty list is built only when the DAO is missing
            // or the query fails.
            return mDao == null ? new ArrayList<Province>() : mDao.queryForAll();
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
            return new ArrayList<Province>();
        }
    }

    public void deleteAll() {
        try {
            if (mDao != null) {
                // No where clause, so every province row is removed.
                mDao.deleteBuilder().delete();
            }
        } catch (SQLException e) {
            SuningLog.e(TAG, e);
        }
    }

    /** Inserts (or replaces) the provinces in one transaction. */
    public void insertProvinceList(final List<Province> list) {
        if (mDao == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            // createOrUpdate matches on b2c_code, so saving a province twice leaves one row
            // holding the later values.
            mDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Province province : list) {
                        mDao.createOrUpdate(province);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
    }
}
