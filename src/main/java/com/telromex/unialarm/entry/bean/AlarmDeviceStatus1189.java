/*
 * Carries a host status message: the header fields inherited from BaseHost1189 plus system status,
 * guard type, guard mode, guard zone, bypass zone and CSQ, all filled through setters.
 */
package com.telromex.unialarm.entry.bean;

public class AlarmDeviceStatus1189 extends BaseHost1189 {
    private int sysStatus;
    private String guardType;
    private int guardMode;
    private int guardZone;
    private int bypassZone;
    /**
     * CSQ is an int here, unlike the String csq of AlarmDeviceStatus, so a value moves between the
     * two only with a conversion.
     */
    private int CSQ;

    /**
     * Leaves every int at 0 and guardType null.
     */
    public AlarmDeviceStatus1189() {
    }


    public int getSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
    }

    public String getGuardType() {
        return guardType;
    }

    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }

    public int getGuardMode() {
        return guardMode;
    }

    public void setGuardMode(int guardMode) {
        this.guardMode = guardMode;
    }

    public int getGuardZone() {
        return guardZone;
    }

    public void setGuardZone(int guardZone) {
        this.guardZone = guardZone;
    }

    public int getBypassZone() {
        return bypassZone;
    }

    public void setBypassZone(int bypassZone) {
        this.bypassZone = bypassZone;
    }

    public int getCSQ() {
        return CSQ;
    }

    public void setCSQ(int CSQ) {
        this.CSQ = CSQ;
    }
}
