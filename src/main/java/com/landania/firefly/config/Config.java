package com.landania.firefly.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of settings, kept in the app's shared preferences file of that name.
 */
public class Config {

    private SharedPreferences mPreferences;

    /**
     * With no store, reads return the default and writes are dropped.
     */
    protected Config() {
    }

    protected Config(Context context, String filename) {
        // Uses the application context so the store does not hold an Activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(filename,
                Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        if (mPreferences == null) {
            return defValue;
        }
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (mPreferences != null) {
            // commit writes to disk before it returns, which blocks the calling thread.
            mPreferences.edit().putString(key, value).commit();
        }
    }

    public float getFloat(String key, float defValue) {
        if (mPreferences == null) {
            return defValue;
        }
        return mPreferences.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        if (mPreferences != null) {
            mPreferences.edit().putFloat(key, value).commit();
        }
    }

    /**
     * Lets go of the store; the values stay saved in the file.
     */
    public void destroy() {
        // After this the object behaves like one built with no store.
        mPreferences = null;
    }
}
