/*
 * Stores user feedback in FEED_BACK and reads every stored entry back as FeedBack objects.
 * Insertion URL-decodes the content and stamps each row with the current time.
 */
package com.telromex.unialarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telromex.unialarm.entry.post.FeedBack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FeedBackDbUtils {


    /**
     * Returns one FeedBack per row in whatever order SQLite yields, with no filtering. An empty
     * table gives an empty list, never null.
     */
    public static List<FeedBack> find(Context context){
        List<FeedBack> list  = new ArrayList<FeedBack>();
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getReadableDatabase();
        Cursor cursor = db.query("FEED_BACK", null, null, null, null, null, null);
        while (cursor.moveToNext()){
            FeedBack feedBack = new FeedBack();
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            String model = cursor.getString(cursor.getColumnIndex("model"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            feedBack.setContent(content);
            feedBack.setModel(model);
            feedBack.setVersion(version);
            feedBack.setTime(time);
            list.add(feedBack);
        }
        return list;
    }

    public static boolean intert(Context context, FeedBack feedBack) {
        DataManager dataManager = new DataManager(context);
        SQLiteDatabase db = dataManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            // Decoding turns "%20" into a space and "+" into a space, so find returns the decoded
            // text. If UnsupportedEncodingException is thrown, no content value is put and the row
            // is stored without it.
            cv.put("content", URLDecoder.decode(feedBack.getContent(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        cv.put("model", feedBack.getModel());
        cv.put("version", feedBack.getVersion());
        // The time is saved as epoch milliseconds written out as a decimal string, and find hands
        // that string back unchanged.
        long time = Calendar.getInstance().getTimeInMillis();
        cv.put("time", time + "");
        long result = db.insert("FEED_BACK", null, cv);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

}
