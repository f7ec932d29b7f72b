/*
 * Describes one parameter entry as seven String fields, paraOrder, paraID, desc, zone,
 * switch_state, zoneName and paraValue, each with a getter and setter, plus a toString that lists
 * them all. It implements Serializable, and since every field is a String the whole object can go
 * through Java serialization.
 */
package com.telromex.unialarm.entry.post;

import java.io.Serializable;

public class Para implements Serializable{


    /**
     * paraOrder : 3
     * paraID : 100
     * desc : 防区名称
     * zone : 20
     * switch_state : 01
     * zoneName : 卧室
     * paraValue : 分区名称
     */

    private String paraOrder;
    private String paraID;
    private String desc;
    private String zone;
    private String switch_state;
    private String zoneName;
    private String paraValue;

    public String getParaValue() {
        return paraValue;
    }

    public void setParaValue(String paraValue) {
        this.paraValue = paraValue;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getSwitch_state() {
        return switch_state;
    }

    public void setSwitch_state(String switch_state) {
        this.switch_state = switch_state;
    }

    public String getParaOrder() {
        return paraOrder;
    }

    public void setParaOrder(String paraOrder) {
        this.paraOrder = paraOrder;
    }

    public String getParaID() {
        return paraID;
    }

    public void setParaID(String paraID) {
        this.paraID = paraID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Prints the fields in declaration order, each wrapped in single quotes; for paraOrder "3" and
     * paraID "100" with the rest unset it begins Para{paraOrder='3', paraID='100', desc='null', so
     * a null field shows as 'null' rather than being left out.
     */
    @Override
    public String toString() {
        return "Para{" +
                "paraOrder='" + paraOrder + '\'' +
                ", paraID='" + paraID + '\'' +
                ", desc='" + desc + '\'' +
                ", zone='" + zone + '\'' +
                ", switch_state='" + switch_state + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", paraValue='" + paraValue + '\'' +
                '}';
    }
}
