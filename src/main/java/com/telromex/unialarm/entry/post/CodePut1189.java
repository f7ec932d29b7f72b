/*
 * Adds three ints, deviceType, zoneID and branchAddress, to BaseDevice1189, each with a plain
 * getter and setter that store and return the value unchanged.
 */
package com.telromex.unialarm.entry.post;

public class CodePut1189 extends BaseDevice1189 {

    /**
     * deviceType : 0
     * zoneID : 0
     * branchAddress : 0
     */

    private int deviceType;
    /**
     * Like the other two ints, zoneID reads 0 until set, since Java zeroes int fields, so a stored
     * 0 cannot be told apart from an unset one.
     */
    private int zoneID;
    private int branchAddress;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getZoneID() {
        return zoneID;
    }

    public void setZoneID(int zoneID) {
        this.zoneID = zoneID;
    }

    public int getBranchAddress() {
        return branchAddress;
    }

    public void setBranchAddress(int branchAddress) {
        this.branchAddress = branchAddress;
    }
}
