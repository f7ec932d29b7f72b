/*
 * Builds and signs request parameters. signData returns the fixed app key, format and version
 * together with a timestamp and a nonce. getSignToken turns such a map into an MD5 hex digest of
 * its key-sorted, non-empty pairs followed by APP_SECRET.
 */
package com.cydara.utils;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChargeSignUtil {

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    public static Map<String, String> signData() {
        Map<String, String> map = new HashMap();
        map.put("app_key", APP_KEY);
        map.put("format", "json");
        map.put("version", "v2");
        map.put("timestamp", System.currentTimeMillis() + "");
        // The nonce is the millisecond clock followed by a 0–999 random number with no padding, so
        // 1000 and 42 give "100042". The clock is read separately from timestamp, so the two
        // values can differ.
        map.put("nonce", System.currentTimeMillis() + createRandomData());
        return map;
    }

    public static String getSignToken(Map<String, String> map) {
        String token = null;
        try{
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            // Sorting by key makes the digest independent of HashMap iteration order.
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey().toString().compareTo(o2.getKey()));
                }
            });
            StringBuilder sb= new StringBuilder();
            for (Map.Entry<String, String> infoString : infoIds) {
                if (infoString.getKey() != null) {
                    String key = infoString.getKey();
                    String val = infoString.getValue();
                    // Entries with an empty or null value are left out. For example, {b=2, a=1,
                    // c=""} signs the string "a=1&b=2&" followed by APP_SECRET.
                    if (!TextUtils.isEmpty(val)) {
                        sb.append(key + "=" + val + "&");
                    }
                }
            }
            sb.append(APP_SECRET);
            token = getMD5Value(sb.toString());
        }catch (Exception e){
        }
        // Any failure while building or hashing the string is swallowed, so the caller receives
        // null instead of an exception.
        return token;
    }

    public static String createRandomData() {
        Random random = new SecureRandom();
        String data = "" + random.nextInt(1000);
        return data;
    }

    private static String getMD5Value(String sSecret) {
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            byte[] b = bmd5.digest();
            BigInteger bigInteger=new BigInteger(1, b);
            return bigInteger.toString(16);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
