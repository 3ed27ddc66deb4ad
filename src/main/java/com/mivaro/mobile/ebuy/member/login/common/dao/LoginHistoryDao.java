/*
 * Wraps an ORM Dao for the login_history table, keyed by user name. Every call catches and logs
 * its own exceptions, so callers never see a failure. A query that fails yields an empty list, and
 * a save or delete that fails does nothing.
 */
package com.mivaro.mobile.ebuy.member.login.common.dao;

import android.content.Context;

import com.mivaro.mobile.ebuy.member.login.common.model.LoginHistory;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.mivaro.reader.SuningApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first (table of MemberModule).
 */
public final class LoginHistoryDao {

    private Dao<LoginHistory, String> dao;

    public LoginHistoryDao(Context context) {
        try {
            // If this throws, dao stays null; each later call then throws inside its try, is
            // logged and returns the fallback.
            dao = SuningApplication.getInstance2().getSuningDBHelper().getDao(LoginHistory.class);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    public List<LoginHistory> queryAllHistoryUser() {
        try {
            // false sorts login_time descending, so the most recent login comes first.
            return dao.queryBuilder().orderBy("login_time", false).query();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return new ArrayList<>();
    }

    public void saveHistoryUser(String userName) {
        try {
            // The user name is the id, so logging in again with the same name replaces the time
            // instead of adding a row, and that name moves to the top.
            dao.createOrUpdate(new LoginHistory(userName, System.currentTimeMillis()));
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    public void deleteAllHistoryUser() {
        try {
            // A delete builder with no where clause removes every row.
            dao.deleteBuilder().delete();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }
}
