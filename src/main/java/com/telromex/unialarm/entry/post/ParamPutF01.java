/*
 * Holds three strings, deviceId, regeditAddress and regeditValue, each with a getter and setter
 * that store and return the value unchanged.
 */
package com.telromex.unialarm.entry.post;

public class ParamPutF01 {

    /**
     * deviceId : 1
     * regeditAddress : 1
     * regeditValue : 2
     */

    private String deviceId;
    private String regeditAddress;
    /**
     * No format is checked here: any string, including null or empty, is accepted by
     * setRegeditValue and handed back as is.
     */
    private String regeditValue;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegeditAddress() {
        return regeditAddress;
    }

    public void setRegeditAddress(String regeditAddress) {
        this.regeditAddress = regeditAddress;
    }

    public String getRegeditValue() {
        return regeditValue;
    }

    public void setRegeditValue(String regeditValue) {
        this.regeditValue = regeditValue;
    }
}
