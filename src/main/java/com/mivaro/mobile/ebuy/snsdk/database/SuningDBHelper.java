/*
 * Opens the app's ORMLite-backed SQLite database and forwards its create and upgrade events. The
 * callback given to the constructor runs first, then each registered listener in the order it was
 * added.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据库<br>
 * ORMLite open helper: on create/upgrade the application's {@link DatabaseCallback} and then each
 * module's {@link DatabaseListener} make their tables. DAOs come from {@link #getDao(Class)}.
 */
public class SuningDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * May be null, in which case only the listeners receive the events.
     */
    private final DatabaseCallback mCallback;
    private final List<DatabaseListener> mListeners = new ArrayList<DatabaseListener>();

    public SuningDBHelper(Context context, String databaseName, int databaseVersion, DatabaseCallback callback) {
        super(context, databaseName, null, databaseVersion);
        mCallback = callback;
    }

    /**
     * 添加数据库监听; call it before the database is first opened.
     */
    public void addListener(DatabaseListener listener) {
        // Null and already registered listeners (by equals) are ignored, so no listener gets the
        // same event twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(DatabaseListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        if (mCallback != null) {
            mCallback.onCreate(database, connectionSource);
        }
        // The loop runs over a copy, so a listener that adds or removes listeners during the call
        // doesn't break the iteration. Such changes apply from the next event on.
        for (DatabaseListener listener : new ArrayList<DatabaseListener>(mListeners)) {
            listener.onCreate(database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (mCallback != null) {
            mCallback.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
        for (DatabaseListener listener : new ArrayList<DatabaseListener>(mListeners)) {
            // Every listener gets the same old and new version and decides for itself which steps
            // apply.
            listener.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
    }
}
