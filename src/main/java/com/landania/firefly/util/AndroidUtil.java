package com.landania.firefly.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Facts about the app, the device and its network, as the framework reports them to its server.
 * A fact the system does not give (no permission, no SIM, no Wi-Fi) comes back empty or -1.
 */
public class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * The app's version name, "" when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName can itself be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A meta-data value of the application element of the manifest, null when it is not there.
     */
    public static String getApplicationMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(name)) {
                return null;
            }
            // Meta-data values can be numbers or booleans as well as text, so they are turned into
            // text.
            Object value = metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The first IPv4 address of the device that is not the loopback one.
     */
    public static String getIp(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped; the first IPv4 address found wins, whichever
                    // interface it is on.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException or any other failure of the interface listing gives "".
            return "";
        }
        return "";
    }

    /**
     * The type of the active network ("WIFI", "MOBILE"...), "" when there is none.
     */
    public static String getNetworkTypeName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo needs the network-state permission; without it, the
            // SecurityException below gives "".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The name of the mobile network operator.
     */
    public static String getOperateName(Context context) {
        TelephonyManager tm = telephony(context);
        // Also "" when the device has no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * "" when the Wi-Fi info can't be had.
     */
    public static String getSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : info.getSSID();
    }

    /**
     * Location area code of the serving GSM cell, -1 when unknown.
     */
    public static int getLac(Context context) {
        GsmCellLocation location = gsmCellLocation(context);
        // The location is null for a cell that is not GSM, or when the system gives none.
        return location == null ? -1 : location.getLac();
    }

    /**
     * Id of the serving GSM cell, -1 when unknown.
     */
    public static int getCid(Context context) {
        GsmCellLocation location = gsmCellLocation(context);
        return location == null ? -1 : location.getCid();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * An id made once for this installation and kept in the app's preferences.
     */
    public static synchronized String getUUID(Context context) {
        // The preferences file name and key must stay the same, or every device gets a new id.
        // Clearing the app's data removes the id, and the next call makes a new one.
        SharedPreferences sp = context.getSharedPreferences("fw_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes before it returns, so the id is on disk before it is handed out. The
            // method is synchronized so two first calls can't make two ids.
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * The IMEI, "" when the system withholds it.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            // getDeviceId throws SecurityException without the phone-state permission.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * "" when the Wi-Fi info or its MAC address is not given.
     */
    public static String getMAC(Context context) {
        WifiInfo info = wifiInfo(context);
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * The SIM card's serial number, "" when the system withholds it.
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            String serial = tm == null ? null : tm.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The external storage folder, null when no external storage is mounted.
     */
    public static String getSDPath() {
        // Only MEDIA_MOUNTED counts; read-only storage gives null too.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            // The application context is used so the Wi-Fi service holds no activity.
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static GsmCellLocation gsmCellLocation(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            Object location = tm == null ? null : tm.getCellLocation();
            // Any other kind of cell location, such as a CDMA one, counts as unknown.
            return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
