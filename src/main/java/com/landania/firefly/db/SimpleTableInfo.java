/*
 * TableInfo whose upgrade does nothing, for tables built only by their create statements, such as
 * change_skin.
 */
package com.landania.firefly.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 目前不需要升级的TABLE使用此类
 *
 */
final class SimpleTableInfo extends TableInfo {

	SimpleTableInfo(String name, ArrayList<String> createSqls) {
		super(name, createSqls);
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//do nothing;
	}

}
