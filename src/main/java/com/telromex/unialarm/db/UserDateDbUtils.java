/*
 * Holds a user profile in USER_DATE. getUserDateBean reads the first row into ModifyUserInfo and
 * intert adds a row. update chooses between inserting when the table is empty and overwriting the
 * row whose _id is "1".
 */
package com.telromex.unialarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telromex.unialarm.entry.bean.ModifyUserInfo;

public class UserDateDbUtils {

    /**
     * The loop body always returns on its first pass, so it acts as an "if first row exists"
     * check. Cursor and database are closed on both the found and the not-found paths, and null
     * means no profile is stored.
     */
    public static ModifyUserInfo getUserDateBean(Context context) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("USER_DATE", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            String realName = cursor.getString(cursor.getColumnIndex("realName"));
            String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            String countryCode = cursor.getString(cursor.getColumnIndex("countryCode"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String bornDate = cursor.getString(cursor.getColumnIndex("bornDate"));
            String email = cursor.getString(cursor.getColumnIndex("email"));
            String phoneNO = cursor.getString(cursor.getColumnIndex("phoneNO"));
            String imageID = cursor.getString(cursor.getColumnIndex("imageID"));
            String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
            modifyUserInfo.setSex(sex);
            modifyUserInfo.setRealName(realName);
            modifyUserInfo.setNickName(nickName);
            modifyUserInfo.setCountryCode(countryCode);
            modifyUserInfo.setAddress(address);
            modifyUserInfo.setBornDate(bornDate);
            modifyUserInfo.setEmail(email);
            modifyUserInfo.setPhoneNO(phoneNO);
            modifyUserInfo.setImageID(imageID);
            modifyUserInfo.setImagePath(imagePath);
            cursor.close();
            db.close();
            return modifyUserInfo;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Writes all ten profile fields as one new row, and returns false only when insert reports -1.
     * Null getters store SQL NULL in those columns.
     */
    public static boolean intert(Context context, ModifyUserInfo modifyUserInfo) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sex", modifyUserInfo.getSex());
        cv.put("address", modifyUserInfo.getAddress());
        cv.put("realName", modifyUserInfo.getRealName());
        cv.put("nickName", modifyUserInfo.getNickName());
        cv.put("bornDate", modifyUserInfo.getBornDate());
        cv.put("countryCode", modifyUserInfo.getCountryCode());
        cv.put("email", modifyUserInfo.getEmail());
        cv.put("phoneNO", modifyUserInfo.getPhoneNO());
        cv.put("imageID", modifyUserInfo.getImageID());
        cv.put("imagePath", modifyUserInfo.getImagePath());
        long result = db.insert("USER_DATE", null, cv);
        if (result == -1) {
            db.close();
            return false;
        } else {
            db.close();
            return true;
        }
    }


    /**
     * Upsert on the profile. A null read means the table is empty, so the insert branch runs.
     * Otherwise all ten columns are replaced, including ones passed in as null.
     */
    public static void update(Context context, ModifyUserInfo modifyUserInfo) {
        ModifyUserInfo userDate = getUserDateBean(context);
        if (userDate == null) {
            intert(context, modifyUserInfo);
        } else {
            DataManager dataManager = new DataManager(context);
            SQLiteDatabase db = dataManager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sex", modifyUserInfo.getSex());
            cv.put("address", modifyUserInfo.getAddress());
            cv.put("realName", modifyUserInfo.getRealName());
            cv.put("nickName", modifyUserInfo.getNickName());
            cv.put("bornDate", modifyUserInfo.getBornDate());
            cv.put("countryCode", modifyUserInfo.getCountryCode());
            cv.put("email", modifyUserInfo.getEmail());
            cv.put("phoneNO", modifyUserInfo.getPhoneNO());
            cv.put("imageID", modifyUserInfo.getImageID());
            cv.put("imagePath", modifyUserInfo.getImagePath());
            // 第1个参数String：表名
            // 第2个参数：ContentValues对象
            // 第3个参数String：where字句，相当于sql语句where后面的语句，?号是占位符
            // 第4个参数String[]：占位符的值
            db.update("USER_DATE", cv, "_id = ?", new String[]{"1"});
        }
    }

}
