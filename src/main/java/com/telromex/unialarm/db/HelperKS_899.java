/*
 * Keeps a device list in KS_899 keyed by DeviceNo. addDevice inserts a number with the current
 * time, upDevice sets its name and deleteDevice removes it. Both finders map rows into DeviceBean
 * and fill in model and type from constants rather than from the table. Each method opens and
 * closes its own database handle.
 */
package com.telromex.unialarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HelperKS_899 {

    /**
     * Returns every row as a DeviceBean, or an empty list when the table has none.
     */
    public static List<DeviceBean> findDevices(Context context) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("KS_899", null, null, null, null, null, null);
        DeviceBean deviceBean = null;
        List<DeviceBean> devices = new ArrayList<DeviceBean>();
        while (cursor.moveToNext()) {
            deviceBean = new DeviceBean();
            String deviceNo = cursor.getString(cursor.getColumnIndex("DeviceNo"));
            String deviceName = cursor.getString(cursor.getColumnIndex("DeviceName"));
            // Model "10026" and type "0" are fixed for every device here, whatever the row holds.
            deviceBean.setDeviceModel("10026");
            deviceBean.setDeviceType("0");
            deviceBean.setDeviceNo(deviceNo);
            deviceBean.setDeviceName(deviceName);
            devices.add(deviceBean);
        }
        cursor.close();
        db.close();
        return devices;
    }

    /**
     * Returns the first row whose DeviceNo equals the argument, or null when none matches.
     */
    public static DeviceBean findDevice(String deviceNos, Context context) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("KS_899", null, "DeviceNo = ? ", new String[]{deviceNos}, null, null, null);
        DeviceBean deviceBean = null;
        if (cursor.moveToNext()) {
            deviceBean = new DeviceBean();
            String deviceNo = cursor.getString(cursor.getColumnIndex("DeviceNo"));
            String deviceName = cursor.getString(cursor.getColumnIndex("DeviceName"));
            deviceBean.setDeviceModel("10026");
            deviceBean.setDeviceNo(deviceNo);
            deviceBean.setDeviceType("0");
            deviceBean.setDeviceName(deviceName);
        }
        db.close();
        return deviceBean;
    }

    public static boolean upDevice(String deviceNo, String name, Context context) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DeviceName", name);
        // SQLiteDatabase.update returns the count of changed rows. An unknown DeviceNo yields 0,
        // which is not -1, so the method still returns true.
        long result = db.update("KS_899",cv, "DeviceNo=?", new String[]{deviceNo});
        if (result != -1) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }


    /**
     * Only DeviceNo and AddTime are set, so DeviceName stays empty until upDevice runs, unless the
     * schema supplies a default.
     */
    public static boolean addDevice(String deviceNo, Context context) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("DeviceNo", deviceNo);
        cv.put("AddTime", TimeUtils.getCurrentTime());
        long result = db.insert("KS_899", null, cv);
        if (result != -1) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    public static boolean deleteDevice(String deviceNo, Context context) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        // delete also returns a row count, so removing a DeviceNo that is not stored returns true
        // as well.
        long result = db.delete("KS_899", "DeviceNo=?", new String[]{deviceNo});
        if (result != -1) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }
}
