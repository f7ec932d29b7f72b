/*
 * Holds one device's permission values as strings: a device id, four p_ fields and a vas flag.
 * Each has a getter and a setter, and toString prints them all.
 */
package com.cydara.entity;

public class VasAllDevicePermissionReuslt {
    /**
     * Every string field starts non-null, the five fields here as empty strings and vssflag as
     * "1", so a fresh object returns no null from its getters, though a setter can still store
     * null.
     */
    private String device_id = "";
    private String p_storage = "";
    private String p_alert = "";
    private String p_live = "";
    private String p_tel = "";
    /**
     * vas标志，默认为"1"
     */
    private String vssflag = "1";

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getP_storage() {
        return p_storage;
    }

    public void setP_storage(String p_storage) {
        this.p_storage = p_storage;
    }

    public String getP_alert() {
        return p_alert;
    }

    public void setP_alert(String p_alert) {
        this.p_alert = p_alert;
    }

    public String getP_live() {
        return p_live;
    }

    public void setP_live(String p_live) {
        this.p_live = p_live;
    }

    public String getP_tel() {
        return p_tel;
    }

    public void setP_tel(String p_tel) {
        this.p_tel = p_tel;
    }

    public String getVssflag() {
        return vssflag;
    }

    /**
     * Replaces the default of "1"; nothing limits the value to any set of allowed values.
     */
    public void setVssflag(String vssflag) {
        this.vssflag = vssflag;
    }

    @Override
    public String toString() {
        return "VasAllDevicePermissionReuslt{" +
                "device_id='" + device_id + '\'' +
                ", p_storage='" + p_storage + '\'' +
                ", p_alert='" + p_alert + '\'' +
                ", p_live='" + p_live + '\'' +
                ", p_tel='" + p_tel + '\'' +
                ", vssflag='" + vssflag + '\'' +
                '}';
    }
}
