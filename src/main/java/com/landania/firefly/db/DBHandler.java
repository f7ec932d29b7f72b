/*
 * Keeps one writable SQLiteDatabase, opened through DBHelper, behind a lazily built process-wide
 * singleton. The constructor opens the database at once, so the first getInstance call may create
 * or upgrade the schema. getDB reopens it if mDB was cleared, and destroy closes it and drops the
 * singleton so the next getInstance builds a new handler.
 */
package com.landania.firefly.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class DBHandler {
    
    protected volatile SQLiteDatabase mDB = null;
    protected SQLiteOpenHelper mDatabaseHelper = null;
    private static volatile DBHandler instance;
   
  
    // 构造
    private DBHandler(Context context) {
        super();
        mDatabaseHelper = new DBHelper(context.getApplicationContext());
        if (mDB == null) {
        	mDB = mDatabaseHelper.getWritableDatabase();            
        }
    }
    
    /**
     * 获取单例，context为空时抛出IOException
     */
    public static DBHandler getInstance(Context context) throws IOException{
        // Double-checked locking: instance is volatile, so a thread that skips the lock still sees
        // a fully built handler.
        if(instance == null){
        	synchronized (DBHandler.class) {
        		if(instance == null){
        			// The context is checked only while building; once an instance exists, a null
        			// context is accepted.
        			if(context == null){
        				throw new IOException("context is null");
        			}
        			instance = new DBHandler(context);
        		}
        	}
        }
        return instance;
    }

    /**
     * 删除表内所有数据
     * @param tableName
     */
    public void deleteTable(String tableName) {
        if(mDB != null){
        	mDB.delete(tableName, null, null);
        }
    }

    /**
     * 关闭数据库并释放单例
     */
    public synchronized void destroy() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
        instance = null;
    }

    public SQLiteDatabase getDB() {
        if(mDB == null){
        	synchronized (this) {
        		if(mDB == null){
        			mDB = mDatabaseHelper.getWritableDatabase();
        		}
        	}
        }
        return mDB;
    }
}
