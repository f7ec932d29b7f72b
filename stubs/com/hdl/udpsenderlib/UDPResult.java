/*
 * Stand-in for the UDP broadcast library's UDPResult (com.hdl.udpsenderlib): one reply to a
 * broadcast, with the sender's address and the bytes it sent.
 */
package com.hdl.udpsenderlib;

public class UDPResult {

    private final String ip;
    private final byte[] resultData;

    public UDPResult(String ip, byte[] resultData) {
        this.ip = ip;
        this.resultData = resultData;
    }

    public String getIp() {
        return ip;
    }

    public byte[] getResultData() {
        return resultData;
    }
}
