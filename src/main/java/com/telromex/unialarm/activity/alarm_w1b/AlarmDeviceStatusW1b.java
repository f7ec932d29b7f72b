/*
 * Holds one W1b host's status as seven strings and seven ints with plain getters and setters. It
 * implements Serializable so that a whole instance can be passed as one value, for example in an
 * Intent extra. Nothing here parses, checks or converts the values, so whatever a caller sets is
 * returned unchanged.
 */
package com.telromex.unialarm.activity.alarm_w1b;

import java.io.Serializable;

public class AlarmDeviceStatusW1b implements Serializable {
    /**
     * The string fields stay null until their setter runs, so readers must allow for a missing
     * value.
     */
    private String csq;
    private String lineStatus;
    private String protectTime;
    private String updateTime;
    private String alarmStatus;
    private String sysStatus;
    private String version;
    //电源状态
    private int powerStatus;
    /**
     * The int fields start at 0, so a status that was never set reads the same as an explicit 0.
     */
    private int currentStatus ;
    private int zoonWoring;
    //防区报警状态
    private int zoonAlarm;
    private int alarmNoStatus;
    private int controlHurrpAlarm;
    private int hurrpAlarm;

    /**
     * Each field has one getter and one setter. A setter replaces the stored value with no range
     * check, so negative or unexpected codes are kept exactly as given.
     */
    public String getCsq() {
        return csq;
    }

    public void setCsq(String csq) {
        this.csq = csq;
    }

    public String getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

    public String getProtectTime() {
        return protectTime;
    }

    public void setProtectTime(String protectTime) {
        this.protectTime = protectTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(String sysStatus) {
        this.sysStatus = sysStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getZoonWoring() {
        return zoonWoring;
    }

    public void setZoonWoring(int zoonWoring) {
        this.zoonWoring = zoonWoring;
    }

    public int getZoonAlarm() {
        return zoonAlarm;
    }

    public void setZoonAlarm(int zoonAlarm) {
        this.zoonAlarm = zoonAlarm;
    }

    public int getAlarmNoStatus() {
        return alarmNoStatus;
    }

    public void setAlarmNoStatus(int alarmNoStatus) {
        this.alarmNoStatus = alarmNoStatus;
    }

    public int getControlHurrpAlarm() {
        return controlHurrpAlarm;
    }

    public void setControlHurrpAlarm(int controlHurrpAlarm) {
        this.controlHurrpAlarm = controlHurrpAlarm;
    }

    public int getHurrpAlarm() {
        return hurrpAlarm;
    }

    public void setHurrpAlarm(int hurrpAlarm) {
        this.hurrpAlarm = hurrpAlarm;
    }
}
