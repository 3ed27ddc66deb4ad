/*
 * Stores phone numbers used for SMS login in the login_phone_history table through an ORM Dao
 * keyed by the number. Each method logs and swallows its own exceptions: a failed query returns an
 * empty list, and a failed write changes nothing.
 */
package com.mivaro.mobile.ebuy.member.login.common.dao;

import android.content.Context;

import com.mivaro.mobile.ebuy.member.login.common.model.LoginPhoneHistory;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.mivaro.reader.SuningApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone numbers that logged in by SMS code on this device, newest first (table of MemberModule).
 */
public final class LoginPhoneHistoryDao {

    private Dao<LoginPhoneHistory, String> dao;

    public LoginPhoneHistoryDao(Context context) {
        try {
            // On failure dao stays null, and later calls then fail inside their try blocks and
            // fall back.
            dao = SuningApplication.getInstance2().getSuningDBHelper().getDao(LoginPhoneHistory.class);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    public List<LoginPhoneHistory> queryAllHistoryUser() {
        try {
            // The descending sort on login_time puts the newest number at index 0.
            return dao.queryBuilder().orderBy("login_time", false).query();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return new ArrayList<>();
    }

    public void saveHistoryUser(String phone) {
        try {
            // Saving a known number updates its time rather than duplicating it, since the phone
            // column is the id.
            dao.createOrUpdate(new LoginPhoneHistory(phone, System.currentTimeMillis()));
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    public void deleteAllHistoryUser() {
        // No condition is set, so the whole table is emptied.
        try {
            dao.deleteBuilder().delete();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }
}
