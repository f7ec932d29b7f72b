package com.telromex.unialarm.entry.post;

/**
 * Asks for the status of a device.
 */
public class DeviceStatus {

    /**
     * The only field; the request names the device and nothing else.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
