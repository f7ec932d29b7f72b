/*
 * Holds one defence area's number, type and wireless-device byte. The number and type are accepted
 * only when the inherited validity checks pass; otherwise the previous value is kept.
 */
package com.telromex.unialarm.AV29protocol.property;

public class DefenceArea extends Property {
    private byte defenceNum;
    private byte defenceType;
    private byte wirelessDevice;

    public DefenceArea() {
    }

    /**
     * An invalid number or type is skipped silently, leaving that field 0; wirelessDevice is
     * stored without any check.
     */
    public DefenceArea(byte defenceNum, byte defenceType, byte wirelessDevice) {
        if (isDefenceAreaNumValid(defenceNum)) {
            this.defenceNum = defenceNum;
        }
        if (isDefenceAreaTypeValid(defenceType)) {
            this.defenceType = defenceType;
        }
        this.wirelessDevice = wirelessDevice;
    }

    public byte getDefenceNum() {
        return defenceNum;
    }

    /**
     * Returns false and leaves the stored number unchanged when the check fails; setDefenceType
     * works the same way.
     */
    public boolean setDefenceNum(byte defenceNum) {
        if (isDefenceAreaNumValid(defenceNum)) {
            this.defenceNum = defenceNum;
            return true;
        } else return false;
    }

    public byte getDefenceType() {
        return defenceType;
    }

    public boolean setDefenceType(byte defenceType) {
        if (isDefenceAreaTypeValid(defenceType)) {
            this.defenceType = defenceType;
            return true;
        } else return false;
    }

    public byte getWirelessDevice() {
        return wirelessDevice;
    }

    public void setWirelessDevice(byte wirelessDevice) {
        this.wirelessDevice = wirelessDevice;
    }
}
