/*
 * Splits one status integer into seven flags in the constructor, one bit each from bit 0 to bit 6;
 * the rest of the class is getters and setters over the result.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

public class AlarmStatus1189 implements Serializable{

    // 电源输入状态 0 正常   1 缺
    private int powerStatus;
    //电池是否接入，1为接入
    private int currentStatus;
    //通过位置1为打开，仅针对U219
    private int deviceBrokenAlarm;
    //0x0008: 第3位移动0/1：否/是，仅针对U219
    private int moveAlarm;
    //电话设备状态，1为占线
    private int phoneStatus;
    //报警状态
    private int alarmNoStatus;
    //无线转发器状态  0 异常  1 正常
    private int relayStatus;


    /**
     * Each flag keeps its masked bit in place rather than shifting it down, so a set flag holds
     * its bit's weight, not 1. For intStatus 43 (32+8+2+1): currentStatus=1, powerStatus=2,
     * moveAlarm=8, alarmNoStatus=32, and the other three are 0. Test each flag for nonzero. Bits
     * worth 128 and above are ignored.
     */
    public AlarmStatus1189(int intStatus) {
        currentStatus = intStatus & 1;
        powerStatus = intStatus & 2;
        deviceBrokenAlarm = intStatus & 4;
        moveAlarm = intStatus & 8;
        phoneStatus = intStatus & 16;
        alarmNoStatus = intStatus & 32;
        relayStatus = intStatus & 64;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }

    public int getDeviceBrokenAlarm() {
        return deviceBrokenAlarm;
    }

    public void setDeviceBrokenAlarm(int deviceBrokenAlarm) {
        this.deviceBrokenAlarm = deviceBrokenAlarm;
    }

    public int getMoveAlarm() {
        return moveAlarm;
    }

    public void setMoveAlarm(int moveAlarm) {
        this.moveAlarm = moveAlarm;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public int getAlarmNoStatus() {
        return alarmNoStatus;
    }

    public void setAlarmNoStatus(int alarmNoStatus) {
        this.alarmNoStatus = alarmNoStatus;
    }

    public int getRelayStatus() {
        return relayStatus;
    }

    public void setRelayStatus(int relayStatus) {
        this.relayStatus = relayStatus;
    }
}
