/*
 * A plain mutable bean: each of its six fields has a getter and a setter with no checks. Any field
 * therefore stays null until its setter is called.
 */
package com.cydara.request;

import com.cydara.entity.DeviceSync;

/**
 * A device being bound to its master account: the device record and the keys sent with it.
 */
public class MasterDeviceSync {
    /**
     * Holds the reference it is given, so later changes to that DeviceSync object show through
     * here.
     */
    private DeviceSync deviceSync;
    private String guestKey;
    private String customID;
    private String macAddr;
    /**
     * Both enable passwords are kept exactly as set; nothing in this class transforms or validates
     * them.
     */
    private String masterEnablePwd;
    private String guestEnablePwd;

    public DeviceSync getDeviceSync() {
        return deviceSync;
    }

    public void setDeviceSync(DeviceSync deviceSync) {
        this.deviceSync = deviceSync;
    }

    public String getGuestKey() {
        return guestKey;
    }

    public void setGuestKey(String guestKey) {
        this.guestKey = guestKey;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMasterEnablePwd() {
        return masterEnablePwd;
    }

    public void setMasterEnablePwd(String masterEnablePwd) {
        this.masterEnablePwd = masterEnablePwd;
    }

    public String getGuestEnablePwd() {
        return guestEnablePwd;
    }

    public void setGuestEnablePwd(String guestEnablePwd) {
        this.guestEnablePwd = guestEnablePwd;
    }
}
