package com.telromex.unialarm.entry.bean;

/**
 * One event group of a 1189 host: its status bits and phone group bits, both binary
 * strings.
 */
public class Event1189 {

    /**
     * Text keeps the width and leading zeros. "0011" read as a number would lose its two leading
     * bits.
     */
    private String status;
    private String phoneGroup;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoneGroup() {
        return phoneGroup;
    }

    public void setPhoneGroup(String phoneGroup) {
        this.phoneGroup = phoneGroup;
    }
}
