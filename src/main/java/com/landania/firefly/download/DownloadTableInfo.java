/*
 * Gives the download table's name and columns to the shared table base class; its version upgrade
 * hook does nothing.
 */
package com.landania.firefly.download;

import android.database.sqlite.SQLiteDatabase;

import com.landania.firefly.db.TableInfo;

import java.util.ArrayList;

/**
 * Database table info.
 */
final class DownloadTableInfo extends TableInfo {

    DownloadTableInfo(final String tableName,
            final ArrayList columnsList) {
        super(tableName, columnsList);
    }

    /**
     * Neither alters the table nor calls the superclass method, so a version change leaves this
     * table unchanged.
     */
    @Override
    public final void upgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {

    }
}
