package com.telromex.unialarm.entry.bean;

/**
 * A zone of a host's zone list: its number and name.
 */
public class DefenceList {

    /**
     * Text, so comparing as strings puts "10" before "9".
     */
    private String zoneNo;
    private String zoneName;

    public String getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(String zoneNo) {
        this.zoneNo = zoneNo;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
