/*
 * Keeps nine text fields of one host, each with a getter and a setter; no value is checked,
 * formatted or derived from another, so an unset field reads back as null.
 */
package com.telromex.unialarm.entry.bean;

/**
 * The installation details of an F01/MF1 host, as the server returns them.
 */
public class DeviceInfoF01 {

    /**
     * deviceType and deviceNo are plain strings, so any comparison on them sees exactly the
     * characters stored.
     */
    private String deviceType;
    private String deviceNo;
    private String deviceName;
    private String installPos;
    /**
     * linkMan, address, linkPhone and remark are separate strings with no format enforced;
     * changing one never updates another.
     */
    private String linkMan;
    private String address;
    /**
     * Stored as text, not as a date or time type, so this class neither parses nor validates its
     * format.
     */
    private String installTime;
    private String linkPhone;
    private String remark;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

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

    public String getInstallPos() {
        return installPos;
    }

    public void setInstallPos(String installPos) {
        this.installPos = installPos;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
