/*
 * Holds a device id with its old and new passwords as plain strings. Each starts null, and the
 * setters store values as given, with no check that the two passwords differ.
 */
package com.telromex.unialarm.entry.post;

/**
 * Changes a device's password from oldPwd to newPwd.
 */
public class DevicePassWord {

    private String deviceId;
    private String oldPwd;
    private String newPwd;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
