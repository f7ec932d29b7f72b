/*
 * Reports the device's current language from the configuration locale. getCode returns the raw
 * language code, and each is-check compares the end of that code against one two-letter code.
 */
package com.telromex.unialarm.utils;

import android.content.Context;

import java.util.Locale;

public class Language {

    /**
     * 手机语言是否为中文
     */
    public static boolean isZh(Context context) {
        // Configuration.locale is the primary locale of the app's resources at the time of the
        // call.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Uses endsWith rather than equals, so any code ending in these letters also matches;
        // Locale returns language codes in lowercase.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    public static boolean isEn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("en"))
            return true;
        else
            return false;
    }

    public static boolean isTr(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("tr"))
            return true;
        else
            return false;
    }

    public static boolean isVi(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("vi"))
            return true;
        else
            return false;
    }
    /**
     * 返回手机当前语言代码
     */
    public static String getCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Returned as-is, in lowercase, with no region part.
        return locale.getLanguage();
    }

}
