/*
 * Serializable description of a video device bound to a zone: name, zone number, password, video
 * number, binding id, protect state, model, type, port and account. All are Strings with plain
 * accessors. protectState starts as "0", and every other field starts null.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

public class BindVideoBean implements Serializable {


    private String videoName;
    private String zoneNo;
    private String password;
    /**
     * videoNo and zoneNo are text, so "01" and "1" count as different values.
     */
    private String videoNo;
    private String bindId;
    // 周期或者单独保护
    private String protectState = "0";
    private String deviceModel;
    private String deviceType;
    /**
     * port is a String, so it is not checked here as a number or against any range.
     */
    private String port;

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Declared after its accessors; field order has no effect on them, and toString still reports
     * account last.
     */
    private String account;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtectState() {
        return protectState;
    }

    public void setProtectState(String protectState) {
        this.protectState = protectState;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(String zoneNo) {
        this.zoneNo = zoneNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVideoNo() {
        return videoNo;
    }

    public void setVideoNo(String videoNo) {
        this.videoNo = videoNo;
    }

    /**
     * Prints all ten fields, with port and account at the end, each wrapped in single quotes, so a
     * null shows as 'null'.
     */
    @Override
    public String toString() {
        return "BindVideoBean{" +
                "videoName='" + videoName + '\'' +
                ", zoneNo='" + zoneNo + '\'' +
                ", password='" + password + '\'' +
                ", videoNo='" + videoNo + '\'' +
                ", bindId='" + bindId + '\'' +
                ", protectState='" + protectState + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", port='" + port + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
