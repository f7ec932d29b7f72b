/*
 * Stand-in for the P2P SDK's MyUtils (com.p2p.core.utils): builds the packet that gives a camera
 * in access-point mode the Wi-Fi network to join, sent over UDP by the app. Layout (the
 * stand-in's own): "WIFI" magic, cipher byte, then device number, network name, network
 * password and device password, each as a length byte and UTF-8 bytes.
 */
package com.p2p.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class MyUtils {

    /**
     * @param cipher 0 open, 1 WEP, 2 WPA
     * @return the packet, or null when a text is longer than 255 bytes
     */
    public static byte[] getApSendWifi(Context context, String deviceNo, String ssid, String wifiPassword, int cipher,
                                       String devicePassword) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('W');
        out.write('I');
        out.write('F');
        out.write('I');
        out.write(cipher & 0xff);
        for (String text : new String[]{deviceNo, ssid, wifiPassword, devicePassword}) {
            byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 255) {
                return null;
            }
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }
}
