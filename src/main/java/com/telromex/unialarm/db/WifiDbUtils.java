/*
 * Remembers Wi-Fi passwords per SSID in WIFI_RECORD. update looks the SSID up first, inserts when
 * nothing is stored, and otherwise rewrites the password on every row with that name.
 */
package com.telromex.unialarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telromex.unialarm.entry.db.WifiDb;

public class WifiDbUtils {

    /**
     * Adds a row without checking for an existing SSID, and returns false only on an insert result
     * of -1.
     */
    public static boolean intert(Context context, String ssid, String pw) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("wifi_name", ssid);
        cv.put("password", pw);
        long result = db.insert("WIFI_RECORD", null, cv);
        if (result != -1) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    /**
     * Returns a WifiDb holding the password from the highest-_id row for this SSID, or null when
     * no row matches.
     */
    public static WifiDb findPw(Context context, String ssid) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        // newest record first
        Cursor cursor = db.query("WIFI_RECORD", null, "wifi_name = ? ", new String[]{ssid}, null, null, "_id DESC");
        WifiDb wifiDb = null;
        if (cursor.moveToNext()) {
            wifiDb = new WifiDb();
            String wifiPw = cursor.getString(cursor.getColumnIndex("password"));
            wifiDb.setPw(wifiPw);
            wifiDb.setSsid(ssid);
        }
        return wifiDb;
    }


    /**
     * Because the update branch rewrites every row named ssid, all rows agree afterwards, and the
     * newest-first pick in findPw only matters for rows added through intert directly.
     */
    public static void update(Context context, String ssid, String pw) {
        WifiDb pwDb = findPw(context, ssid);
        if (pwDb == null) {
            intert(context, ssid, pw);
        } else {
            DataManager dataManager = new DataManager(context);
            SQLiteDatabase db = dataManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("wifi_name", ssid);
            cv.put("password", pw);
            // 第1个参数String：表名
            // 第2个参数：ContentValues对象
            // 第3个参数String：where字句，相当于sql语句where后面的语句，?号是占位符
            // 第4个参数String[]：占位符的值
            db.update("WIFI_RECORD", cv, "wifi_name = ?", new String[]{ssid});
        }
    }

}
