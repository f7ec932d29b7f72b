/*
 * Static helpers for an Android alarm app that turn protocol bytes and group numbers into
 * localized strings from resources. They also format device and epoch times as fixed-width text,
 * parse comma and colon key-value text, run regex checks, overlay bitmaps, delete file trees and
 * convert dp to pixels. No static fields exist, so the methods share no state and need no call
 * order. Methods that take a Context read resources, display metrics or the locale from it.
 * Several time formatters differ only in separators and in whether 2000 is added to the year.
 */
package com.telromex.unialarm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telromex.unialarm.AV29protocol.ControlProtocol;
import com.telromex.unialarm.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static String AV29getAlarmEventString(Context context, byte alarmType) {

        // A null context yields null instead of a lookup, the same result as an unknown alarm
        // type.
        if (context == null)
            return null;

        // The string resource is found by name at runtime: the fixed prefix plus the hex text of
        // the byte from ControlProtocol.byteToHex. getIdentifier returns 0 when no resource has
        // that name, so the id > 0 test below sends unknown types to null.
        int id = context.getResources().getIdentifier("av29_alarm_type" + ControlProtocol.byteToHex(alarmType), "string", context.getPackageName());
        if (id > 0) {
            return context.getString(id);
        }

        return null;
    }

    public static boolean hasDigit(String id) {

        // matches() must cover the whole input, so the leading and trailing .* let a digit sit
        // anywhere, e.g. "ab3c" is true and "abc" is false. Because . does not match line breaks
        // by default, input containing a newline fails even if it holds a digit.
        String regex = ".*\\d+.*";

        Pattern mPattern = Pattern.compile(regex);
        Matcher matcher = mPattern.matcher(id);

        return matcher.matches();
    }

    public static String ConvertTimeByString(String stringTime) {
        String reTime = "";
        Date d;
        // Parses text in the seconds pattern, then reuses the same formatter with the pattern
        // switched so the output keeps everything but the seconds. If parsing fails, the empty
        // string set above is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d = sdf.parse(stringTime);
            sdf.applyPattern("yyyy-MM-dd HH:mm");
            reTime = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reTime;
    }

    public static String ConvertTimeByLong(long lTime) {
        // lTime is read as milliseconds since the epoch and shown in the device's default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(lTime);
        return formatter.format(date);
    }

    public static String getDefenceAreaByGroup(Context context, int group) {
        String area = "";
        // Only groups 1 to 8 map to a label; 0 and every value outside that range return the empty
        // string.
        switch (group) {
            case 0:
                area = "";
                break;
            case 1:
                area = context.getResources().getString(R.string.hall);
                break;
            case 2:
                area = context.getResources().getString(R.string.window);
                break;
            case 3:
                area = context.getResources().getString(R.string.balcony);
                break;
            case 4:
                area = context.getResources().getString(R.string.bedroom);
                break;
            case 5:
                area = context.getResources().getString(R.string.kitchen);
                break;
            case 6:
                area = context.getResources().getString(R.string.courtyard);
                break;
            case 7:
                area = context.getResources().getString(R.string.door_lock);
                break;
            case 8:
                area = context.getResources().getString(R.string.other);
                break;

        }
        return area;
    }

    public static String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static Bitmap montageBitmap(Bitmap frontBitmap, Bitmap backgroundBitmap, int x, int y) {
        int w = backgroundBitmap.getWidth();
        int h = backgroundBitmap.getHeight();
        // The front image is stretched to the background's exact size and drawn over it at the
        // origin, so only its transparent pixels let the background show through.
        frontBitmap = Bitmap.createScaledBitmap(frontBitmap, w, h, true);
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);

        cv.drawBitmap(backgroundBitmap, 0, 0, null); //后置图片
        cv.drawBitmap(frontBitmap, 0, 0, null);

        return newBitmap;
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Compares the locale's language code, so any Chinese locale returns true whatever its
        // region.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    public static String intToIp(int i) {

        // The lowest byte becomes the first octet, e.g. 0x0100A8C0 gives 192.168.0.1. Masking each
        // shifted value with 0xFF keeps negative ints from producing negative octets.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public static HashMap getHash(String dataPart) {
        try {
            HashMap keyMap = new HashMap();
            // Expects "key:value" pairs separated by commas; a repeated key keeps the last value,
            // and text after a second colon in a pair is dropped. A pair without a colon, an empty
            // string or a null input throws inside the try, so the whole result becomes null
            // rather than a partial map.
            String[] item = dataPart.split(",");
            for (String str : item) {
                String[] keyText = str.split(":");
                keyMap.put("" + keyText[0], keyText[1]);
            }
            return keyMap;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFormatTellDate(Context context, String lastonlineTime) {
        String yearUnit = context.getString(R.string.year_format);
        String monthUnit = context.getString(R.string.month_format);
        String dayUnit = context.getString(R.string.day_format);
        // The localized year, month and day unit strings are placed between the date fields of the
        // pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + yearUnit + "MM" + monthUnit + "dd" + dayUnit + " HH:mm");
        Date date = null;
        try {
            // lastonlineTime must be decimal milliseconds since the epoch; anything unparseable
            // leaves date null, and the method returns an empty string.
            date = new Date(Long.parseLong(lastonlineTime));
        } catch (Exception e) {
        }
        String formatted = "";
        if (date != null) {
            formatted = formatter.format(date);
        }
        return formatted;
    }

    public static void sleepThread(long time) {
        try {
            // An interrupt ends the wait early; the method then prints the stack trace and returns
            // normally.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public static String[] getDeleteAlarmIdArray(String[] alarmIdArray, int position) {
        String[] newAlarmIdStrs;
        int count = 0;
        // Removing the only element gives a one-element array holding "0" rather than an empty
        // array. With more elements, position must be a valid index. Otherwise no element is
        // skipped and the copy runs past the shorter array and throws.
        if(alarmIdArray.length==1){
            newAlarmIdStrs = new String[1];
            newAlarmIdStrs[0]="0".toString();
        }else{
            newAlarmIdStrs = new String[alarmIdArray.length-1];
            for(int i=0;i<alarmIdArray.length;i++){
                if(position!=i){
                    newAlarmIdStrs[count]=alarmIdArray[i];
                    count ++;
                }
            }
        }

        return newAlarmIdStrs;
    }

    public static String convertDeviceTime(int year, int month, int day, int hour, int minutes){
        StringBuilder time = new StringBuilder();
        // year is an offset from 2000, so 0 becomes 2000. Each later field gets a leading zero
        // below 10, e.g. month 3 becomes "03" and minute 4 becomes "04".
        time.append("" + (year + 2000) + "-");

        if(month < 10){
            time.append("0" + month + "-");
        }else{
            time.append(month + "-");
        }

        if(day < 10){
            time.append("0" + day + " ");
        }else {
            time.append(day + " ");
        }

        if(hour < 10){
            time.append("0" + hour + ":");
        }else{
            time.append(hour + ":");
        }

        if(minutes < 10){
            time.append("0" + minutes);
        }else{
            time.append("" + minutes);
        }
        return time.toString();
    }

    public static String convertDeviceTime2(int year, int month, int day, int hour, int minutes, int second){
        StringBuilder time = new StringBuilder();
        // Unlike convertDeviceTime, the year is written as given with no offset. No separators are
        // added, so a four-digit year gives a 14-character yyyyMMddHHmmss string.
        time.append(year + "");

        if(month < 10){
            time.append("0" + month);
        }else{
            time.append("" + month);
        }

        if(day < 10){
            time.append("0" + day);
        }else {
            time.append("" + day);
        }

        if(hour < 10){
            time.append("0" + hour);
        }else{
            time.append("" + hour);
        }

        if(minutes < 10){
            time.append("0" + minutes);
        }else{
            time.append("" + minutes);
        }

        if(second < 10){
            time.append("0" + second);
        }else{
            time.append("" + second);
        }
        return time.toString();
    }


    public static String convertDeviceTime(int year, int month, int day, int hour, int minutes, int second){
        StringBuilder time = new StringBuilder();
        // Same layout as the five-argument overload, with ":ss" seconds added at the end.
        time.append("" + (year + 2000) + "-");

        if(month < 10){
            time.append("0" + month + "-");
        }else{
            time.append(month + "-");
        }

        if(day < 10){
            time.append("0" + day + " ");
        }else {
            time.append(day + " ");
        }

        if(hour < 10){
            time.append("0" + hour + ":");
        }else{
            time.append(hour + ":");
        }

        if(minutes < 10){
            time.append("0" + minutes + ":");
        }else{
            time.append(minutes + ":");
        }

        if(second < 10){
            time.append("0" + second);
        }else{
            time.append("" + second);
        }

        return time.toString();
    }

    public static String convertDeviceTime5(int year, int month, int day, int hour, int minutes, int second)
    {
        StringBuilder time = new StringBuilder();
        // Adds the 2000 offset like convertDeviceTime but joins all fields with no separators.
        time.append("" + (year + 2000) + "");

        if(month < 10){
            time.append("0" + month);
        }else{
            time.append("" + month);
        }

        if(day < 10){
            time.append("0" + day);
        }else {
            time.append("" + day);
        }

        if(hour < 10){
            time.append("0" + hour);
        }else{
            time.append("" + hour);
        }

        if(minutes < 10){
            time.append("0" + minutes);
        }else{
            time.append("" + minutes);
        }

        if(second < 10){
            time.append("0" + second);
        }else{
            time.append("" + second);
        }

        return time.toString();
    }

    public static String convertDeviceTime3(int year, int month, int day, int hour, int minutes, int second){
        StringBuilder time = new StringBuilder();
        // Same compact output as convertDeviceTime2; the year is appended as given and the other
        // ints are appended directly when at least 10.
        time.append(year);

        if(month < 10){
            time.append("0" + month);
        }else{
            time.append(month);
        }

        if(day < 10){
            time.append("0" + day);
        }else {
            time.append(day);
        }

        if(hour < 10){
            time.append("0" + hour);
        }else{
            time.append(hour);
        }

        if(minutes < 10){
            time.append("0" + minutes);
        }else{
            time.append("" + minutes);
        }

        if(second < 10){
            time.append("0" + second);
        }else{
            time.append("" + second);
        }

        return time.toString();
    }

    // Formats a time range as "HH:mm-HH:mm"
    public static String convertPlanTime(int startHour, int startMinutes, int endHour, int endMinutes){
        // Each field is padded to two digits when below 10, e.g. (8, 5, 18, 30) gives
        // "08:05-18:30".
        StringBuilder time = new StringBuilder();


        if(startHour < 10){
            time.append("0" + startHour + ":");
        }else {
            time.append(startHour + ":");
        }
        if(startMinutes < 10){
            time.append("0" + startMinutes + "-");
        }else{
            time.append(startMinutes + "-");
        }

        if(endHour < 10){
            time.append("0" + endHour + ":");
        }else{
            time.append(endHour + ":");
        }

        if(endMinutes < 10){
            time.append("0" + endMinutes);
        }else{
            time.append("" + endMinutes);
        }

        return time.toString();
    }

    public static boolean isNumeric(String str){
        // The empty check is needed because "[0-9]*" alone would accept an empty string.
        if(str == null || "".equals(str))
            return false;
        // Only ASCII digits count, so signs, decimal points and spaces make the result false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(!isNum.matches()){
            return false;
        }
        return true;
    }

    public static boolean isPasswordValid(String password)
    {
        if (password == null)
        {

            return false;
        }
        else
        {

            // The class intersection takes word characters minus the underscore, leaving ASCII
            // letters and digits. The + requires at least one, so an empty password fails.
            return password.matches("^[[\\w]&&[^_]]+$");
        }
    }

    public static void deleteFile(File file) {
        // A path that is neither a file nor a directory, such as one that does not exist, is left
        // alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read; the method then just tries
            // to delete the directory itself.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            // Children are removed depth-first before the parent, because File.delete does not
            // remove a directory that still has entries.
            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    public static int dip2px(Context context, int dipValue){
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dip at density 1.5 gives
        // 4.5 + 0.5 = 5 instead of truncating to 4.
        return (int)(dipValue * density + 0.5F);
    }
}
