/*
 * Names the database file and version and builds the schema from a static list of TableInfo
 * entries, one per module table. onCreate runs every create statement of every entry in list
 * order, and onUpgrade passes the same old and new version to each entry's upgrade. A new table
 * only needs its TableInfo added to the list. Changing an existing table needs a higher
 * DATABASE_VERSION so that onUpgrade runs on databases already installed.
 */
package com.landania.firefly.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landania.firefly.download.DownloadDBHandler;
import com.landania.firefly.remoteui.RemoteBannerDbHandler;
import com.landania.firefly.remoteui.RemoteMenuDbHandler;
import com.landania.firefly.remoteui.RemoteTabDbHandler;
import com.landania.firefly.utils.CMBCLog;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "cmbc_fw.db";// 数据库文件名

    /**
     * 注册到数据表内的Table
     */
    public static ArrayList<TableInfo> sTableInfos;
    static {
        // Filled once when the class loads; list order is the order in which tables are created.
        sTableInfos = new ArrayList<TableInfo>();
        sTableInfos.add(DownloadDBHandler.getTableInfo());
        sTableInfos.add(RemoteMenuDbHandler.getTableInfo());
        sTableInfos.add(RemoteTabDbHandler.getTableInfo());
        sTableInfos.add(RemoteBannerDbHandler.getTableInfo());
        sTableInfos.add(SkinDbHandler.getTableInfo());
    }

    // 数据库版本
    private static final int DATABASE_VERSION = 2;

    private static final String TAG = "DBHelper";

    /**
     * 创建数据库构造
     */
    public DBHelper(Context context) {
        // 名称，游标工厂，版本
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CMBCLog.d(TAG, "onCreate ");
        // A failing statement is logged and rethrown, so the database is not counted as created
        // at this version.
        try {
            for (TableInfo tb : sTableInfos) {
                for (String sql : tb.getCreateSql()) {
                    db.execSQL(sql);
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");
        // Each entry decides for the version pair, for example 1 to 2, what to alter; a
        // SimpleTableInfo entry changes nothing.
        for (TableInfo tb : sTableInfos) {
            tb.upgrade(db, oldVersion, newVersion);
        }

    }
}
