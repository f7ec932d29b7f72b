/*
 * Converts between epoch milliseconds and date-time strings with SimpleDateFormat, and builds
 * strings for the current time and the device's time zone offset. Each method creates its own
 * formatter, so no formatter state is shared between calls. Parsing methods return 0 when the text
 * does not match their pattern. Formatting uses the device's default zone, except
 * getStringDateShort3, which uses GMT+0.
 */
package com.telromex.unialarm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Description 时间
 */
public class TimeUtils {


    public static String getStringDateShort(long millis) {
        Date date = new Date();
        date.setTime(millis);
        // Formats in the default time zone, so the same millis can give different dates on devices
        // in different zones.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /*时间待时分秒*/
    public static String getStringDateShort2(long millis) {  //  yyyy-MM-dd HH:mm:ss
        Date date = new Date(millis);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /*时间待时分秒*/
    public static String getStringDateShort3(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fixing the zone to GMT+0 makes the output the same on every device, whatever its own
        // zone.
        sp.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sp.format(date);
    }

    /*字符串转时间戳*/
    public static long getLongDateTime(String stringTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longTime = 0;
        try {
            // The text is read as default-zone local time; on a ParseException the stack trace is
            // printed and the method returns 0.
            Date d = sdf.parse(stringTime);
            longTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /*字符串转时间戳*/
    public static long getLongDateTimef01(String stringTime) {
        // Same as getLongDateTime, but the date parts must be separated by slashes instead of
        // dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long longTime = 0;
        try {
            Date d = sdf.parse(stringTime);
            longTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }
    /*字符串转时间戳*/
    public static long getLongDateTime2(String stringTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long longTime = 0;
        try {
            Date d = sdf.parse(stringTime);
            longTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /* 获取时区信息 */
    public static String getZone() {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 60000 gives
        // minutes, e.g. -19800000 ms becomes -330.
        int offset = tz.getRawOffset() / 60000;
        // The sign is chosen before Math.abs, so -330 prints as -05:30 (330/60 = 5, 330%60 = 30);
        // Locale.US keeps the digits ASCII on any device locale.
        return String.format(Locale.US, "%c%02d:%02d", offset < 0 ? '-' : '+', Math.abs(offset) / 60, Math.abs(offset) % 60);
    }


    public static String getCurrentTime(String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }


    public static String getHHMMtime(String time) {
        // Expects at least four characters in HHmm form, e.g. "0930" becomes "09:30"; shorter
        // input throws StringIndexOutOfBoundsException.
        return time.subSequence(0, 2) + ":" + time.substring(2, 4);
    }

    public static String getCurrentTime() {
        // The pattern has two spaces between the date and the time.
        return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    public static String getCurrentTime2() {
        // A comma, with no space, separates the date and the time here.
        return getCurrentTime("yyyy-MM-dd,HH:mm:ss");
    }

    public static String getCurrentTime3() {
        return getCurrentTime("yyyy-MM-dd");
    }
    public static String getCurrentTime4() {
        return getCurrentTime("yyyy-MM-dd");
    }



}
