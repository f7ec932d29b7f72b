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

/**
 * Reads and writes table_remote_menu through the shared DBHandler database; reads keep only rows
 * whose menuStus is set.
 */
public class RemoteMenuDbHandler {
    private Context m_Context = null;

    /**
     * Column order does not matter to cursorToMenu, which looks columns up by name; "menuUrl" is
     * listed twice as given.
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
    private static void saveMenu(RemoteMenu menu, SQLiteDatabase mDb) {
        if ((mDb == null) || (menu == null)) {
            return;
        }
        Cursor mCursor = (menu.getMenuId() == null) ? null : mDb.query("table_remote_menu", null, "menuId=? ",
                new String[] { menu.getMenuId() }, null, null, null);
        ContentValues values = new ContentValues();
        values.put("menuId", menu.getMenuId());
        values.put("menuName", menu.getMenuName());
        // Booleans are stored as 1 or 0 so reads can test with greater than 0.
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
        if ((mCursor != null) && mCursor.moveToNext()) {
            // 已经存在，update
            long ID = mCursor.getLong(mCursor.getColumnIndexOrThrow("_id"));
            mDb.update("table_remote_menu", values, "_id=" + ID, null);
        } else {
            // 不存在，insert
            mDb.insert("table_remote_menu", null, values);
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }

    private static List<RemoteMenu> cursorToMenus(Cursor mCursor) {
        List<RemoteMenu> menuList = new ArrayList<RemoteMenu>();
        if (mCursor != null) {
            RemoteMenu menu = null;
            while (mCursor.moveToNext()) {
                menu = cursorToMenu(mCursor);
                if ((menu != null) && (menu.getMenuStus())) {
                    menuList.add(menu);
                }
            }
        }
        return menuList;
    }

    /**
     * getColumnIndex returns -1 for a column not in the cursor, so every column read here must be
     * in the projection.
     */
    private static RemoteMenu cursorToMenu(Cursor mCursor) {
        if (mCursor != null) {
            RemoteMenu menu = new RemoteMenu();
            menu.setMenuId(mCursor.getString(mCursor.getColumnIndex("menuId")));
            menu.setMenuName(mCursor.getString(mCursor.getColumnIndex("menuName")));
            menu.setMenuStus(mCursor.getInt(mCursor.getColumnIndex("menuStus")) > 0);
            menu.setMenuDesc(mCursor.getString(mCursor.getColumnIndex("menuDesc")));
            menu.setImgName(mCursor.getString(mCursor.getColumnIndex("imgName")));
            menu.setImgSize(mCursor.getLong(mCursor.getColumnIndex("imgSize")));
            menu.setAreaNum(mCursor.getString(mCursor.getColumnIndex("areaNum")));
            menu.setUrlType(mCursor.getShort(mCursor.getColumnIndex("urlType")));
            menu.setMenuUrl(mCursor.getString(mCursor.getColumnIndex("menuUrl")));
            menu.setMenuUrlSign(mCursor.getString(mCursor.getColumnIndex("menuUrlSign")));
            menu.setLoginFlag(mCursor.getInt(mCursor.getColumnIndex("loginFlag")) > 0);
            menu.setMenuParent(mCursor.getString(mCursor.getColumnIndex("menuParent")));
            menu.setVerStus(mCursor.getString(mCursor.getColumnIndex("verStus")));
            menu.setTitleFlag(mCursor.getShort(mCursor.getColumnIndex("titleFlag")) > 0);
            menu.setMenuSort(mCursor.getInt(mCursor.getColumnIndex("menuSort")));
            menu.setMenuMark1(mCursor.getString(mCursor.getColumnIndex("menuMark1")));
            menu.setMenuMark2(mCursor.getString(mCursor.getColumnIndex("menuMark2")));
            menu.setMenuMark3(mCursor.getString(mCursor.getColumnIndex("menuMark3")));
            menu.setUrlParam(mCursor.getString(mCursor.getColumnIndex("urlParam")));
            menu.setUiTemplate(mCursor.getString(mCursor.getColumnIndex("clientTpl")));
            return menu;
        }
        return null;
    }

    /**
     * 获得表结构
     */
    public static TableInfo getTableInfo() {
        ArrayList<String> sqls = new ArrayList<String>();
        // This schema must keep every column that saveMenu writes and cursorToMenu reads; adding a
        // field needs all three changed together.
        sqls.add("CREATE TABLE table_remote_menu (_id INTEGER PRIMARY KEY AUTOINCREMENT,menuId TEXT,menuName TEXT,menuStus INTEGER,menuDesc TEXT,imgName TEXT,imgSize INTEGER,areaNum TEXT,urlType INTEGER,menuUrl TEXT,menuUrlSign TEXT,loginFlag INTEGER,verStus TEXT,titleFlag INTEGER,menuSort INTEGER,menuMark1 TEXT,menuMark2 TEXT,menuMark3 TEXT,urlParam TEXT,IS_CHECKED INTEGER,clientTpl TEXT,menuParent TEXT);");
        return new RemoteMenuTableInfo("table_remote_menu", sqls);
    }

    /**
     * 删除表内所有记录
     */
    public void deleteAll() {
        try {
            DBHandler.getInstance(m_Context).getDB().delete("table_remote_menu", null, null);
        } catch (IOException e) {
            CMBCLog.e("RemoteMenuDbHandler", e.getMessage(), e);
        }
    }

    /**
     * Keyed by menuId, so duplicate menuIds keep only the last active row read; returns null when
     * the database cannot be opened.
     */
    public HashMap<String, RemoteMenu> getMenuHashMap() {
        SQLiteDatabase mDb = null;
        try {
            mDb = DBHandler.getInstance(m_Context).getDB();
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
            return null;
        }

        if (mDb == null) {
            return null;
        }
        Cursor mCursor = null;
        HashMap<String, RemoteMenu> mList = new HashMap<String, RemoteMenu>();
        try {
            mCursor = DBHandler.getInstance(m_Context).getDB().query("table_remote_menu", menuColumns, null, null,
                    null, null, null);
            if (mCursor != null) {
                RemoteMenu menu = null;
                while (mCursor.moveToNext()) {
                    menu = cursorToMenu(mCursor);
                    if ((menu != null) && (menu.getMenuStus())) {
                        mList.put(menu.getMenuId(), menu);
                    }

                }
            }
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

        }
        return mList;
    }

    /**
     * Counts every row, including rows with menuStus off, so true does not mean query() will
     * return anything.
     */
    public boolean hasData() {
        String[] columns = { "count(*)" };
        Cursor mCursor = null;
        try {
            mCursor = DBHandler.getInstance(m_Context).getDB().query("table_remote_menu", columns, null, null, null,
                    null, null);
            if (mCursor != null) {
                // count(*) always yields one row; check the counted value
                if (mCursor.moveToNext() && mCursor.getInt(0) > 0) {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return false;
    }

    /**
     * 插入或更新一条menu
     */
    public void insert(RemoteMenu menu) {
        try {
            saveMenu(menu, DBHandler.getInstance(m_Context).getDB());
        } catch (IOException e) {
            CMBCLog.e("RemoteMenuDbHandler", e.getMessage(), e);
        }
    }

    /**
     * Writes all menus in one transaction so a failure midway commits none of them; a null element
     * is skipped by saveMenu.
     */
    public void insert(ArrayList<RemoteMenu> menus) {
        if (menus == null) {
            return;
        }
        SQLiteDatabase mDb = null;
        try {
            mDb = DBHandler.getInstance(m_Context).getDB();
        } catch (IOException e) {
            CMBCLog.e("RemoteMenuDbHandler", e.getMessage(), e);
            return;
        }
        mDb.beginTransaction();
        try {
            for (RemoteMenu menu : menus) {
                saveMenu(menu, mDb);
            }

            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Returns null when the database cannot be opened, otherwise an empty or filled list of active
     * menus.
     */
    public ArrayList<RemoteMenu> query() {
        SQLiteDatabase mDb = null;
        try {
            mDb = DBHandler.getInstance(m_Context).getDB();
        } catch (IOException e) {
            Log.e("RemoteMenuDbHandler", e.getMessage(), e);
            return null;
        }

        if (mDb == null) {
            return null;
        }
        ArrayList<RemoteMenu> menus = new ArrayList<RemoteMenu>();
        Cursor c = null;
        try {
            c = mDb.query("table_remote_menu", menuColumns, null, null, null, null, null);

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
     * Uses DBHandler.getInstance(null), so it depends on the shared instance having already been
     * created with a context. The filter passes "1" so only active children are read, and
     * cursorToMenus checks menuStus again.
     */
    public List<RemoteMenu> query(String parent) {
        SQLiteDatabase mDb = null;
        List<RemoteMenu> menus = new ArrayList<RemoteMenu>();
        Cursor c = null;
        try {
            mDb = DBHandler.getInstance(null).getDB();
            String[] selectionArgs = { parent, "1" };
            c = mDb.query("table_remote_menu",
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
