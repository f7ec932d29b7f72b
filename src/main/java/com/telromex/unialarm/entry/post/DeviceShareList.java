/*
 * Describes one share of a device: the device by id, number and name, and the user it is shared
 * with by id, account name and real name. All six fields are strings set through the setters.
 */
package com.telromex.unialarm.entry.post;

/**
 * A share of one of the user's devices: the device and the user it is shared with.
 */
public class DeviceShareList {

    private String deviceId;
    /**
     * deviceNo is the number a device is bound by, as in DeviceAdd, and is kept apart from
     * deviceId.
     */
    private String deviceNo;
    private String deviceName;
    /**
     * This userId, together with deviceId, is what the DeviceShareRemove constructor takes to end
     * this share.
     */
    private String userId;
    private String userName;
    private String realName;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
