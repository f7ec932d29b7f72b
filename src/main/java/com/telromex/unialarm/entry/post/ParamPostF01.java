/*
 * Holds three strings, deviceId, startAddress and readCount, with plain accessors. The sample
 * values 0001 and 01 keep their leading zeros because the fields are Strings rather than ints.
 */
package com.telromex.unialarm.entry.post;

public class ParamPostF01 {

    /**
     * deviceId : 16
     * startAddress : 0001
     * readCount : 01
     */

    private String deviceId;
    private String startAddress;
    private String readCount;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }
}
