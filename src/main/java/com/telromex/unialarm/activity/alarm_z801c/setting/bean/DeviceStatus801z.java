/*
 * Serializable status record of five strings with plain getters and setters; JDStatus801zActivity
 * receives it through the intent extra "data" and decodes jiStatus as hex bytes.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.bean;

import java.io.Serializable;

public class DeviceStatus801z implements Serializable {
   private String CSQ;
   private String sysStatus;
   private String zoneStatus;
   /**
    * JDStatus801zActivity needs at least 16 hex characters here, read as eight two-digit bytes;
    * anything past the 16th character is ignored.
    */
   private String jiStatus;
   private String dinfo;

    public String getCSQ() {
        return CSQ;
    }

    public void setCSQ(String CSQ) {
        this.CSQ = CSQ;
    }

    public String getDinfo() {
        return dinfo;
    }

    public void setDinfo(String dinfo) {
        this.dinfo = dinfo;
    }

    public String getSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(String sysStatus) {
        this.sysStatus = sysStatus;
    }

    public String getZoneStatus() {
        return zoneStatus;
    }

    public void setZoneStatus(String zoneStatus) {
        this.zoneStatus = zoneStatus;
    }

    public String getJiStatus() {
        return jiStatus;
    }

    public void setJiStatus(String jiStatus) {
        this.jiStatus = jiStatus;
    }
}
