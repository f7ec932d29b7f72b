/*
 * Every method reaches the preferences through getPreferences, which keeps the latest non-null
 * Context. The put methods pass null and so reuse that Context. Missing keys read as "" for
 * strings and false for booleans. Writes use apply(), so they return before the file is written,
 * but later reads on this instance already see the new values.
 */
package com.cydara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The HTTP client's saved settings (debug mode and hosts, app and session ids) in one
 * SharedPreferences file. The methods without a Context use the one given last.
 */
public class SharedPrefreUtils {
    private static final String FILE_NAME = "cydara_http";
    private static final SharedPrefreUtils INSTANCE = new SharedPrefreUtils();
    /**
     * Stored as the application context when there is one, so holding it keeps no activity alive.
     */
    private Context context;

    public static SharedPrefreUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences(Context context) {
        // A null argument leaves the stored Context unchanged; a non-null one replaces it.
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (this.context == null) {
            // Reached, for example, when putStringData runs before any method that takes a
            // Context.
            throw new IllegalStateException("SharedPrefreUtils used before any Context was given");
        }
        return this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Same read as getStringData: both return "" for a missing key.
     */
    public String getHttpMode(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public void putHttpMode(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public String getStringData(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public boolean getBooleanData(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public void putStringData(String key, String value) {
        // Passes null, so this depends on an earlier call that took a Context.
        getPreferences(null).edit().putString(key, value).apply();
    }

    public void putBooleanData(String key, boolean value) {
        getPreferences(null).edit().putBoolean(key, value).apply();
    }
}
