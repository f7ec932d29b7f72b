/*
 * Holds a device id with three push setting strings for system, arm and alarm messages, each set
 * and read on its own. Values are stored exactly as given and are null until set.
 */
package com.telromex.unialarm.entry.bean;

public class MessageWarn {
    private String deviceId;
    private String sysPush;
    private String armPush;
    private String alarmPush;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSysPush() {
        return sysPush;
    }

    public void setSysPush(String sysPush) {
        this.sysPush = sysPush;
    }

    public String getArmPush() {
        return armPush;
    }

    public void setArmPush(String armPush) {
        this.armPush = armPush;
    }

    public String getAlarmPush() {
        return alarmPush;
    }

    public void setAlarmPush(String alarmPush) {
        this.alarmPush = alarmPush;
    }
}
