/*
 * Checks the preference-backed store and the SQLite helper. The password is saved in encoded form
 * but read back plain, the saved version survives a write and read, the first-login flag starts
 * true, and opening a Dao creates the app tables. Fresh.reset runs before each test, so reads
 * start from an empty store.
 */
package com.velbevio.commonbusiness.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevio.commonbusiness.common.bean.Version;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import testsupport.Fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoSharedPreferencesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void passwordIsStoredEncodedAndReadBack() {
        DaoSharedPreferences.getInstance().setLoginPwd("s3cret!");
        // Reads the raw preference value directly, bypassing the store, to prove the password is
        // not kept in plain text.
        String stored = context.getSharedPreferences("DbConfig", Context.MODE_PRIVATE).getString("user_pwd", null);
        assertNotEquals("s3cret!", stored);
        assertEquals("s3cret!", DaoSharedPreferences.getInstance().getLoginPwd());

        DaoSharedPreferences.getInstance().setLoginPwd(null);
        // A null password is written as the empty string, not removed.
        assertEquals("", context.getSharedPreferences("DbConfig", Context.MODE_PRIVATE).getString("user_pwd", null));
    }

    @Test
    public void versionAndFirstLogin() {
        // With nothing saved, getVersion returns null rather than an empty Version.
        assertNull(DaoSharedPreferences.getInstance().getVersion());
        Version version = new Version();
        version.lastVersion = 120;
        version.minVersion = 90;
        version.updateUrl = "http://127.0.0.1/app.apk";
        DaoSharedPreferences.getInstance().setVersion(version);
        Version read = DaoSharedPreferences.getInstance().getVersion();
        assertEquals(120, read.lastVersion);
        assertEquals(90, read.minVersion);
        assertEquals("http://127.0.0.1/app.apk", read.updateUrl);

        // isFirstLogin defaults to true until it is explicitly set.
        assertTrue(DaoSharedPreferences.getInstance().isFirstLogin());
        DaoSharedPreferences.getInstance().setIsFirstLogin(false);
        assertFalse(DaoSharedPreferences.getInstance().isFirstLogin());
    }

    @Test
    public void daoCreatesItsTables() {
        // Creating and closing a Dao is enough to create the database file and its tables.
        new Dao(context).closeDb();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("nonlyou.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Set<String> tables = new HashSet<>();
        // sqlite_master lists each table, and the type filter excludes indexes and views.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        db.close();
        for (String table : new String[]{"homeCode", "t_banner", "routeHistory", "city", "goods", "t_history_park"}) {
            // The table name is the failure message, so a failing run names the missing table.
            assertTrue(table, tables.contains(table));
        }
    }
}
