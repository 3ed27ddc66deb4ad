/*
 * Wires the member module into the app: construction registers it with the LoginContext singleton,
 * registerRouter() registers a new MemberBase component, and addDatabaseListener() attaches a
 * listener that creates the LoginHistory and LoginPhoneHistory tables through ORMLite.
 */
package com.mivaro.mobile.ebuy.member;

import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.common.model.LoginHistory;
import com.mivaro.mobile.ebuy.member.login.common.model.LoginPhoneHistory;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseListener;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.Module;
import com.mivaro.mobile.module.Router;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * <p>
 * Description: 注册Router
 * </p>
 * 
 */
public final class MemberModule extends Module {
    
    public MemberModule() {
        LoginContext.getInstance().setModule(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void registerRouter(Router router) {
        Router.register(this, new MemberBase());
    }

    /** {@inheritDoc} */
    @Override
    protected void addDatabaseListener(SuningDBHelper helper) {
        helper.addListener(dbListener);
    }

    /**
     * Both callbacks run the same table creation, so an upgrade only adds tables that are missing
     * and leaves existing ones and their data as they are.
     */
    private DatabaseListener dbListener = new DatabaseListener() {
        /** {@inheritDoc} */
        @Override
        public void onCreate(SQLiteDatabase database,
                ConnectionSource connectionSource) {
            // Both tables share one try block: a SQLException on the first skips the second and is
            // only logged, not rethrown.
            try {
                TableUtils.createTableIfNotExists(connectionSource,
                        LoginHistory.class);
                TableUtils.createTableIfNotExists(connectionSource,
                        LoginPhoneHistory.class);
            } catch (SQLException sqle) {
                SuningLog.e(this, sqle);
            }
        }

        /** {@inheritDoc} */
        @Override
        public void onUpgrade(SQLiteDatabase database,
                ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
            onCreate(database, connectionSource);
        }
    };
    
}
