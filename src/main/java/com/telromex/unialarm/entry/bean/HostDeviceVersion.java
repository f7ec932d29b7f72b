/*
 * Holds three version strings: a hardware version, the current software version and a newer
 * software version. Each is stored as given, and since the class only keeps text, any comparing or
 * parsing of versions happens in the callers.
 */
package com.telromex.unialarm.entry.bean;

public class HostDeviceVersion {
    private String hardwareVer;
    private String nowSoftVer;
    private String newSoftVer;

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getNowSoftVer() {
        return nowSoftVer;
    }

    public void setNowSoftVer(String nowSoftVer) {
        this.nowSoftVer = nowSoftVer;
    }

    public String getNewSoftVer() {
        return newSoftVer;
    }

    public void setNewSoftVer(String newSoftVer) {
        this.newSoftVer = newSoftVer;
    }
}
