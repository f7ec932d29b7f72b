/*
 * Stores RemoteBanner objects in the SQLite table table_remote_banner, using the database supplied
 * by DBHandler. Writes go through saveBanner, which updates the row with the same banner id or
 * inserts a new one. Reads turn each row into a banner with cursorToBanner and keep only rows
 * whose stus is above zero. An IOException while getting the database is logged and becomes a
 * null, empty, false or no-op result instead of being thrown.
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
import java.util.HashMap;

public class RemoteBannerDbHandler {

	/**
	 * Columns read by query and getHashMap. "_id" is the autoincrement row key, and "id" is the
	 * banner id taken from JSON.
	 */
	private static final String[] columns = { "_id", "id", "img", "type",
			"url", "title", "titleFlag", "loginFlag", "stus", "desc" };

	/**
	 * Holds the application context rather than the one passed in, so the handler does not keep a
	 * shorter-lived context alive.
	 */
	private Context mContext = null;

	public RemoteBannerDbHandler(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Looks up each column by name, so the column order of the query does not matter. Integer
	 * flags above zero become true. Returns null only for a null cursor.
	 */
	private static RemoteBanner cursorToBanner(Cursor cursor) {

		if (cursor != null) {
			RemoteBanner banner = new RemoteBanner();
			banner.id = cursor.getString(cursor
					.getColumnIndex("id"));
			banner.image = cursor.getString(cursor
					.getColumnIndex("img"));
			banner.type = cursor.getString(cursor
					.getColumnIndex("type"));
			banner.url = cursor.getString(cursor
					.getColumnIndex("url"));
			banner.title = cursor.getString(cursor
					.getColumnIndex("title"));
			banner.titleFlag = cursor.getInt(cursor
					.getColumnIndex("titleFlag")) > 0;
			banner.loginFlag = cursor.getInt(cursor
					.getColumnIndex("loginFlag")) > 0;
			banner.status = cursor.getInt(cursor
					.getColumnIndex("stus")) > 0;
			banner.desc = cursor.getString(cursor
					.getColumnIndex("desc"));
			return banner;

		}
		return null;
	}

	/**
	 * Upsert by banner id: if a row with that id exists, the first one found is updated through
	 * its _id, otherwise a row is inserted. Does nothing when db or banner is null.
	 */
	private static void saveBanner(RemoteBanner banner, SQLiteDatabase db) {

		if (db == null || banner == null){
			return;
		}

		Cursor cursor = db.query("table_remote_banner", null, "id=? ",
				new String[] { banner.id }, null, null, null);

		ContentValues cv = new ContentValues();
		cv.put("id", banner.id);
		cv.put("img", banner.image);
		cv.put("type", banner.type);
		cv.put("url", banner.url);
		cv.put("title", banner.title);
		cv.put("titleFlag", banner.titleFlag?1:0);
		cv.put("loginFlag", banner.loginFlag?1:0);
		cv.put("stus", banner.status?1:0);
		cv.put("desc", banner.desc);

		// The first moveToNext positions the cursor on the first matching row, if there is one.
		if (cursor != null && cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			db.update("table_remote_banner", cv, "_id" + "=" + id, null);
		} else {
			db.insert("table_remote_banner", null, cv);
		}

		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Wraps the single CREATE TABLE statement in a list for the table descriptor. Its column names
	 * must match columns and the keys used in saveBanner.
	 */
	public static TableInfo getTableInfo() {

		String sql = "CREATE TABLE table_remote_banner (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT, img TEXT, type TEXT, url TEXT, title TEXT, "
				+ "titleFlag INTEGER, loginFlag INTEGER, stus INTEGER, desc TEXT);";

		final ArrayList<String> sqlList = new ArrayList<String>();
		sqlList.add(sql);

		return new RemoteBannerTableInfo("table_remote_banner", sqlList);
	}

	/**
	 * Deletes every row, including inactive ones.
	 */
	public void deleteAll() {

		try {
			DBHandler.getInstance(mContext)
					.getDB()
					.delete("table_remote_banner", null, null);

		} catch (final IOException sqle) {
			CMBCLog.e("RemoteBannerDbHandler", sqle.getMessage(), sqle);
		}

	}

	/**
	 * Returns active banners keyed by banner id; if two rows share an id, the later row overwrites
	 * the earlier one. Returns null when the database cannot be obtained, and a possibly partial
	 * map if the query step throws.
	 */
	public HashMap<String, RemoteBanner> getHashMap() {

		SQLiteDatabase sqlitedb = null;

		try {
			sqlitedb = DBHandler.getInstance(mContext).getDB();

			if (sqlitedb == null) {
				return null;
			}

		} catch (final IOException sqle) {
			Log.e("RemoteBannerDbHandler", sqle.getMessage(), sqle);
			return null;
		}

		Cursor cursor = null;

		final HashMap<String, RemoteBanner> dataWrapper = new HashMap<String, RemoteBanner>();

		try {

			cursor = DBHandler
					.getInstance(mContext)
					.getDB()
					.query("table_remote_banner", columns, null, null,
							null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					final RemoteBanner item = cursorToBanner(cursor);

					if (item != null && item.status) {
						dataWrapper.put(item.id, item);
					}
				}
			}

		} catch (final IOException ioe) {
			Log.e("RemoteBannerDbHandler", ioe.getMessage(), ioe);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dataWrapper;
	}

	/**
	 * Counts every row, including those with stus 0, so it can return true while query returns an
	 * empty list.
	 */
	public boolean hasData() {

		String[] cols = { "count(*)" };
		Cursor cursor = null;

		try {
			cursor = DBHandler
					.getInstance(mContext)
					.getDB()
					.query("table_remote_banner", cols, null, null,
							null, null, null);

			// count(*) always yields one row, so the count itself decides
			if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
				return true;
			}

		} catch (final IOException ioe) {
			Log.e("RemoteBannerDbHandler", ioe.getMessage(), ioe);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	public void insert(RemoteBanner banner) {
		try {
			saveBanner(banner, DBHandler.getInstance(mContext).getDB());
		} catch (IOException e) {
			CMBCLog.e("RemoteBannerDbHandler", e.getMessage(), e);
		}
	}

	/**
	 * Saves every banner in one transaction. If any saveBanner call throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls all of them back. Null elements
	 * are skipped inside saveBanner.
	 */
	public void insert(ArrayList<RemoteBanner> bannerCol) {

		if (bannerCol == null){
			return;
		}

		SQLiteDatabase db = null;

		try {
			db = DBHandler.getInstance(mContext).getDB();
		} catch (IOException e) {
			CMBCLog.e("RemoteBannerDbHandler", e.getMessage(), e);
			return;
		}

		db.beginTransaction();
		try {
			for (RemoteBanner banne : bannerCol) {
				saveBanner(banne, db);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns active banners in the order SQLite yields them, since no ORDER BY is given. Returns
	 * null if the database cannot be obtained, and an empty or partial list if the query step
	 * throws.
	 */
	public ArrayList<RemoteBanner> query() {

		Cursor cursor = null;
		SQLiteDatabase sqlitedb = null;
		try {
			sqlitedb = DBHandler.getInstance(mContext).getDB();

			if (sqlitedb == null) {
				return null;
			}

		} catch (final IOException sqle) {
			Log.e("RemoteBannerDbHandler", sqle.getMessage(), sqle);
			return null;
		}
		final ArrayList<RemoteBanner> dataWrapper = new ArrayList<RemoteBanner>();

		try {

			cursor = DBHandler
					.getInstance(mContext)
					.getDB()
					.query("table_remote_banner", columns, null,
							null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					final RemoteBanner item = cursorToBanner(cursor);
					if (item != null && item.status) {
						dataWrapper.add(item);
					}
				}
			}

		} catch (final IOException ioe) {
			Log.e("RemoteBannerDbHandler", ioe.getMessage(), ioe);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dataWrapper;
	}
}
