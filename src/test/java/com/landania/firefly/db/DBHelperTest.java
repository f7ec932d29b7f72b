package com.landania.firefly.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Set by each test; stays null if a test fails before opening a database, which is why
     * tearDown checks it.
     */
    private SQLiteDatabase db;

    @After
    public void tearDown() {
        if (db != null) {
            db.close();
        }
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        // Leaves out the bookkeeping tables that Android and AUTOINCREMENT add, so only the app's
        // own tables are compared; ORDER BY name makes the result line up with the alphabetical
        // expected lists.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN "
                + "('android_metadata','sqlite_sequence') ORDER BY name", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }

    @Test
    public void aNewDatabaseGetsEveryRegisteredTable() {
        db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(java.util.Arrays.asList("change_skin", "table_download", "table_remote_banner",
                "table_remote_menu", "table_remote_tab"), tables(db));
        assertEquals(14, columns(db, "table_download").size());
    }

    @Test
    public void upgradingToVersionTwoAddsTheRemoteUiTablesAndRebuildsTheMenuTable() {
        // create(null) opens an in-memory database, so the schema built below starts empty and is
        // gone once it is closed.
        db = SQLiteDatabase.create(null);
        for (TableInfo info : new TableInfo[] {
                com.landania.firefly.download.DownloadDBHandler.getTableInfo(),
                SkinDbHandler.getTableInfo()}) {
            for (String sql : info.getCreateSql()) {
                db.execSQL(sql);
            }
        }
        // A version-1 menu table with two columns and one row. After onUpgrade it has 22 columns
        // and no rows, which shows the table was dropped and recreated rather than altered.
        db.execSQL("CREATE TABLE table_remote_menu (_id INTEGER PRIMARY KEY, menuId TEXT)");
        db.execSQL("INSERT INTO table_remote_menu (menuId) VALUES ('old')");

        // Calling onUpgrade directly runs the 1-to-2 migration on the hand-built database without
        // going through getWritableDatabase's version check.
        new DBHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 1, 2);

        assertEquals(java.util.Arrays.asList("change_skin", "table_download", "table_remote_banner",
                "table_remote_menu", "table_remote_tab"), tables(db));
        assertEquals(22, columns(db, "table_remote_menu").size());
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM table_remote_menu", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
