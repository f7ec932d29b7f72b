/*
 * Holds one zone as four independent fields with a getter and a setter each, none checked or
 * derived from another.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

/**
 * A zone of a 1189 host: its number, name, attribute string and description.
 */
public class DefenceZone1189 implements Serializable {

    /**
     * Defaults to 0, and attribute and desc to null, until set; attribute is stored as the given
     * string without parsing.
     */
    private int zoneID;
    private String zoneName;
    private String attribute;
    private String desc;

    public int getZoneID() {
        return zoneID;
    }

    public void setZoneID(int zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
