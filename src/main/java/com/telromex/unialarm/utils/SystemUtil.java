package com.telromex.unialarm.utils;

import android.os.Build;

/**
 * The phone's system version and model, sent with feedback.
 */
public class SystemUtil {

    public static String getSystemVersion() {
        // The release text such as "13", not the API level number.
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
