/*
 * Holds one center address of a host: orderNo and type as ints, the IP and port as strings.
 * PutIp1189 carries a list of these.
 */
package com.telromex.unialarm.entry.post;

/**
 * One center address of a 1189 host: its order number, type, IP and port.
 */
public class Ip11889 {

    private int orderNo;
    private int type;
    /**
     * Nothing here checks the address format; RegularUtil.isIP is the shown check for IPv4 text.
     */
    private String ip;
    private String port;

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
