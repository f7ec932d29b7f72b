/*
 * Holds the id of the device to rename and its new name. Both are plain strings that stay null
 * until set.
 */
package com.telromex.unialarm.entry.post;

/**
 * Names a device: its id and the new name.
 */
public class DeviceName {

    private String deviceId;
    private String deviceName;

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
}
