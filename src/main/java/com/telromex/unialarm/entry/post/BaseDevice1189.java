package com.telromex.unialarm.entry.post;

/**
 * The fields every 1189 host command carries: the message type, the device and the
 * business mode.
 */
public class BaseDevice1189 {

    private String msgType;
    private String deviceId;
    /**
     * An int, so it is 0 when never set, and an unset mode can't be told from mode 0.
     */
    private int businessMode;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getBusinessMode() {
        return businessMode;
    }

    public void setBusinessMode(int businessMode) {
        this.businessMode = businessMode;
    }
}
