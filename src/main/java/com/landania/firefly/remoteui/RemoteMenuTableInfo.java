/*
 * Schema upgrade hook for the remote menu table. When the target version is 2 it drops
 * table_remote_menu and recreates it with columns for menu identity, image, URL, flags, sort
 * order, three mark fields, checked state, template and parent id. Both statements run in one
 * transaction, and failures are logged under the RemoteMenuDbHandler tag rather than rethrown.
 */
package com.landania.firefly.remoteui;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landania.firefly.db.TableInfo;

import java.util.ArrayList;

final class RemoteMenuTableInfo extends TableInfo {
    RemoteMenuTableInfo(String tableName, ArrayList fields) {
        super(tableName, fields);
    }

    public final void upgrade(SQLiteDatabase database,
            int oldVersion, int newVersion) {
        // Any other target version leaves the database untouched, whatever oldVersion is.
        if (newVersion == 2)
            try {
                // Drop and create share one transaction, so a failed CREATE rolls back the DROP
                // instead of leaving the menu table missing.
                database.beginTransaction();
                database
                        .execSQL("DROP TABLE IF EXISTS table_remote_menu");
                StringBuilder sql = new StringBuilder()
                        .append(
                                "CREATE TABLE table_remote_menu (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                        .append("menuId").append(" TEXT,").append("menuName")
                        .append(" TEXT,").append("menuStus").append(" INTEGER,")
                        .append("menuDesc").append(" TEXT,").append("imgName")
                        .append(" TEXT,").append("imgSize").append(" INTEGER,")
                        .append("areaNum").append(" TEXT,").append("urlType")
                        .append(" INTEGER,").append("menuUrl").append(" TEXT,")
                        .append("menuUrlSign").append(" TEXT,")
                        .append("loginFlag").append(" INTEGER,")
                        .append("verStus").append(" TEXT,")
                        .append("titleFlag").append(" INTEGER,")
                        .append("menuSort").append(" INTEGER,")
                        .append("menuMark1").append(" TEXT,")
                        .append("menuMark2").append(" TEXT,")
                        .append("menuMark3").append(" TEXT,")
                        .append("urlParam").append(" TEXT,").append("IS_CHECKED")
                        .append(" INTEGER,").append("clientTpl")
                        .append(" TEXT,").append("menuParent")
                        .append(" TEXT);");
                database.execSQL(sql.toString());
                // Marking success before returning lets the finally block commit; on any exception
                // this line is skipped and endTransaction rolls back both statements.
                database.setTransactionSuccessful();
                return;
            } catch (SQLException e) {
                Log.e("RemoteMenuDbHandler", e.getMessage(),
                        e);
            } catch (Exception e) {
                Log.e("RemoteMenuDbHandler", e.getMessage(),
                        e);
            } finally {
                database.endTransaction();
            }
    }
}
