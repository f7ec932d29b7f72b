/*
 * Each of the two tables gets the same three operations: an insert, a lookup by DeviceId and an
 * update. The update looks the row up first, inserts when the stored password is empty and
 * overwrites it otherwise. Every method builds its own DataManager and database handle, so calls
 * share no connection state. The find methods return an empty string rather than null when nothing
 * matches, and the update methods rely on that.
 */
package com.telromex.unialarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.DeviceBean;

/**
 * Reads and writes a device's defence password in two parallel tables, Device_Defence_Pass and
 * Device_Defence_Pass_801, found and updated by DeviceId; DeviceNo is stored beside it.
 */
public class DevicePass858Utils {

    /**
     * Adds a row with DeviceId, DeviceNo and the password, without checking whether one already
     * exists; update does that check before calling it. It returns false only when
     * SQLiteDatabase.insert reports -1 for a failed insert.
     */
    public static boolean intert(Context context, DeviceBean deviceBean, String pw) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DeviceId", deviceBean.getDeviceId());
        cv.put("DeviceNo", deviceBean.getDeviceNo());
        cv.put("Defence_Pass", pw);
        long result = db.insert("Device_Defence_Pass", null, cv);
        SystemLog.out("-------------intert");
        if (result != -1) {
            db.close();
            return true;
        }
        db.close();
        return false;
    }

    /**
     * Returns the Defence_Pass of the first row matching the device's DeviceId, or "" when there
     * is none, so a missing row and a stored empty password look the same to callers.
     */
    public static String findPw(Context context, DeviceBean deviceBean) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("Device_Defence_Pass", null, "DeviceId = ?", new String[]{deviceBean.getDeviceId()}, null, null, null);
        String pw = "";
        // With no orderBy, the row picked among several sharing one DeviceId is whichever SQLite
        // returns first.
        if (cursor.moveToNext()) {
            pw = cursor.getString(cursor.getColumnIndex("Defence_Pass"));
        }
        SystemLog.out("----------------findPw");
        return pw;
    }

    /**
     * Same lookup as findPw, but it takes the bare id string and skips the log line, for callers
     * that hold no DeviceBean.
     */
    public static String findPwById(Context context, String deviceId) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("Device_Defence_Pass", null, "DeviceId = ?", new String[]{deviceId}, null, null, null);
        String pw = "";
        if (cursor.moveToNext()) {
            pw = cursor.getString(cursor.getColumnIndex("Defence_Pass"));
        }
        return pw;
    }

    /**
     * Works as an upsert. TextUtils.isEmpty treats both null and "" as absent, so a device whose
     * stored password is null or "" takes the insert branch instead of the update.
     */
    public static void update(Context context, DeviceBean deviceBean, String pw) {
        String pwDb = findPw(context, deviceBean);
        if (TextUtils.isEmpty(pwDb)) {
            intert(context, deviceBean, pw);
        } else {
            DataManager dataManager = new DataManager(context);
            SQLiteDatabase db = dataManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Only Defence_Pass is written, so DeviceNo keeps the value set at insert time; every
            // row with this DeviceId is changed.
            cv.put("Defence_Pass", pw);
            // 第1个参数String：表名
            // 第2个参数：ContentValues对象
            // 第3个参数String：where字句，相当于sql语句where后面的语句，?号是占位符
            // 第4个参数String[]：占位符的值
            db.update("Device_Defence_Pass", cv, "DeviceId = ? ", new String[]{deviceBean.getDeviceId()});
        }
    }

    /**
     * Same as intert but writes to Device_Defence_Pass_801; it also prints the same log text as
     * intert.
     */
    public static boolean intert801(Context context, DeviceBean deviceBean, String pw) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DeviceId", deviceBean.getDeviceId());
        cv.put("DeviceNo", deviceBean.getDeviceNo());
        cv.put("Defence_Pass", pw);
        long result = db.insert("Device_Defence_Pass_801", null, cv);
        SystemLog.out("-------------intert");
        if (result != -1) {
            db.close();
            return true;
        }
        db.close();
        return false;
    }

    /**
     * Mirror of findPw against Device_Defence_Pass_801, with the same "" result when no row
     * matches.
     */
    public static String findPw801(Context context, DeviceBean deviceBean) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("Device_Defence_Pass_801", null, "DeviceId = ?", new String[]{deviceBean.getDeviceId()}, null, null, null);
        String pw = "";
        if (cursor.moveToNext()) {
            pw = cursor.getString(cursor.getColumnIndex("Defence_Pass"));
        }
        SystemLog.out("----------------findPw");
        return pw;
    }

    public static String findPwById801(Context context, String deviceId) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("Device_Defence_Pass_801", null, "DeviceId = ?", new String[]{deviceId}, null, null, null);
        String pw = "";
        if (cursor.moveToNext()) {
            pw = cursor.getString(cursor.getColumnIndex("Defence_Pass"));
        }
        return pw;
    }

    /**
     * Upsert on Device_Defence_Pass_801, following the same insert-or-overwrite rule as update.
     */
    public static void update801(Context context, DeviceBean deviceBean, String pw) {
        String pwDb = findPw801(context, deviceBean);
        if (TextUtils.isEmpty(pwDb)) {
            intert801(context, deviceBean, pw);
        } else {
            DataManager dataManager = new DataManager(context);
            SQLiteDatabase db = dataManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Defence_Pass", pw);
            // 第1个参数String：表名
            // 第2个参数：ContentValues对象
            // 第3个参数String：where字句，相当于sql语句where后面的语句，?号是占位符
            // 第4个参数String[]：占位符的值
            db.update("Device_Defence_Pass_801", cv, "DeviceId = ? ", new String[]{deviceBean.getDeviceId()});
        }
    }

}
