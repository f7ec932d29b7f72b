/*
 * Mutable holder for one operator entry: a code, a zones string and a permission string, all set
 * by the constructor, replaceable through setters and never validated.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.bean;

public class Operator {
    private String Code;
    private String zones;
    private String permission;

    public Operator(String code, String zones, String permission) {
        // The field Code differs in case from the parameter code, so a plain assignment reaches
        // the field.
        Code = code;
        this.zones = zones;
        this.permission = permission;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getZones() {
        return zones;
    }

    public void setZones(String zones) {
        this.zones = zones;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
