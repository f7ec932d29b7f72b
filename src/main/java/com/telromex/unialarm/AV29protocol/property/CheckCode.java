/*
 * Holds a wireless-device check-code bitmap together with the device type it belongs to, and
 * answers whether a given device is learned. isCheckCodeStatusValid ties the bitmap length to the
 * type: 1 byte for REMOTE and 8 for SENSOR. Every setter except setWirelessDeviceType, and the
 * query, goes through that check, so a bitmap can only be stored once a type is known.
 * setCheckCodeStatus validates against the current type, while set stores both or neither. In the
 * bitmap a 0 bit means learned and a 1 bit means not learned.
 */
package com.telromex.unialarm.AV29protocol.property;

public class CheckCode extends Property {
    /**
     * Bit value that isWirelessDeviceLearned compares against, so a cleared bit counts as learned.
     */
    public static final int WIRELESS_DEVICE_LEARNED = 0;
    public static final int WIRELESS_DEVICE_NOT_LEARNED = 1;

    /**
     * 遥控器状态：长度为1byte(8bit)
     * 如果n-th bit为0，表示代号为n编码遥控器有效；相反表示代号为n编码遥控器无效
     */
    private static final int REMOTE_CHECK_CODE_STATUS_LENGTH = 1;
    /**
     * 传感器状态：长度为8byte(64bit），每个byte表示最多8个传感器，共计最多64个传感器
     * 如果第n个byte的第m个bit为0，表示第n种安装方式代号为m的编码传感器有效；1表示无效
     */
    private static final int SENSOR_CHECK_CODE_STATUS_LENGTH = 8;

    private WirelessDeviceType wirelessDeviceType;
    private byte[] checkCodeStatus;

    /**
     * Null or empty input, a type other than REMOTE or SENSOR (including null), or a length that
     * does not match the type all give false; e.g. SENSOR with a 1-byte array is rejected.
     */
    public static boolean isCheckCodeStatusValid(WirelessDeviceType wirelessDeviceType, byte[] checkCodeStatus) {
        if (checkCodeStatus == null || checkCodeStatus.length == 0) {
            return false;
        }

        if (wirelessDeviceType == WirelessDeviceType.REMOTE) {
            if (checkCodeStatus.length != REMOTE_CHECK_CODE_STATUS_LENGTH) {
                return false;
            }
        } else if (wirelessDeviceType == WirelessDeviceType.SENSOR) {
            if (checkCodeStatus.length != SENSOR_CHECK_CODE_STATUS_LENGTH) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public CheckCode() {
    }

    public CheckCode(WirelessDeviceType wirelessDeviceType, byte[] checkCodeStatus) {
        set(wirelessDeviceType, checkCodeStatus);
    }

    public WirelessDeviceType getWirelessDeviceType() {
        return wirelessDeviceType;
    }

    public boolean setWirelessDeviceType(WirelessDeviceType wirelessDeviceType) {
        if (wirelessDeviceType == null) {
            return false;
        } else {
            this.wirelessDeviceType = wirelessDeviceType;
            return true;
        }
    }

    public byte[] getCheckCodeStatus() {
        return checkCodeStatus;
    }

    /**
     * Validated against the type already stored, so with no type set (null) this always returns
     * false; call setWirelessDeviceType or use set first.
     */
    public boolean setCheckCodeStatus(byte[] checkCodeStatus) {
        if (isCheckCodeStatusValid(wirelessDeviceType, checkCodeStatus)) {
            this.checkCodeStatus = checkCodeStatus;
            return true;
        } else return false;
    }

    public boolean set(WirelessDeviceType wirelessDeviceType, byte[] checkCodeStatus) {
        if (isCheckCodeStatusValid(wirelessDeviceType, checkCodeStatus)) {
            this.wirelessDeviceType = wirelessDeviceType;
            this.checkCodeStatus = checkCodeStatus;
            return true;
        } else return false;
    }

    /**
     * 检查对应的wireless device是否学习过
     *
     * @param defenceAreaNum   安装位置（遥控器时为编码）
     * @param wirelessDeviceNum 编码（仅传感器使用）
     * @return null-判断出错 / false-未学习或参数无效 / true-已学习
     **/
    public Boolean isWirelessDeviceLearned(int defenceAreaNum, int wirelessDeviceNum) {
        // defenceAreaNum is checked as defenceAreaNum + 1 masked to one byte, so the value passed
        // here is validated one higher than it is used as a bit or byte index; failures here give
        // false, not null.
        if (!isCheckCodeStatusValid(wirelessDeviceType, checkCodeStatus)
                || !isDefenceAreaNumValid((byte) ((defenceAreaNum + 1) & 0xFF))) {
            return false;
        }

        if (wirelessDeviceType == WirelessDeviceType.REMOTE) {
            // Reads bit defenceAreaNum of the single byte; e.g. status 0x04 with defenceAreaNum 1
            // gives (4 >>> 1) & 1 = 0, so learned (true), while defenceAreaNum 2 gives 1, so not
            // learned.
            return ((checkCodeStatus[0] >>> defenceAreaNum) & 0x01) == WIRELESS_DEVICE_LEARNED;
        } else if (wirelessDeviceType == WirelessDeviceType.SENSOR) {
            // An out-of-range device number returns null here, unlike the false returned by the
            // first check.
            if (!isDefenceAreaNumValid((byte) ((wirelessDeviceNum + 1) & 0xFF))) {
                return null;
            }
            // Byte defenceAreaNum selects the group and bit wirelessDeviceNum the device within
            // it.
            return (((checkCodeStatus[defenceAreaNum] >>> wirelessDeviceNum) & 0x01) == WIRELESS_DEVICE_LEARNED);
        } else {
            return null;
        }
    }
}
