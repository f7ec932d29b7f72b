/*
 * Carries the fields of a device bind as strings, each filled in through its setter. Nothing here
 * checks a value, so any field the caller leaves unset stays null. Of the seven fields, account,
 * port and deviceName are the ones a host added by address uses.
 */
package com.telromex.unialarm.entry.post;

/**
 * Binds a device to the account: its number, password, type and model, and for a host added
 * by address its account, port and name.
 */
public class DeviceAdd {

    private String deviceNo;
    private String password;
    private String deviceType;
    /**
     * deviceModel is a field separate from deviceType, and each must be set on its own.
     */
    private String deviceModel;
    private String account;
    /**
     * The port is kept as a string, so no numeric range is enforced here.
     */
    private String port;
    private String deviceName;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
