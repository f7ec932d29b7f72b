/*
 * Stores and reads skin records in the change_skin table of the shared database reached through
 * DBHandler. getSkinList maps every row to a Skin, newest used_time first. Both saveSkin overloads
 * go through writeSkin, which updates a row with the same skin_id or inserts a new one; the list
 * form does this inside a single transaction. getTableInfo supplies the create statement that
 * DBHelper runs, with no upgrade steps, so the column names used here must match that statement.
 */
package com.landania.firefly.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landania.firefly.resource.Skin;
import com.landania.firefly.resource.SkinState;
import com.landania.firefly.utils.CMBCLog;

import java.io.IOException;
import java.util.ArrayList;

public class SkinDbHandler {

    private static final String TAG = "SkinDbHandler";
    private Context mContext;

    public SkinDbHandler(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns null when DBHandler cannot be obtained or gives no database, but an empty list when
     * the table has no rows; callers must tell the two apart.
     */
    public ArrayList<Skin> getSkinList() {
        SQLiteDatabase db = null;
        try {
            db = DBHandler.getInstance(mContext).getDB();
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
            return null;
        }

        if (db == null) {
            return null;
        }

        ArrayList<Skin> skinList = new ArrayList<Skin>();

        // The cursor is closed once all rows are read.
        Cursor cursor = db.query("change_skin", null, null, null, null, null,
                "used_time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Skin skin = new Skin();                                
                skin.skinId = cursor.getString(cursor
                        .getColumnIndex("skin_id"));
                skin.skinName = cursor.getString(cursor
                        .getColumnIndex("skin_name"));
                skin.imgUrl = cursor.getString(cursor
                        .getColumnIndex("img_url"));
                skin.imgDesc = cursor.getString(cursor
                        .getColumnIndex("img_desc"));
                skin.skinUrl = cursor.getString(cursor
                        .getColumnIndex("skin_url"));
                skin.skinMD5 = cursor.getString(cursor
                        .getColumnIndex("md5"));
                // State is stored as the integer from state.getId() in writeSkin, and
                // SkinState.getSkinState maps it back.
                skin.state = SkinState.getSkinState(cursor.getInt(cursor
                        .getColumnIndex("state")));
                skin.skinSize = cursor.getString(cursor
                        .getColumnIndex("total_size"));
                // writeSkin stores 1 or 0, and any other stored value reads as false.
                int defaultFlag = cursor.getInt(cursor
                        .getColumnIndex("is_defalut_skin"));
                skin.isDefault = defaultFlag == 1 ? true : false;
                skin.downloadTime = cursor.getLong(cursor
                        .getColumnIndex("download_time"));
                skin.usedTime = cursor.getLong(cursor
                        .getColumnIndex("used_time"));
                skin.sort = cursor.getInt(cursor
                        .getColumnIndex("skinSort"));

                skinList.add(skin);
            }
            cursor.close();
        }

        return skinList;
    }

    /**
     * Upserts one skin keyed on skin_id; a null database or null skin is skipped silently, which
     * also covers null entries in a list passed to saveSkin.
     */
    private static void writeSkin(Skin skin, SQLiteDatabase db) {
        if (db == null || skin == null) {
            return;
        }

        String where = "skin_id=? ";
        String[] whereArgs = new String[] { skin.skinId };

        // A null skin_id is not looked up, so such skins are always inserted.
        Cursor c = (skin.skinId == null) ? null : db.query("change_skin", null, where, whereArgs,
                null, null, null);

        ContentValues values = new ContentValues();

        values.put("skin_id", skin.skinId);
        values.put("skin_name", skin.skinName);
        values.put("img_url", skin.imgUrl);
        values.put("img_desc", skin.imgDesc);
        values.put("skin_url", skin.skinUrl);
        values.put("md5", skin.skinMD5);
        // skin.state must be non-null here, or getId throws before anything is written.
        values.put("state", skin.state.getId());
        values.put("total_size", skin.skinSize);
        values.put("is_defalut_skin", skin.isDefault ? 1 : 0);
        values.put("download_time", skin.downloadTime);
        values.put("used_time", skin.usedTime);
        values.put("skinSort", skin.sort);

        // Only the first matching row is updated.
        if (c != null && c.moveToNext()) {
            // 已存在此key,更新
            long id = c.getLong(c.getColumnIndexOrThrow("_id"));
            // Targets the row by its _id, so other rows sharing the same skin_id keep their old
            // values.
            db.update("change_skin", values, "_id=" + id,
                    null);

        } else {
            // 未存在此key,插入
            db.insert("change_skin", null, values);
        }
        // Closed after the write because the cursor only served the existence check.
        if (c != null) {
            c.close();
        }
    }



    /**
     * Writes without a transaction; a failure to get DBHandler is only logged, and the caller is
     * not told.
     */
    public void saveSkin(Skin skin) {
        try {
            SQLiteDatabase db = DBHandler.getInstance(mContext).getDB();
            SkinDbHandler.writeSkin(skin, db);
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 保存皮肤列表
     */
    public void saveSkin(ArrayList<Skin> skinList) {
        if (skinList == null) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = DBHandler.getInstance(mContext).getDB();
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
            return;
        }
        // If any write throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every write in the batch, so the list is saved entirely or not at all.
        db.beginTransaction();
        try {
            for (Skin skin : skinList) {
                CMBCLog.d(TAG, "save skin " + skin.skinId + " downloadTime is " + skin.downloadTime);
                SkinDbHandler.writeSkin(skin, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * skin_id has no UNIQUE constraint, so uniqueness rests on the lookup in writeSkin, and each
     * skin with a null skin_id gets a new row.
     */
    public static TableInfo getTableInfo() {
        ArrayList<String> createSql = new ArrayList<String>();
        String sql = "CREATE TABLE IF NOT EXISTS change_skin"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, skin_id"
                + " TEXT,skin_name TEXT, img_url"
                + " TEXT, img_desc TEXT, skin_url"
                + " TEXT, md5 TEXT, state"
                + " INTEGER, total_size TEXT, "
                + "is_defalut_skin INTEGER, "
                + "download_time INTEGER, "
                + "used_time INTEGER, "
                + "skinSort INTEGER );";
        createSql.add(sql);

        SimpleTableInfo table = new SimpleTableInfo("change_skin",
                createSql);
        return table;
    }
}
