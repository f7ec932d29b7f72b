package com.telromex.unialarm.utils;

import java.net.InetAddress;

public class Util {

    /**
     * The IPv4 address as an int with the first octet in the lowest byte (the order of
     * WifiInfo.getIpAddress), e.g. 192.168.1.2 gives 0x0201A8C0.
     */
    public static int ipToIntValue(InetAddress address) {
        byte[] b = address.getAddress();
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }
}
