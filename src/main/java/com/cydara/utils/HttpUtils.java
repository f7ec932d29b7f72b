package com.cydara.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Request helpers: the phone's language, the app's version and the error codes after which the
 * next server is asked.
 */
public class HttpUtils {

    /**
     * Codes with which a server says it cannot serve now (busy, internal error): the request
     * fails and the next request goes to the next server of the list.
     */
    public static final String ERROR_SERVER_BUSY = "998";
    /**
     * These are exact string matches, so "0999" or " 999" does not count.
     */
    public static final String ERROR_SERVER_ERROR = "999";

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Language code of the phone, for example "en".
     */
    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * Language and country of the phone, for example "en_US".
     */
    public static String getCountryLanguage(Context context) {
        Locale locale = getLocale(context);
        // A locale with only a language gives "en", with no trailing underscore.
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * The app's versionName, "" when it has none.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The versionName packed into one number, a byte a part: "a.b.c.d" gives
     * (a << 24) | (b << 16) | (c << 8) | d; missing parts count as 0, digits after a part's
     * number (such as "3-beta") are ignored.
     */
    public static String getBitProcessingVersion(Context context) {
        // An empty versionName splits into one empty part, so the result is "0".
        String[] parts = getVersion(context).split("\\.");
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int part = 0;
            if (i < parts.length) {
                // Keeps the leading digits: "3-beta" gives "3", and "beta" gives "", which counts
                // as 0.
                String digits = parts[i].replaceAll("^(\\d*).*$", "$1");
                if (!digits.isEmpty()) {
                    // The & 0xFF keeps one byte: 256 gives 0 and 300 gives 44. parseInt throws
                    // NumberFormatException on a digit run too long for an int.
                    part = Integer.parseInt(digits) & 0xFF;
                }
            }
            // After four rounds the first part sits in the top byte. For example, "1.2.3" gives
            // 16777216 + 131072 + 768 = 16909056.
            value = (value << 8) | part;
        }
        return String.valueOf(value);
    }

    /**
     * True for a non-empty string of the digits 0-9 only.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only ASCII digits pass, so "-1", "+1" and other Unicode digits give false.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * The int's 32 bits as 8 upper-case hex digits, for example -1 gives "FFFFFFFF".
     */
    public static String numToHex32(int num) {
        return String.format("%08X", num);
    }

    /**
     * Whether the reply's error code asks for another server.
     */
    public static boolean whetherReSend(String errorCode) {
        // A null code gives false.
        return ERROR_SERVER_BUSY.equals(errorCode) || ERROR_SERVER_ERROR.equals(errorCode);
    }
}
