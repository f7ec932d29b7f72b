package com.telromex.unialarm.entry.bean;

/**
 * An alarm receiving phone of a host: the number, its type and (858) the zones it covers.
 */
public class ReceiverPhone {

    private String phoneNumber;
    private int type;
    private String zone;

    public ReceiverPhone() {
    }

    /**
     * Leaves zone null. Call setZone for 858 hosts.
     */
    public ReceiverPhone(String phoneNumber, int type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
