/*
 * Serializable snapshot of an alarm host's state, kept as plain fields with getters and setters
 * and no logic between them. Status codes come in two shapes: some are Strings, such as
 * lineStatus, sysStatus and csq, and others are ints, such as powerStatus and the wireless zone
 * and key flags. Nothing in the class checks ranges or keeps fields consistent with one another,
 * so whatever fills it decides the values. Java derives the serialization id from the class shape,
 * so adding, removing or renaming members stops older serialized instances from being read back.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/*
    主机的各种状态
 */
public class AlarmDeviceStatus implements Serializable {

    // 上一次设防时间
    private String updateTime;
    // 参数版本
    private String version;
    // 防区状态报警
    private String zoneStatus;
    // 授权年月日
    private String right;
    // 后两个字是是  CSQ  报警和主机信号强度
    private String csq = "";
    // 电源输入状态 0 正常   1 缺
    private int powerStatus;
    // 电池充电回路 0 断开  1 接通
    private int currentStatus;
    // 无线转发器状态 0 异常  1 正常
    private int relayStatus;
    // 电话线路状态 1 正常  2 异常
    private String lineStatus;
    // 系统状态 其中 0 布防 1 撤防 3 警报类型 0 无警报 1报警 2 异动
    private String sysStatus;
    //保护时间
    private String protectTime;
    // 在家防
    private int inHome = 0;
    // 离家防
    private int outHome = 0;
    // 不定义防
    private int undef = 0;
    // 当前警报类型
    private String alarmStatus;


    // 无线防区  5
    private int zoonAlarm;
    // 无线防区 盲区 4
    private int zoonWoring;
    // 无线防区 旁路 3
    private int zoonPang;

    // 无线报警键  2
    private int keyHurrpAlarm;
    // 无线火警键  1
    private int keyFireAlarm;
    // 无线紧急键  0
    private int keyHelpAlarm;

    // 价格监测报警 15
    private int controlHurrpAlarm;
    // 设备损坏报警 14
    private int deviceBrokenAlarm;

    // 偷防
    private int denfenceStatus;
    //报警状态
    private int alarmNoStatus;
    //电话设备状态
    private int phoneStatus;

    /**
     * LAN, PGM and PGM2 read 0 until their setters run. java.beans introspection keeps these names
     * as the property names because each begins with two capitals.
     */
    private int LAN;
    private int PGM;
    private int PGM2;


    /**
     * inHome, outHome and undef are separate ints set independently, so nothing stops more than
     * one of them from being nonzero at the same time.
     */
    public int getInHome() {
        return inHome;
    }

    public void setInHome(int inHome) {
        this.inHome = inHome;
    }

    public int getOutHome() {
        return outHome;
    }

    public void setOutHome(int outHome) {
        this.outHome = outHome;
    }

    public int getUndef() {
        return undef;
    }

    public void setUndef(int undef) {
        this.undef = undef;
    }

    /**
     * zoneStatus and right are Strings stored exactly as given; neither is checked or parsed here.
     */
    public String getZoneStatus() {
        return zoneStatus;
    }

    public void setZoneStatus(String zoneStatus) {
        this.zoneStatus = zoneStatus;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public int getPGM2() {
        return PGM2;
    }

    public void setPGM2(int PGM2) {
        this.PGM2 = PGM2;
    }

    public int getLAN() {
        return LAN;
    }

    public void setLAN(int LAN) {
        this.LAN = LAN;
    }

    public int getPGM() {
        return PGM;
    }

    public void setPGM(int PGM) {
        this.PGM = PGM;
    }

    /**
     * gsmStatus and hurrpAlarm sit among the accessors rather than with the other fields, but they
     * behave the same way: ints that start at 0.
     */
    private int gsmStatus;
    private int hurrpAlarm;



    public int getGsmStatus() {
        return gsmStatus;
    }

    public void setGsmStatus(int gsmStatus) {
        this.gsmStatus = gsmStatus;
    }

    public int getHurrpAlarm() {
        return hurrpAlarm;
    }

    public void setHurrpAlarm(int hurrpAlarm) {
        this.hurrpAlarm = hurrpAlarm;
    }

    /**
     * deviceBrokenAlarm and controlHurrpAlarm are plain ints, like the wireless zone and key
     * flags; the numbers in their field comments are not used anywhere in this class.
     */
    public int getDeviceBrokenAlarm() {
        return deviceBrokenAlarm;
    }

    public void setDeviceBrokenAlarm(int deviceBrokenAlarm) {
        this.deviceBrokenAlarm = deviceBrokenAlarm;
    }

    public int getControlHurrpAlarm() {
        return controlHurrpAlarm;
    }

    public void setControlHurrpAlarm(int controlHurrpAlarm) {
        this.controlHurrpAlarm = controlHurrpAlarm;
    }



    public int getKeyHelpAlarm() {
        return keyHelpAlarm;
    }

    public void setKeyHelpAlarm(int keyHelpAlarm) {
        this.keyHelpAlarm = keyHelpAlarm;
    }

    public int getKeyFireAlarm() {
        return keyFireAlarm;
    }

    public void setKeyFireAlarm(int keyFireAlarm) {
        this.keyFireAlarm = keyFireAlarm;
    }

    public int getKeyHurrpAlarm() {
        return keyHurrpAlarm;
    }

    public void setKeyHurrpAlarm(int keyHurrpAlarm) {
        this.keyHurrpAlarm = keyHurrpAlarm;
    }

    public int getZoonPang() {
        return zoonPang;
    }

    public void setZoonPang(int zoonPang) {
        this.zoonPang = zoonPang;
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

    /**
     * Returns "" rather than null until setCsq is called, because csq starts empty. setCsq can
     * still store null, and after that callers get null.
     */
    public String getCsq() {
        return csq;
    }

    public void setCsq(String csq) {
        this.csq = csq;
    }

    /**
     * lineStatus is text, so a caller compares it with "1" or "2" as strings, not as ints.
     */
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



    public int getDenfenceStatus() {
        return denfenceStatus;
    }

    public void setDenfenceStatus(int denfenceStatus) {
        this.denfenceStatus = denfenceStatus;
    }

    /**
     * powerStatus, currentStatus and relayStatus are ints whose 0/1 meanings come from their field
     * comments; the setters accept any int.
     */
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

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    /**
     * Lists the status strings and most int flags, but leaves out zoneStatus, right, inHome,
     * outHome, undef, LAN, PGM, PGM2 and gsmStatus, so those never appear in this output.
     */
    @Override
    public String toString() {
        return "AlarmDeviceStatus{" +
                "csq='" + csq + '\'' +
                ", lineStatus='" + lineStatus + '\'' +
                ", protectTime='" + protectTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", alarmStatus='" + alarmStatus + '\'' +
                ", sysStatus='" + sysStatus + '\'' +
                ", version='" + version + '\'' +
                ", denfenceStatus=" + denfenceStatus +
                ", powerStatus=" + powerStatus +
                ", currentStatus=" + currentStatus +
                ", alarmNoStatus=" + alarmNoStatus +
                ", relayStatus=" + relayStatus +
                ", phoneStatus=" + phoneStatus +
                ", zoonAlarm=" + zoonAlarm +
                ", zoonWoring=" + zoonWoring +
                ", zoonPang=" + zoonPang +
                ", keyHurrpAlarm=" + keyHurrpAlarm +
                ", keyFireAlarm=" + keyFireAlarm +
                ", keyHelpAlarm=" + keyHelpAlarm +
                ", controlHurrpAlarm=" + controlHurrpAlarm +
                ", deviceBrokenAlarm=" + deviceBrokenAlarm +
                ", hurrpAlarm=" + hurrpAlarm +
                '}';
    }
}
