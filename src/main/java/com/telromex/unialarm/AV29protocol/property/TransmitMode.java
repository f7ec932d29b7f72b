/*
 * Holds a transmit mode, 1 for double network and 0 for single, and ignores any other value.
 */
package com.telromex.unialarm.AV29protocol.property;

public class TransmitMode extends Property {
    /**
     * Double network and single network
     */
    public static final byte TRANSMIT_MODE_DOUBLE_NETWORK = SWITCH_ON,
            TRANSMIT_MODE_SINGLE_NETWORK = SWITCH_OFF;

    public static boolean isTransmitModeValid(byte transmitMode) {
        return SWITCH_OFF == transmitMode || SWITCH_ON == transmitMode;
    }

    private byte transmitMode;

    public byte getTransmitMode() {
        return transmitMode;
    }

    /**
     * Returns false and keeps the previous mode for anything other than 0 or 1.
     */
    public boolean setTransmitMode(byte transmitMode) {
        boolean result = false;
        if (TransmitMode.isTransmitModeValid(transmitMode)) {
            this.transmitMode = transmitMode;
            result = true;
        }
        return result;
    }


    public TransmitMode() {
    }

    /**
     * An invalid value leaves the default 0, so new TransmitMode((byte) 2) ends up in single
     * network mode.
     */
    public TransmitMode(byte transmitMode) {
        do {
            if (!TransmitMode.isTransmitModeValid(transmitMode)) {
                break;
            }
            this.transmitMode = transmitMode;
        } while (false);
    }
}
