/*
 * Checks that a module can add its own table to the shared database helper through a listener,
 * then store and query rows through an ORMLite DAO. Two rows with different user ids are written,
 * a query on the user_id column must return only the matching one, and the open database must
 * report the application's version.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.mobile.subook.core.entity.BookCategory;
import com.mivaro.reader.SuningApplication;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SuningDBHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void moduleTablesAreCreatedAndRowsStoredThroughDao() throws Exception {
        SuningDBHelper helper = SuningApplication.getInstance2().getSuningDBHelper();
        helper.addListener(new DatabaseListener() {
            @Override
            public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
                try {
                    // createTableIfNotExists makes running this again, as onUpgrade does, harmless
                    // when the table already exists.
                    TableUtils.createTableIfNotExists(connectionSource, BookCategory.class);
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
                onCreate(database, connectionSource);
            }
        });
        Dao<BookCategory, Long> dao = helper.getDao(BookCategory.class);
        dao.create(new BookCategory("u1", "Novels"));
        dao.create(new BookCategory("u2", "Poems"));
        // Only the u1 row of the two stored may come back, which shows the query filters on that
        // column.
        List<BookCategory> rows = dao.queryForEq("user_id", "u1");
        assertEquals(1, rows.size());
        assertEquals("Novels", rows.get(0).getCategoryName());
        assertEquals(SuningApplication.DATABASE_VERSION, helper.getReadableDatabase().getVersion());
    }
}
