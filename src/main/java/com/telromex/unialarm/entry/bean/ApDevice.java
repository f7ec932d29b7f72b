package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A device found as a Wi-Fi access point: the network's SSID and the device id taken from it.
 */
public class ApDevice implements Serializable {

    private String ssid;
    /**
     * Set on its own, apart from ssid. Nothing here keeps the two in step.
     */
    private String deviceId;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
