/*
 * Schema upgrade hook for the remote banner table: when the target version is 2 it creates
 * table_remote_banner with an autoincrement _id plus text and integer banner columns.
 */
package com.landania.firefly.remoteui;

import android.database.sqlite.SQLiteDatabase;

import com.landania.firefly.db.TableInfo;

import java.util.ArrayList;

final class RemoteBannerTableInfo extends TableInfo {
    RemoteBannerTableInfo(String tableName, ArrayList fields) {
        super(tableName, fields);
    }

    public final void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only newVersion 2 acts and oldVersion is ignored; there is no DROP or IF NOT EXISTS
        // here, so this relies on the table being absent.
        if (newVersion == 2) {
            StringBuilder sql = new StringBuilder()
                    .append(
                            "CREATE TABLE table_remote_banner (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("id").append(" TEXT, ").append("img").append(" TEXT, ").append("type")
                    .append(" TEXT, ").append("url").append(" TEXT, ").append("title")
                    .append(" TEXT, ").append("titleFlag").append(" INTEGER, ").append("loginFlag")
                    .append(" INTEGER, ").append("stus").append(" INTEGER, ").append("desc")
                    .append(" TEXT);");
            database.execSQL(sql.toString());
        }
    }
}
