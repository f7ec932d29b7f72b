/*
 * Holds one record file's four text fields, all given to its only constructor and each later
 * replaceable through a setter.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A record file on a video device: the date and time it starts, its size and the file name.
 */
public class DeviceRecord implements Serializable {

    private String date;
    private String time;
    /**
     * Kept as text; nothing here converts it to a number.
     */
    private String size;
    private String recordName;

    /**
     * There is no no-argument constructor, so every instance is made with all four values, any of
     * which may be null.
     */
    public DeviceRecord(String date, String time, String size, String recordName) {
        this.date = date;
        this.time = time;
        this.size = size;
        this.recordName = recordName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
}
