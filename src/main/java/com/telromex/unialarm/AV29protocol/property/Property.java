/*
 * Shared protocol constants and range checks: switch values 0 and 1, defence areas and devices
 * numbered 1 to 8, defence area type codes 0 to 8, and app ID limits. Subclasses such as
 * TransmitMode build their own value sets on the switch constants.
 */
package com.telromex.unialarm.AV29protocol.property;

import com.telromex.unialarm.AV29protocol.AV29ProtocolBase;

/**
 * Property
 */
public class Property extends AV29ProtocolBase {
    /**
     * Wireless device type
     */
    public enum WirelessDeviceType {
        REMOTE,
        SENSOR
    };
    /**
     * Defence area type
     */
    public class DefenceAreaType {
        /**
         * Type codes run from 0x00 to 0x08 with no gaps. DEFENCE_AREA_TYPE_CNT is their count (9)
         * and is not itself a valid code.
         */
        public static final byte
                SWITCH_OFF = 0x00,
                ANTI_THEFT = 0x01,
                BOUNDARY = 0x02,
                ENTRANCES_AND_EXITS = 0x03,
                FIRE_ALARM = 0x04,
                GAS_LEAK = 0x05,
                URGENT = 0x06,
                MEDICAL = 0x07,
                ROBBERY = 0x08,
                DEFENCE_AREA_TYPE_CNT = 9;
    }
    public static final byte
            SWITCH_OFF = 0x00,
            SWITCH_ON = 0x01;

    /**
     * Parameter range
     */
    /**
     * App
     */
    public static final int APP_ID_LIST_SIZE_OF_ONE_DEVICE = 5;
    public static final int APP_ID_INDEX_MIN = 2, APP_ID_INDEX_MAX = 5;
    /**
     * Defence
     */
    public static final byte DEFENCE_CNT = 8;
    public static final byte DEFENCE_INDEX_MAX = DEFENCE_CNT, DEFENCE_INDEX_MIN = 1;

    public static final byte DEVICE_CNT_PER_DEFENCE = 8;

    public static final byte DEVICE_INDEX_MAX = DEVICE_CNT_PER_DEFENCE, DEVICE_INDEX_MIN = 1;

    /**
     * Flag parameter can be validated by this
     */
    protected static final byte BASE_MASK = (byte) ('0' ^ '1');

    /**
     * Wireless device numbers share the defence area range, so 1..8 are accepted and 0 is not.
     */
    public static boolean isWirelessDeviceNumValid(byte wirelessDeviceNum) {
        return isDefenceAreaNumValid(wirelessDeviceNum);
    }

    public static boolean isDefenceAreaNumValid(byte defenceAreaNum) {
        return DEFENCE_INDEX_MIN <= defenceAreaNum && defenceAreaNum <= DEFENCE_INDEX_MAX;
    }

    /**
     * Accepts 0 to 8 inclusive; 9 (DEFENCE_AREA_TYPE_CNT) and negative values fail.
     */
    public static boolean isDefenceAreaTypeValid(byte defenceAreaType) {
        return DefenceAreaType.SWITCH_OFF <= defenceAreaType && defenceAreaType <= DefenceAreaType.ROBBERY;
    }

    public static boolean isSwitchValid(byte switchValue) {
        return SWITCH_OFF == switchValue || SWITCH_ON == switchValue;
    }

    public static boolean isSwtichOff(byte switchValue) {
        return SWITCH_OFF == switchValue;
    }

    public static boolean isSwtichOn(byte switchValue) {
        return SWITCH_ON == switchValue;
    }

}
