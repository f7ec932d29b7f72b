/*
 * Stores download records in the SQLite table table_download, one row per url, and reads them back
 * as DownloadBean objects. getTableInfo supplies the CREATE TABLE statement, and insert looks the
 * url up first and adds a row only when none is found. query loads every row, while update and the
 * single-column setters all go through updateByUrl, which matches rows on the url column. Each
 * call reaches the database through DBHandler.getInstance(mContext).getDB(), and an IOException
 * from it is logged and turned into -1 or an empty list rather than thrown.
 */
package com.landania.firefly.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.landania.firefly.db.DBHandler;
import com.landania.firefly.db.TableInfo;
import com.landania.firefly.utils.CMBCLog;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadDBHandler {
    private static String TAG = DownloadDBHandler.class.getSimpleName();
    private Context mContext;
    /**
     * Projection for query; the mapping there reads each column by name, so the order here only
     * needs to name columns that exist in the table built by getTableInfo.
     */
    private final static String[] columns = new String[]{"_id",
            "url", "md5",
            "state", "totalSize",
            "currentDownloadedSize", "fileName",
            "startDownloadTime", "finishDownloadTime",
            "progress", "data1",
            "data2", "data3",
            "data4"};

    public DownloadDBHandler(Context context) {
        super();
        // Keeping the application context means a handler built from an Activity does not hold
        // that Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Writes values to every row whose url matches and returns the count the update call reports,
     * or -1 when there is no context or getDB throws IOException.
     */
    private int updateByUrl(String url, ContentValues values) {
        int result = -1;
        if (mContext != null) {
            // The url is bound as an argument rather than pasted into the where clause, so quotes
            // or other characters in it cannot change the statement.
            String[] selectionArgs = new String[]{
                    url
            };
            try {
                result =
                        DBHandler.getInstance(mContext).getDB()
                                .update("table_download", values, "url=? ", selectionArgs);
            } catch (IOException e) {
                CMBCLog.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    public static TableInfo getTableInfo() {
        ArrayList<String> sql = new ArrayList<String>();
        // The url column has no UNIQUE constraint, so one row per url is kept only by the lookup
        // in insert.
        sql.add("CREATE TABLE table_download (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,"
                + "md5 TEXT,state"
                + " INTEGER,totalSize INTEGER,"
                + "currentDownloadedSize INTEGER,"
                + "fileName TEXT,"
                + "startDownloadTime INTEGER,"
                + "finishDownloadTime INTEGER,"
                + "progress INTEGER,data1"
                + " TEXT,data2 TEXT,"
                + "data3 TEXT,data4"
                + " TEXT" + " );");
        return new DownloadTableInfo("table_download", sql);
    }

    /**
     * Deletes every row with this url and returns the reported count, or -1 when there is no
     * context or getDB throws IOException.
     */
    public int delete(String url) {
        int result = -1;
        if (mContext != null) {
            try {
                String[] selectionArgs = new String[]{
                        url
                };
                result =
                        DBHandler.getInstance(mContext).getDB()
                                .delete("table_download", "url=? ", selectionArgs);
            } catch (IOException e) {
                CMBCLog.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Returns 0 when a row for the url already exists, leaving it untouched; otherwise inserts a
     * row built from the bean and returns what the insert call reports, or -1 when nothing could
     * be done.
     */
    public long insert(DownloadBean bean) {
        long result = -1;
        if (mContext != null) {
            Cursor c = null;
            try {
                String[] selectionArgs = new String[]{
                        bean.getUrl()
                };
                c =
                        DBHandler.getInstance(mContext).getDB()
                                .query("table_download", new String[]{"url"},
                                        "url=? ", selectionArgs, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        // The first matching row always sits at position 0, so any existing row
                        // sets result to 0, which skips the insert below; the loop never reads
                        // past that row.
                        result = c.getPosition();
                        break;
                    }
                }

            } catch (IOException e) {
                CMBCLog.e(TAG, e.getMessage(), e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Reached when no row matched or the lookup threw IOException; in both cases result is
            // still -1.
            if (result == -1) {
                ContentValues values = new ContentValues();
                values.put("url", bean.getUrl());
                values.put("startDownloadTime", bean.getCreateTime());
                // State is stored as its ordinal, which ShortToEnum maps back, so the stored
                // numbers depend on the order of the enum constants.
                values.put("state", bean.getDownloadState().ordinal());
                values.put("fileName", bean.getFileName());
                values.put("finishDownloadTime", bean.getFinishTime());
                values.put("md5", bean.getMd5());
                values.put("totalSize", bean.getTotalSize());
                values.put("currentDownloadedSize",
                        bean.getCurrentDownloadedSize());
                values.put("progress", bean.getProgress());

                try {
                    result =
                            DBHandler.getInstance(mContext).getDB()
                                    .insert("table_download", null, values);
                } catch (IOException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }

    /**
     * Builds one bean per row in the order the query returns them, and returns an empty list when
     * there is no context, the table is empty or getDB throws IOException; the cursor is closed in
     * every case.
     */
    public ArrayList<DownloadBean> query() {
        ArrayList<DownloadBean> result = new ArrayList<DownloadBean>();
        if (mContext != null) {
            Cursor cursor = null;
            try {
                cursor =
                        DBHandler.getInstance(mContext).getDB()
                                .query("table_download", columns, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        DownloadBean bean = new DownloadBean();

                        bean.setUrl(cursor
                                .getString(cursor.getColumnIndex("url")));
                        bean.setCreateTime(cursor.getLong(cursor
                                .getColumnIndex("startDownloadTime")));

                        DownloadBean.DownloadState state =
                                DownloadBean.DownloadState.ShortToEnum(cursor.getShort(cursor
                                        .getColumnIndex("state")));
                        // A row saved while PENDING or DOWNLOADING comes back as PAUSE, so a
                        // record read from storage is not shown as active until it is started
                        // again; for example a stored 3 loads as PAUSE, while 1 stays SUCCESS.
                        if (state.equals(DownloadBean.DownloadState.DOWNLOADING)
                                || state.equals(DownloadBean.DownloadState.PENDING)) {
                            bean.setDownloadState(DownloadBean.DownloadState.PAUSE);
                        } else {
                            bean.setDownloadState(state);
                        }

                        bean.setFileName(cursor.getString(cursor
                                .getColumnIndex("fileName")));
                        bean.setFinishTime(cursor.getLong(cursor
                                .getColumnIndex("finishDownloadTime")));
                        bean.setMd5(cursor
                                .getString(cursor.getColumnIndex("md5")));
                        bean.setTotalSize(cursor.getLong(cursor
                                .getColumnIndex("totalSize")));
                        bean.setCurrentDownloadedSize(cursor.getLong(cursor
                                .getColumnIndex("currentDownloadedSize")));
                        bean.setProgress(cursor.getShort(cursor
                                .getColumnIndex("progress")));

                        result.add(bean);
                    }
                }
            } catch (IOException e) {
                CMBCLog.e(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Rewrites all nine data columns from the bean, the url included, on the row matching the
     * bean's url; data1 to data4 are left as they are.
     */
    public int update(DownloadBean bean) {
        ContentValues values = new ContentValues();
        values.put("url", bean.getUrl());
        values.put("startDownloadTime", bean.getCreateTime());
        values.put("state", bean.getDownloadState().ordinal());
        values.put("fileName", bean.getFileName());
        values.put("finishDownloadTime", bean.getFinishTime());
        values.put("md5", bean.getMd5());
        values.put("totalSize", bean.getTotalSize());
        values.put("currentDownloadedSize", bean.getCurrentDownloadedSize());
        values.put("progress", bean.getProgress());
        return updateByUrl(bean.getUrl(), values);
    }

    /**
     * Each single-column update leaves the other columns unchanged and returns the same count or
     * -1 as updateByUrl.
     */
    public int updateDownloadedSize(String url, long downloadedSize) {
        ContentValues values = new ContentValues();
        values.put("currentDownloadedSize", downloadedSize);
        return updateByUrl(url, values);
    }

    public int updateFileName(String url, String fileName) {
        ContentValues values = new ContentValues();
        values.put("fileName", fileName);
        return updateByUrl(url, values);
    }

    public int updateMd5(String url, String md5) {
        ContentValues values = new ContentValues();
        values.put("md5", md5);
        return updateByUrl(url, values);
    }

    public int updateProgress(String url, short progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        return updateByUrl(url, values);
    }

    /**
     * Uses the ordinal, so it stays in step with ShortToEnum.
     */
    public int updateState(String url, DownloadBean.DownloadState state) {
        ContentValues values = new ContentValues();
        values.put("state", state.ordinal());
        return updateByUrl(url, values);
    }

    public int updateSuccessFinishedTime(String url, long finishedTime) {
        ContentValues values = new ContentValues();
        values.put("finishDownloadTime", finishedTime);
        return updateByUrl(url, values);
    }

    public int updateTotalSize(String url, long totalSize) {
        ContentValues values = new ContentValues();
        values.put("totalSize", totalSize);
        return updateByUrl(url, values);
    }
}
