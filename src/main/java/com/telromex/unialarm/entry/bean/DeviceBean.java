/*
 * Holds one device's identity, model, credentials and status values as strings, plus an optional
 * list of Defence801 entries, and moves them around through getters, setters and Java
 * serialization. Each field is set and read on its own, and nothing here checks values or links
 * them, so keeping fields consistent with each other is up to the caller. A new instance starts
 * with deviceType "0", deviceModel "99965", an empty password, and lineStatus and protectStatus of
 * "0". Every other field starts null.
 */
package com.telromex.unialarm.entry.bean;

import com.telromex.unialarm.activity.alarm_z801c.setting.bean.Defence801;

import java.io.Serializable;
import java.util.List;

public class DeviceBean implements Serializable {

    /**
     * The status fields look numeric but are all strings, so checks must compare text with equals
     * rather than ==, and they must handle null from any field that was never set.
     */
    private String deviceId;
    private String deviceNo;
    private String deviceName;
    /**
     * Because of these initial values, these getters return a non-null string until a setter
     * passes null. The fields with no initial value return null until they are set.
     */
    private String deviceType = "0";
    private String deviceModel = "99965";
    private String password = "";
    private String csq;
    //    在线状态
    private String lineStatus = "0";
    //  布撤防状态
    private String protectStatus = "0";
    //    报警中
    private String alarmStatus;
    //    主机连接状态
    private String sysStatus;
    //    设备分享状态
    private String shareStatus;
    //    列表中设备拥有者
    private String account;
    //    设备分享权限
    private String shareRight;
    private String statusInfo;
    private String port;
    /**
     * Held by reference: getDefs returns the same list object that setDefs received, so a change
     * made through either one shows up in this bean. For Java serialization to succeed with a
     * non-null list, the list and its Defence801 elements must also be serializable.
     */
    private List<Defence801> defs;

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public List<Defence801> getDefs() {
        return defs;
    }

    public void setDefs(List<Defence801> defs) {
        this.defs = defs;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCsq() {
        return csq;
    }

    public void setCsq(String csq) {
        this.csq = csq;
    }

    public String getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

    public String getProtectStatus() {
        return protectStatus;
    }

    public void setProtectStatus(String protectStatus) {
        this.protectStatus = protectStatus;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(String sysStatus) {
        this.sysStatus = sysStatus;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getShareRight() {
        return shareRight;
    }

    public void setShareRight(String shareRight) {
        this.shareRight = shareRight;
    }

    /**
     * Prints the identity, model, credential and status fields in declaration order. The output
     * leaves out account, statusInfo, port and defs, so two beans that differ only in those fields
     * print the same text.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", password='" + password + '\'' +
                ", csq='" + csq + '\'' +
                ", lineStatus='" + lineStatus + '\'' +
                ", protectStatus='" + protectStatus + '\'' +
                ", alarmStatus='" + alarmStatus + '\'' +
                ", sysStatus='" + sysStatus + '\'' +
                ", shareStatus='" + shareStatus + '\'' +
                ", shareRight='" + shareRight + '\'' +
                '}';
    }
}
