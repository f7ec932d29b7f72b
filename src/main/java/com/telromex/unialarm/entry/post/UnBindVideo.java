/*
 * Names the video binding to remove by the host's deviceId and the binding's bindId. Both are
 * strings that start null until set.
 */
package com.telromex.unialarm.entry.post;

/**
 * Removes a video binding of a host.
 */
public class UnBindVideo {

    private String deviceId;
    private String bindId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }
}
