/*
 * Serializable holder for one zone's settings: a zone number kept as a string plus three int
 * values, inHome, outHome and unDen, each exposed through a plain getter and setter with no range
 * or null checks.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.bean;

import java.io.Serializable;

public class Defence801 implements Serializable{
    private String zoneNo;
    private int inHome;
    private int outHome;
    private int unDen;

    public String getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(String zoneNo) {
        this.zoneNo = zoneNo;
    }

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

    public int getUnDen() {
        return unDen;
    }

    public void setUnDen(int unDen) {
        this.unDen = unDen;
    }

    @Override
    public String toString() {
        // Debug text only; zoneNo is shown in single quotes, and a null zoneNo prints as null.
        return "Defence801{" +
                "zoneNo='" + zoneNo + '\'' +
                ", inHome=" + inHome +
                ", outHome=" + outHome +
                ", unDen=" + unDen +
                '}';
    }
}
