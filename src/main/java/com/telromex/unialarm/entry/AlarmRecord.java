package com.telromex.unialarm.entry;

import java.io.Serializable;

/**
 * An alarm from an AV29 device's alarm history: the channel (binary digit string), time
 * ("yyyy-MM-dd HH:mm:ss") and type as the device reports them, the device number, and the
 * category (0 host message, 1 alarm) and event text the message screen gives it.
 */
public class AlarmRecord implements Serializable {

    /**
     * These three are public and have no setters, unlike the fields below; they hold the device's
     * report as it came in.
     */
    public String alarmChannel;
    public String alarmTime;
    public int alarmType;
    private String deviceno;
    /**
     * An int that is never set reads 0, so a record the message screen has not yet categorised
     * counts as a host message.
     */
    private int category;
    private String eve;

    public String getAlarmChannel() {
        return alarmChannel;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getEve() {
        return eve;
    }

    public void setEve(String eve) {
        this.eve = eve;
    }
}
