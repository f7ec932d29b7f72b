/*
 * Stores and reads RemoteMenu rows in the table_remote_menu SQLite table, reached through
 * DBHandler's shared database. Writes go through saveMenu, which updates the row with the same
 * menuId or inserts a new one; the list form wraps many saves in one transaction. Reads run
 * cursorToMenu over each row and keep only menus whose menuStus is set. They return these as a
 * list, as a map keyed by menuId, or as a list filtered by parent. getTableInfo supplies the
 * CREATE statement, whose column names must stay in step with menuColumns, saveMenu and
 * cursorToMenu.
 */
package com.landania.firefly.remoteui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landania.firefly.db.DBHandler;
import com.landania.firefly.db.TableInfo;
import com.landania.firefly.utils.CMBCLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteMenuDbHandler {
    /**
     * Holds the application context, not the caller's, because the constructor unwraps it; every
     * DBHandler lookup except the one in query(String) uses it.
     */
    private Context m_Context = null;

    /**
     * Projection for the full-row reads; each name that cursorToMenu looks up must appear here, or
     * getColumnIndex returns -1 for it.
     */
    private static final String[] menuColumns = { "_id", "menuId", "menuName", "menuStus", "menuDesc", "imgName",
            "imgSize", "areaNum", "urlType", "menuUrl", "menuUrl", "menuUrlSign", "loginFlag", "menuParent",
            "verStus", "titleFlag", "menuSort", "menuMark1", "menuMark2", "menuMark3", "urlParam", "IS_CHECKED",
            "clientTpl" };

    public RemoteMenuDbHandler(Context context) {
        this.m_Context = context.getApplicationContext();
    }

    /**
     * 将一条menu写入数据库
     */
    private static void saveMenu(RemoteMenu menu, SQLiteDatabase db) {
        if ((db == null) || (menu == null)) {
            return;
        }
        // Looks for an existing row by menuId; a null id skips the lookup, so such menus are
        // always inserted as new rows.
        Cursor cursor = (menu.getMenuId() == null) ? null : db.query("table_remote_menu", null, "menuId=? ",
                new String[] { menu.getMenuId() }, null, null, null);
        ContentValues values = new ContentValues();
        values.put("menuId", menu.getMenuId());
        values.put("menuName", menu.getMenuName());
        values.put("menuStus", menu.getMenuStus() ? 1 : 0);
        values.put("menuDesc", menu.getMenuDesc());
        values.put("imgName", menu.getImgName());
        values.put("imgSize", menu.getImgSize());
        values.put("areaNum", menu.getAreaNum());
        values.put("urlType", menu.getUrlType());
        values.put("menuUrl", menu.getMenuUrl());
        values.put("menuUrlSign", menu.getMenuUrlSign());
        values.put("loginFlag", menu.getLoginFlag() ? 1 : 0);
        values.put("menuParent", menu.getMenuParent());
        values.put("verStus", menu.getVerStus());
        values.put("titleFlag", menu.getTitleFlag() ? 1 : 0);
        values.put("menuSort", menu.getMenuSort());
        values.put("menuMark1", menu.getMenuMark1());
        values.put("menuMark2", menu.getMenuMark2());
        values.put("menuMark3", menu.getMenuMark3());
        values.put("urlParam", menu.getUrlParam());
        values.put("clientTpl", menu.getUiTemplate());
        // Only the first matching row is updated, addressed by its _id, so any further rows that
        // already share this menuId are left as they are.
        if ((cursor != null) && cursor.moveToNext()) {
            // 已经存在，update
            long ID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            db.update("table_remote_menu", values, "_id=" + ID, null);
        } else {
            // 不存在，insert
            db.insert("table_remote_menu", null, values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Walks the cursor from its current position to the end and keeps only enabled menus; a null
     * cursor gives an empty list, never null.
     */
    private static List<RemoteMenu> cursorToMenus(Cursor cursor) {
        List<RemoteMenu> menuList = new ArrayList<RemoteMenu>();
        if (cursor != null) {
            RemoteMenu menu = null;
            while (cursor.moveToNext()) {
                menu = cursorToMenu(cursor);
                if ((menu != null) && (menu.getMenuStus())) {
                    menuList.add(menu);
                }
            }
        }
        return menuList;
    }

    /**
     * Maps the row at the cursor's current position back into a RemoteMenu, turning the 0/1
     * integer columns into booleans with > 0, the inverse of what saveMenu writes.
     */
    private static RemoteMenu cursorToMenu(Cursor cursor) {
        if (cursor != null) {
            RemoteMenu menu = new RemoteMenu();
            menu.setMenuId(cursor.getString(cursor.getColumnIndex("menuId")));
            menu.setMenuName(cursor.getString(cursor.getColumnIndex("menuName")));
            menu.setMenuStus(cursor.getInt(cursor.getColumnIndex("menuStus")) > 0);
            menu.setMenuDesc(cursor.getString(cursor.getColumnIndex("menuDesc")));
            menu.setImgName(cursor.getString(cursor.getColumnIndex("imgName")));
            menu.setImgSize(cursor.getLong(cursor.getColumnIndex("imgSize")));
            menu.setAreaNum(cursor.getString(cursor.getColumnIndex("areaNum")));
            menu.setUrlType(cursor.getShort(cursor.getColumnIndex("urlType")));
            menu.setMenuUrl(cursor.getString(cursor.getColumnIndex("menuUrl")));
            menu.setMenuUrlSign(cursor.getString(cursor.getColumnIndex("menuUrlSign")));
            menu.setLoginFlag(cursor.getInt(cursor.getColumnIndex("loginFlag")) > 0);
            menu.setMenuParent(cursor.getString(cursor.getColumnIndex("menuParent")));
            menu.setVerStus(cursor.getString(cursor.getColumnIndex("verStus")));
            menu.setTitleFlag(cursor.getShort(cursor.getColumnIndex("titleFlag")) > 0);
            menu.setMenuSort(cursor.getInt(cursor.getColumnIndex("menuSort")));
            menu.setMenuMark1(cursor.getString(cursor.getColumnIndex("menuMark1")));
            menu.setMenuMark2(cursor.getString(cursor.getColumnIndex("menuMark2")));
            menu.setMenuMark3(cursor.getString(cursor.getColumnIndex("menuMark3")));
            menu.setUrlParam(cursor.getString(cursor.getColumnIndex("urlParam")));
            menu.setUiTemplate(cursor.getString(cursor.getColumnIndex("clientTpl")));
            return menu;
        }
        return null;
    }

    /**
     * 获得表结构
     */
    public static TableInfo getTableInfo() {
        ArrayList<String> sqls = new ArrayList<String>();
        // Column order here differs from menuColumns, which does not matter because cursorToMenu
        // reads columns by name; _id is the key saveMenu uses to address updates.
        sqls.add("CREATE TABLE table_remote_menu (_id INTEGER PRIMARY KEY AUTOINCREMENT,menuId TEXT,menuName TEXT,menuStus INTEGER,menuDesc TEXT,imgName TEXT,imgSize INTEGER,areaNum TEXT,urlType INTEGER,menuUrl TEXT,menuUrlSign TEXT,loginFlag INTEGER,verStus TEXT,titleFlag INTEGER,menuSort INTEGER,menuMark1 TEXT,menuMark2 TEXT,menuMark3 TEXT,urlParam TEXT,IS_CHECKED INTEGER,clientTpl TEXT,menuParent TEXT);");
        return new RemoteMenuTableInfo("table_remote_menu", sqls);
    }

    /**
     * 删除表内所有记录
     */
    public void deleteAll() {
        try {
            // A null where clause deletes every row; a failure to open the database is only
            // logged.
            DBHandler.getInstance(m_Context).getDB().delete("table_remote_menu", null, null);
        } catch (IOException e) {
            CMBCLog.e("RemoteMenuDbHandler", e.getMessage(), e);
        }
    }

    /**
     * Returns null if the database cannot be opened. Otherwise it returns a map of enabled menus
     * keyed by menuId, where a later row with the same menuId replaces an earlier one. Disabled
     * rows are skipped.
     */
    public HashMap<String, RemoteMenu> getMenuHashMap() {
        SQLiteDatabase db = null;
        try {
            db = DBHandler.getInstance(m_Context).getDB();
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
            return null;
        }

        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        HashMap<String, RemoteMenu> menuMap = new HashMap<String, RemoteMenu>();
        try {
            cursor = DBHandler.getInstance(m_Context).getDB().query("table_remote_menu", menuColumns, null, null,
                    null, null, null);
            if (cursor != null) {
                RemoteMenu menu = null;
                while (cursor.moveToNext()) {
                    menu = cursorToMenu(cursor);
                    if ((menu != null) && (menu.getMenuStus())) {
                        menuMap.put(menu.getMenuId(), menu);
                    }

                }
            }
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return menuMap;
    }

    /**
     * True only when the table holds at least one row, enabled or not; a database that cannot be
     * opened reports false.
     */
    public boolean hasData() {
        String[] columns = { "count(*)" };
        Cursor cursor = null;
        try {
            cursor = DBHandler.getInstance(m_Context).getDB().query("table_remote_menu", columns, null, null, null,
                    null, null);
            if (cursor != null) {
                // count(*) always yields one row; check the counted value
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 插入或更新一条menu
     */
    public void insert(RemoteMenu menu) {
        // Saves outside any transaction; a null menu is ignored inside saveMenu.
        try {
            saveMenu(menu, DBHandler.getInstance(m_Context).getDB());
        } catch (IOException e) {
            CMBCLog.e("RemoteMenuDbHandler", e.getMessage(), e);
        }
    }

    /**
     * All saves share one transaction. setTransactionSuccessful is reached only if every saveMenu
     * returns, so an exception part way through leaves endTransaction to roll back the whole
     * batch. Null entries are skipped by saveMenu, and a null list does nothing.
     */
    public void insert(ArrayList<RemoteMenu> menus) {
        if (menus == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DBHandler.getInstance(m_Context).getDB();
        } catch (IOException e) {
            CMBCLog.e("RemoteMenuDbHandler", e.getMessage(), e);
            return;
        }
        db.beginTransaction();
        try {
            for (RemoteMenu menu : menus) {
                saveMenu(menu, db);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every row and returns the enabled ones in the order the query yields them. Null means
     * the database could not be opened; an empty list means there are no enabled rows.
     */
    public ArrayList<RemoteMenu> query() {
        SQLiteDatabase db = null;
        try {
            db = DBHandler.getInstance(m_Context).getDB();
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
            return null;
        }

        if (db == null) {
            return null;
        }
        ArrayList<RemoteMenu> menus = new ArrayList<RemoteMenu>();
        Cursor c = null;
        try {
            c = db.query("table_remote_menu", menuColumns, null, null, null, null, null);

            if (c != null) {
                RemoteMenu menu = null;
                while (c.moveToNext()) {
                    menu = cursorToMenu(c);
                    if ((menu != null) && (menu.getMenuStus())) {
                        menus.add(menu);
                    }

                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return menus;
    }

    /**
     * Selects rows whose menuParent equals parent and whose menuStus matches 1, and cursorToMenus
     * then applies the enabled check again. Unlike the other reads, it returns an empty list
     * rather than null when the database cannot be opened.
     */
    public List<RemoteMenu> query(String parent) {
        SQLiteDatabase db = null;
        List<RemoteMenu> menus = new ArrayList<RemoteMenu>();
        Cursor c = null;
        try {
            db = DBHandler.getInstance(null).getDB();
            String[] selectionArgs = { parent, "1" };
            c = db.query("table_remote_menu",
                    menuColumns,
                    "menuParent=? and menuStus=? ",
                    selectionArgs,
                    null,
                    null,
                    null);

            menus = cursorToMenus(c);
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return menus;
    }
}
