/*
 * Holds one list record as plain fields with a getter and a setter each; nothing here computes or
 * checks a value, so the caller sets each one, including the day flag.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A record of a device's message list: which device, when, the event and zone, and
 * whether it is the first of its day in the list.
 */
public class RecordMessage implements Serializable {

    private String deviceNo;
    private String deviceName;
    /**
     * time is stored as the given string, not parsed, so any date comparison on it is done by the
     * caller.
     */
    private String time;
    private String content;
    private String eventType;
    private String source;
    private String zone;
    private String zoneName;
    /**
     * An int that stays 0 until setCategory is called.
     */
    private int category;
    /**
     * Starts false for every new record and only changes through setFrist, so the code building
     * the list must set it on the first record of each day.
     */
    private boolean frist;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isFrist() {
        return frist;
    }

    public void setFrist(boolean frist) {
        this.frist = frist;
    }
}
