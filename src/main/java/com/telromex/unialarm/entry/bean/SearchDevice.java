package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A device found on the local network: number, name, type, whether it is already added
 * (flag), its address and the address it answered from (ipFlag).
 */
public class SearchDevice implements Serializable {

    private String deviceNo;
    private String deviceName;
    private String deviceType;
    /**
     * Text, not a boolean, so test it by its string value. It is null when unset.
     */
    private String flag;
    /**
     * An int, 0 until set, unlike the text ipFlag.
     */
    private int ip;
    private String ipFlag;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public String getIpFlag() {
        return ipFlag;
    }

    public void setIpFlag(String ipFlag) {
        this.ipFlag = ipFlag;
    }
}
