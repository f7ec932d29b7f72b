/*
 * Holds the fields of one host alarm as plain strings, each with a getter and a setter; nothing
 * here parses, checks or links the values, so any field left unset reads back as null.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * An alarm pushed for a host device: which device, the event code and time, and the zone
 * (number, name, partition) it came from, with its text.
 */
public class AlarmHost implements Serializable {

    /**
     * Identifies the device the alarm belongs to; deviceName, deviceType and deviceModel beside it
     * are stored separately and are not derived from it.
     */
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String deviceModel;
    /**
     * Kept as text, so any code that compares event codes does so on the exact characters stored.
     */
    private String eventCode;
    private String time;
    /**
     * zone, zoneName, zoneNo and partNo are four independent strings: setting one leaves the
     * others untouched, and numbers are not normalised, so a zoneNo set as "01" reads back as
     * "01".
     */
    private String zone;
    private String zoneName;
    private String zoneNo;
    private String partNo;
    private String content;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(String zoneNo) {
        this.zoneNo = zoneNo;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
