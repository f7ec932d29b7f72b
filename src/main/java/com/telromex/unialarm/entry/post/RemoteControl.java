/*
 * Holds four strings, deviceId, paraID, paraValue and paraValue2, each with a getter and setter
 * that pass the value through unchanged.
 */
package com.telromex.unialarm.entry.post;

public class RemoteControl {


    /**
     * deviceId : 2
     * paraID : 100
     * paraValue : AAAAAAAA
     * paraValue2 : 01
     */

    private String deviceId;
    private String paraID;
    private String paraValue;
    /**
     * paraValue2 is a separate field, not derived from paraValue; each must be set on its own and
     * is null until then.
     */
    private String paraValue2;

    public String getParaValue() {
        return paraValue;
    }

    public void setParaValue(String paraValue) {
        this.paraValue = paraValue;
    }

    public String getParaValue2() {
        return paraValue2;
    }

    public void setParaValue2(String paraValue2) {
        this.paraValue2 = paraValue2;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParaID() {
        return paraID;
    }

    public void setParaID(String paraID) {
        this.paraID = paraID;
    }
}
