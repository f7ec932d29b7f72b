/*
 * Holds a preset-location on/off flag and a preset number limited to 1 to 8; the number is stored
 * only when it passes that check.
 */
package com.telromex.unialarm.AV29protocol.property;

public class PresetLocation {
    public static final byte PRESET_LOCATION_NUM_MAX = 8;
    public static final byte PRESET_LOCATION_NUM_MIN = 1;

    public static boolean isPresetLocationNumValid(byte presetLocationNum) {
        boolean result = false;
        do {
            if (PRESET_LOCATION_NUM_MIN <= presetLocationNum
                    && presetLocationNum <= PRESET_LOCATION_NUM_MAX) {
                result = true;
            } else {
                result = false;
            }
        } while (false);

        return result;
    }

    private boolean presetLocationSw;
    private byte presetLocationNum;

    public boolean getPresetLocationSw() {
        return presetLocationSw;
    }

    public void setPresetLocationSw(boolean presetLocationSw) {
        this.presetLocationSw = presetLocationSw;
    }

    public byte getPresetLocationNum() {
        return presetLocationNum;
    }

    /**
     * Returns false and keeps the previous number when the value is outside 1..8.
     */
    public boolean setPresetLocationNum(byte presetLocationNum) {
        boolean result = false;
        if (PresetLocation.isPresetLocationNumValid(presetLocationNum)) {
            this.presetLocationNum = presetLocationNum;
            result = true;
        }
        return result;
    }

    public PresetLocation() {
    }

    /**
     * The switch is always stored. An invalid number is dropped, so the field keeps its default 0,
     * which itself fails isPresetLocationNumValid.
     */
    public PresetLocation(boolean presetLocationSw, byte presetLocationNum) {
        do {
            this.presetLocationSw = presetLocationSw;
            if (!PresetLocation.isPresetLocationNumValid(presetLocationNum)) {
                break;
            }
            this.presetLocationNum = presetLocationNum;
        } while (false);
    }
}
