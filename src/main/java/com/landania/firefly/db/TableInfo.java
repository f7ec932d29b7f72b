package com.landania.firefly.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A table of the framework's database: its name, the statements that create it, and how it is
 * brought to a newer database version. DBHelper runs these for every registered table.
 */
public abstract class TableInfo {

    private final String mTableName;
    private final ArrayList<String> mCreateSqls;

    protected TableInfo(String tableName, ArrayList<String> createSqls) {
        mTableName = tableName;
        // Null becomes an empty list. A given list is kept, not copied, so later changes to it
        // show here.
        mCreateSqls = createSqls == null ? new ArrayList<String>() : createSqls;
    }

    public String getTableName() {
        return mTableName;
    }

    public ArrayList<String> getCreateSql() {
        // Returns the live list, not a copy.
        return mCreateSqls;
    }

    public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
