package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A message of a video device: when (seconds), its type and category, the device, the zone
 * type, the event text and the last part of its zone text.
 */
public class SingleMsg implements Serializable {

    /**
     * Seconds, not milliseconds. Multiply by 1000 before building a Date; 1,000 s is 1,000,000 ms.
     * The product passes the int range for current times, which is why time is a long.
     */
    private long time;
    private int type;
    private int category;
    private String deviceNo;
    private int zoneType;
    private String eve;
    private String last;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public String getEve() {
        return eve;
    }

    public void setEve(String eve) {
        this.eve = eve;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
