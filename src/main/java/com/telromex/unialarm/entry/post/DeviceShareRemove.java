/*
 * Names the share to end by device id and user id. There is no no-argument constructor, so both
 * values are given when the object is built.
 */
package com.telromex.unialarm.entry.post;

/**
 * Ends the share of a device with a user.
 */
public class DeviceShareRemove {

    private String deviceId;
    private String userId;

    public DeviceShareRemove(String deviceId, String userId) {
        this.deviceId = deviceId;
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
