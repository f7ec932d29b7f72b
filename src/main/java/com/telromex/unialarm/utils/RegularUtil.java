package com.telromex.unialarm.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed: e-mail, phone number, IPv4 address, domain name.
 */
public class RegularUtil {

    /**
     * The domain needs at least one dot, so user@localhost fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern IP = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * Each label is 1 to 63 characters and doesn't start or end with a hyphen; the last part is at
     * least two letters.
     */
    private static final Pattern WWW = Pattern.compile("^([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isIP(String str) {
        return str != null && IP.matcher(str).matches();
    }

    /**
     * A domain name such as www.example.com.
     */
    public static boolean Iswww(String str) {
        return str != null && WWW.matcher(str).matches();
    }
}
