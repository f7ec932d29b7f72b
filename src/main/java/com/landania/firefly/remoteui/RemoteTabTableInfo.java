/*
 * Schema upgrade hook for the remote tab table: when the target version is 2 it creates
 * table_remote_tab with an autoincrement _id and columns for tab id, name, layout, sort, status,
 * two images, menus and banners.
 */
package com.landania.firefly.remoteui;

import android.database.sqlite.SQLiteDatabase;

import com.landania.firefly.db.TableInfo;

import java.util.ArrayList;

final class RemoteTabTableInfo extends TableInfo {
    RemoteTabTableInfo(String tableName, ArrayList fields) {
        super(tableName, fields);
    }

    public final void upgrade(SQLiteDatabase database, int oldVersion,
                              int newVersion) {
        // Only newVersion 2 acts and oldVersion is ignored; there is no DROP or IF NOT EXISTS
        // here, so this relies on the table being absent.
        if (newVersion == 2) {
            StringBuilder sql = new StringBuilder().append(
                    "CREATE TABLE table_remote_tab ").append(
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sql.append("id").append(" TEXT, ").append("name")
                    .append(" TEXT, ").append("layout").append(" TEXT, ")
                    .append("sort").append(" INTEGER, ").append("stus")
                    .append(" INTEGER, ").append("img1").append(" TEXT, ")
                    .append("img2").append(" TEXT, ").append("menus")
                    .append(" TEXT, ").append("banners").append(" TEXT);");
            database.execSQL(sql.toString());
        }
    }
}
