/*
 * Stores remote tab definitions in the SQLite table table_remote_tab, reached through the
 * DBHandler singleton. saveTab upserts by the tab's own id column: it looks for an existing row,
 * then updates that row by its _id or inserts a new one. The menus and banners lists are flattened
 * into single "##"-joined strings on write and split back by parseCursor on read. Both readers run
 * the same COLUMNS query and keep only tabs whose status is true, while hasData counts every row.
 */
package com.landania.firefly.remoteui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landania.firefly.db.DBHandler;
import com.landania.firefly.db.TableInfo;
import com.landania.firefly.utils.CMBCLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RemoteTabDbHandler {

	private static final String TAG = "RemoteTabDbHandler";

	private Context mContext;

	public RemoteTabDbHandler(Context context) {
		// Holds the application context rather than the caller's, so a long-lived handler does not
		// pin a shorter-lived context.
		mContext = context.getApplicationContext();
	}

	/**
	 * Projection for getHashMap and query; it must include every column parseCursor reads, because
	 * getColumnIndex returns -1 for a missing one.
	 */
	private static final String[] COLUMNS = { "_id", "id", "name", "layout",
			"sort", "stus", "img1", "img2", "menus", "banners" };

	/**
	 * Every element is followed by "##", the last one included, so ["a","b"] becomes "a##b##" and
	 * an empty list becomes "". A null list stays null and is stored as SQL NULL.
	 */
	private static String joinWithSeparator(List<String> datas) {
		if (datas == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		for (String data : datas) {
			sb.append(data);
			sb.append("##");
		}

		return sb.toString();
	}

	private static void saveTab(RemoteTab tab, SQLiteDatabase db) {
		if (db == null || tab == null) {
			return;
		}

		// The tab id is bound through selectionArgs rather than concatenated into the where
		// clause.
		Cursor cursor = db.query("table_remote_tab", null, "id=? ",
				new String[] { tab.id }, null, null, null);

		ContentValues contentValues = new ContentValues();

		contentValues.put("id", tab.id);
		contentValues.put("name", tab.name);
		contentValues.put("layout", tab.layout);
		contentValues.put("sort", tab.sort);
		// The column is INTEGER, so the boolean is stored as 1 or 0; parseCursor reads any
		// positive value back as true.
		contentValues.put("stus", tab.status ? 1 : 0);
		contentValues.put("img1", tab.tabImageNormal);
		contentValues.put("img2", tab.tabImageSelected);
		contentValues.put("menus", joinWithSeparator(tab.menus));
		contentValues.put("banners", joinWithSeparator(tab.banners));

		// Only the first matching row is looked at, so if several rows share this id only that one
		// is updated.
		if (cursor != null && cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

			// The update targets the autoincrement primary key found above, so exactly one row
			// changes.
			db.update("table_remote_tab", contentValues, "_id=" + id,
					null);
		} else {
			db.insert("table_remote_tab", null, contentValues);
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Reads the row the cursor is already on and never moves it; the caller positions the cursor.
	 */
	private static RemoteTab parseCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		RemoteTab tab = new RemoteTab();

		tab.id = cursor.getString(cursor.getColumnIndex("id"));
		tab.name = cursor.getString(cursor.getColumnIndex("name"));
		tab.layout = cursor.getString(cursor.getColumnIndex("layout"));
		tab.sort = cursor.getInt(cursor.getColumnIndex("sort"));
		tab.status = (cursor.getInt(cursor.getColumnIndex("stus")) > 0 ? true
				: false);

		tab.tabImageNormal = cursor.getString(cursor.getColumnIndex("img1"));
		tab.tabImageSelected = cursor.getString(cursor.getColumnIndex("img2"));

		// A NULL column gives a null list and "" gives an empty list, matching what
		// joinWithSeparator wrote.
		tab.menus = splitList(cursor.getString(cursor.getColumnIndex("menus")));
		tab.banners = splitList(cursor.getString(cursor
				.getColumnIndex("banners")));

		return tab;
	}

	/**
	 * String.split drops trailing empty strings, so "a##b##" gives ["a","b"]; "" gives [].
	 * The returned list is fixed-size.
	 */
	private static List<String> splitList(String text) {
		if (text == null) {
			return null;
		}

		// "".split("##") would give one empty element, so an empty string is handled before split
		// is called.
		String[] datas = text.length() == 0 ? new String[0] : text.split("##");
		if (datas != null) {
			return Arrays.asList(datas);

		}

		return null;
	}

	/**
	 * The column names in this statement must stay in step with COLUMNS, saveTab and parseCursor.
	 */
	public static TableInfo getTableInfo() {
		ArrayList<String> arrayList = new ArrayList<String>();

		arrayList
				.add("CREATE TABLE "
						+ "table_remote_tab"
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id TEXT, name TEXT, layout TEXT, sort INTEGER, "
						+ "stus INTEGER, img1 TEXT, img2 TEXT, "
						+ "menus TEXT, banners TEXT);");

		return new RemoteTabTableInfo("table_remote_tab", arrayList);
	}

	/**
	 * Removes every row. If the database cannot be opened, the IOException is only logged, and the
	 * caller cannot tell the delete did not happen.
	 */
	public void deleteAll() {
		try {
			DBHandler.getInstance(mContext).getDB()
					.delete("table_remote_tab", null, null);
		} catch (IOException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Returns null when the database cannot be opened. Otherwise it maps tab id to enabled tab,
	 * and a later row with the same id replaces an earlier one.
	 */
	public HashMap<String, RemoteTab> getHashMap() {
		Cursor cursor = null;

		SQLiteDatabase db = null;

		try {
			db = DBHandler.getInstance(mContext).getDB();
		} catch (IOException e1) {
			Log.e(TAG, e1.getMessage(), e1);
			return null;
		}

		if (db == null) {
			return null;
		}

		HashMap<String, RemoteTab> result = new HashMap<String, RemoteTab>();

		try {
			cursor = DBHandler.getInstance(mContext).getDB()
					.query("table_remote_tab", COLUMNS, null, null, null,
							null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					RemoteTab tab = parseCursor(cursor);

					if (tab != null && tab.status) {
						result.put(tab.id, tab);
					}
				}

			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;

	}

	/**
	 * Counts all rows, disabled ones included, and returns false when the database cannot be
	 * opened.
	 */
	public boolean hasData() {
		Cursor cursor = null;

		String[] columns = { "count(*)" };

		try {
			cursor = DBHandler.getInstance(mContext).getDB()
					.query("table_remote_tab", columns, null, null, null,
							null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A count(*) query yields exactly one row, so this returns on the first pass.
					return cursor.getInt(0) > 0;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	public void insert(RemoteTab tab) {
		try {
			saveTab(tab, DBHandler.getInstance(mContext).getDB());
		} catch (IOException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Saves all tabs in one transaction. If saveTab throws, setTransactionSuccessful is skipped
	 * and endTransaction rolls everything back. Rows whose ids are absent from the list are left
	 * in place.
	 */
	public void insert(ArrayList<RemoteTab> tabs) {

		if (tabs == null) {
			return;
		}

		SQLiteDatabase db = null;

		try {
			db = DBHandler.getInstance(mContext).getDB();
		} catch (IOException e2) {
			CMBCLog.e(TAG, e2.getMessage(), e2);
			return;
		}

		db.beginTransaction();

		try {
			for (RemoteTab tab : tabs) {
				saveTab(tab, db);
			}

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Rows come back in cursor order with no ORDER BY, so the sort column is not applied here.
	 * Disabled tabs are dropped.
	 */
	public ArrayList<RemoteTab> query() {
		Cursor cursor = null;

		SQLiteDatabase db = null;

		try {
			db = DBHandler.getInstance(mContext).getDB();
		} catch (IOException e1) {
			Log.e(TAG, e1.getMessage(), e1);
			return null;
		}

		if (db == null) {
			return null;
		}

		ArrayList<RemoteTab> result = new ArrayList<RemoteTab>();

		try {
			cursor = DBHandler.getInstance(mContext).getDB()
					.query("table_remote_tab", COLUMNS, null, null, null,
							null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					RemoteTab tab = parseCursor(cursor);

					if (tab != null && tab.status) {
						result.add(tab);
					}
				}

			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
}
