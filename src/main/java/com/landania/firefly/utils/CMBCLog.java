package com.landania.firefly.utils;

import android.util.Log;

/**
 * Log of the framework: every message goes to the Android log under the caller's tag.
 */
public class CMBCLog {

    private CMBCLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message log as "null" instead of failing inside Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
