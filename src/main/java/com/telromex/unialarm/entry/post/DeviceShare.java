/*
 * Holds what a share needs: the device's id and name, the rights as text, and the user to share
 * with, all set through the setters.
 */
package com.telromex.unialarm.entry.post;

/**
 * Shares a device with another user, with the rights given.
 */
public class DeviceShare {

    private String deviceId;
    private String deviceName;
    /**
     * The rights are a free string, and nothing here checks its value.
     */
    private String shareRight;
    /**
     * The user to share with is named by account name, not by an id.
     */
    private String userName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getShareRight() {
        return shareRight;
    }

    public void setShareRight(String shareRight) {
        this.shareRight = shareRight;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
