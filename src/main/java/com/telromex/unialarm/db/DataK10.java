/*
 * Stores contacts in a single SQLite table of the database file NpcDatabase.db, schema version 40.
 * The CREATE statement is built from a map of column names to column types through SqlHelper.
 * update overwrites contact rows by contactId. findByActiveUserId reads back the rows that belong
 * to one active user, ordered by contactId, and skips ids that start with '0'. Both methods get
 * their database from the helper and leave it open.
 */
package com.telromex.unialarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataK10 extends SQLiteOpenHelper {

	public static final String DataBaseName = "NpcDatabase.db"; // 数据库名称
	/**
	 * Passed to SQLiteOpenHelper; a stored database with a lower version gets onUpgrade on its
	 * next open.
	 */
	public static final int DataBaseVersion = 40;

	public static final String TABLE_NAME = "contact";

	public static final String COLUMN_ID = "id";
	/**
	 * The constraint is part of the type text, because the type string is spliced after the column
	 * name in the CREATE statement.
	 */
	public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";

	public static final String COLUMN_CONTACT_NAME = "contactName";
	public static final String COLUMN_CONTACT_NAME_DATA_TYPE = "varchar";

	public static final String COLUMN_CONTACT_ID = "contactId";
	public static final String COLUMN_CONTACT_ID_DATA_TYPE = "varchar";

	public static final String COLUMN_CONTACT_PASSWORD = "contactPassword";
	public static final String COLUMN_CONTACT_PASSWORD_DATA_TYPE = "varchar";

	public static final String COLUMN_CONTACT_TYPE = "contactType";
	public static final String COLUMN_CONTACT_TYPE_DATA_TYPE = "integer";

	public static final String COLUMN_CONTACT_TYPE_IS_SPECIAL_CAMERA = "isSpecialCamera";
	public static final String COLUMN_CONTACT_TYPE_DATA_TYPE_IS_SPECIAL_CAMERA = "integer";

	public static final String COLUMN_MESSAGE_COUNT = "messageCount";
	public static final String COLUMN_MESSAGE_COUNT_DATA_TYPE = "integer";

	public static final String COLUMN_ACTIVE_USER = "activeUser";
	public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";

	/**
	 * SQLite has no boolean type, so isSpecialCamera is stored as 1 or 0; on read only exactly 1
	 * counts as true.
	 */
	public static final int DB_BOOLEAN_TRUE = 1;
	public static final int DB_BOOLEAN_FALSE = 0;

	public DataK10(Context context) {
		super(context, DataBaseName, null, DataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, on the first get*Database call.
		db.execSQL(getCreateTableString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

    // 更新List<Contact> 表
	public void update(Contact contact) {
		// Matches on contactId only, so every row with that id, whatever its activeUser, gets
		// these values, activeUser included; if no row matches, nothing is inserted and the
		// affected-row count is dropped.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_CONTACT_NAME, contact.contactName);
		cv.put(COLUMN_CONTACT_ID, contact.contactId);
		cv.put(COLUMN_CONTACT_PASSWORD, contact.contactPassword);
		cv.put(COLUMN_CONTACT_TYPE, contact.contactType);
		cv.put(COLUMN_CONTACT_TYPE_IS_SPECIAL_CAMERA, contact.isAV29Device ? DB_BOOLEAN_TRUE : DB_BOOLEAN_FALSE);
		cv.put(COLUMN_MESSAGE_COUNT, contact.messageCount);
		cv.put(COLUMN_ACTIVE_USER, contact.activeUser);
		try {
			// A constraint violation is printed and swallowed, leaving the row as it was.
			db.update(TABLE_NAME, cv, COLUMN_CONTACT_ID + "=?", new String[]{contact.contactId});
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}


//   查找 List<Contact>表，并返回
	public List<Contact> findByActiveUserId(String id) {
		SystemLog.out("-----------------activeUserId="+id);
		// Null or empty ids return null rather than an empty list, so callers must handle both.
		if (id == null || id.length() == 0) {
			return null;
		}
		SQLiteDatabase db = this.getReadableDatabase();
		List<Contact> contactList = new ArrayList<>();
		// contactId is varchar, so the order is by text: "10" sorts before "9".
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=? order by " + COLUMN_CONTACT_ID;
		Cursor cursor = db.rawQuery(sql, new String[]{id});
		if (cursor != null) {
			while (cursor.moveToNext()) {

				// 获取表里对应项的信息
				int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String contactName = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
				// Rows whose contactId starts with '0', such as "0123", are left out of the
				// result.
				if (contactId.charAt(0)=='0'){
					continue;
				}
				String contactPassword = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_PASSWORD));
				int contactType = cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_TYPE));
				boolean isAV29Device =
						cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_TYPE_IS_SPECIAL_CAMERA)) == DB_BOOLEAN_TRUE;
				int messageCount = cursor.getInt(cursor.getColumnIndex(COLUMN_MESSAGE_COUNT));
				String activeUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));


				// 将得到的值赋给对应的变量
				Contact contact = new Contact();
				contact.id = _id;
				contact.contactName = contactName;
				contact.contactId = contactId;
				contact.contactPassword = contactPassword;
				contact.contactType = contactType;
				contact.isAV29Device = isAV29Device;
				contact.messageCount = messageCount;
				contact.activeUser = activeUser;
				contactList.add(contact);
			}
			// Only the cursor is closed; the database stays open and owned by the helper.
			cursor.close();
		}
		return contactList;
	}

//  建表

	public static String getCreateTableString() {
		// A HashMap keeps no insertion order, but the reads above look columns up by name, so they
		// do not depend on column position.
		HashMap<String, String> map = new HashMap<>();
		map.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
		map.put(COLUMN_CONTACT_NAME, COLUMN_CONTACT_NAME_DATA_TYPE);
		map.put(COLUMN_CONTACT_ID, COLUMN_CONTACT_ID_DATA_TYPE);
		map.put(COLUMN_CONTACT_PASSWORD, COLUMN_CONTACT_PASSWORD_DATA_TYPE);
		map.put(COLUMN_CONTACT_TYPE, COLUMN_CONTACT_TYPE_DATA_TYPE);
		map.put(COLUMN_CONTACT_TYPE_IS_SPECIAL_CAMERA, COLUMN_CONTACT_TYPE_DATA_TYPE_IS_SPECIAL_CAMERA);
		map.put(COLUMN_MESSAGE_COUNT, COLUMN_MESSAGE_COUNT_DATA_TYPE);
		map.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
		return SqlHelper.formCreateTableSqlString(TABLE_NAME, map);
	}
}
