package com.telromex.unialarm.entry.post;

/**
 * Removes a device from the account.
 */
public class DeviceRemove {

    /**
     * The only field, so the request names the device and nothing more.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
