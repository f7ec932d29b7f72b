/*
 * Builds a single device parameter as id, length and value bytes, keeps remote and sensor
 * check-code bitmaps alongside it, and supports Parcelable. A value is validated against the
 * stored id, so the id must come first unless set is used. Each successful value change rebuilds
 * formatParam, the encoded form returned by getAll. The bitmaps are independent of the parameter:
 * remoteCheckCodes is one byte with one bit per remote, sensorCheckCodes eight bytes indexed by
 * defence area, and in both a set bit reads as true.
 */
package com.telromex.unialarm.AV29protocol.property;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class DeviceSingleParam extends Property implements Parcelable {
    private static final String TAG = "DeviceSingleParam";

    /**
     * SENSOR_CONFIG takes an 8-byte value and every other id a 1-byte value; the sensor bitmap is
     * also 8 bytes long.
     */
    public static final byte COMMON_PARAM_LENGTH = 1;
    public static final byte DEFENCE_AREA_PARAM_LENGTH = 8;

    public class ParamId {
        public static final byte HEAT_BEAT_INTERVAL = 1;
        public static final byte TRANSMIT_MODE = 28;
        public static final byte REMOTE_CONFIG = 30;
        public static final byte SENSOR_CONFIG = 31;

        public static final byte ALARM_OUTPUT_MINUTE = 21;
    }

    private byte paramId;
    private byte paramLength;
    /** 最长8bytes */
    private byte[] paramVal;
    /**
     * Encoded parameter {id, length, value...}; null until a value has been set.
     */
    private byte[] formatParam;
    private byte remoteCheckCodes;
    /**
     * Always 8 bytes: it is only ever replaced by another 8-byte array and otherwise changed in
     * place.
     */
    private byte[] sensorCheckCodes = new byte[8];

    protected DeviceSingleParam(Parcel in) {
        paramId = in.readByte();
        paramLength = in.readByte();
        paramVal = in.createByteArray();
        // Rebuilds formatParam from the id and value just read; a null value fails validation and
        // leaves formatParam null.
        setParamVal(paramVal);
        // Reads and drops the formatParam written by writeToParcel, so the next reads stay aligned
        // with what was written.
        in.createByteArray();
        remoteCheckCodes = in.readByte();
        sensorCheckCodes = new byte[8];
        // readByteArray fills the existing 8-byte array, and writeToParcel also wrote 8 bytes, so
        // the lengths match.
        in.readByteArray(sensorCheckCodes);
    }

    public DeviceSingleParam() {
    }
    public DeviceSingleParam(byte paramId, byte paramVal) {
        set(paramId, paramVal);
    }
    public DeviceSingleParam(byte paramId, byte[] paramVal) {
        set(paramId, paramVal);
    }

    /**
     * Only the id range and the value length are checked, not the value bytes; e.g. SENSOR_CONFIG
     * with 8 bytes passes but SENSOR_CONFIG with 1 byte fails.
     */
    public static boolean isParamIdAndValValid(byte paramId, byte[] paramVal) {
        if (!isParamIdValid(paramId)) {
            return false;
        }

        if (paramId == ParamId.SENSOR_CONFIG) {
            if (paramVal == null || paramVal.length != DEFENCE_AREA_PARAM_LENGTH) {
                return false;
            }
        } else {
            if (paramVal == null || paramVal.length != COMMON_PARAM_LENGTH) {
                return false;
            }
        }

        return true;
    }

    public boolean set(byte paramId, byte paramVal) {
        return set(paramId, new byte[] {paramVal});
    }

    /**
     * The id is stored before setParamVal runs because setParamVal validates against the stored
     * id, then builds formatParam.
     */
    public boolean set(byte paramId, byte[] paramVal) {
        if (isParamIdAndValValid(paramId, paramVal)) {
            this.paramId = paramId;
            setParamVal(paramVal);
            return true;
        } else return false;
    }

    public byte getParamId() {
        return paramId;
    }

    /**
     * Patches the first byte of an existing formatParam so it stays in step; before any value is
     * set there is nothing to patch.
     */
    public boolean setParamId(byte paramId) {
        if (isParamIdValid(paramId)) {
            this.paramId = paramId;
            if (formatParam != null) {
                formatParam[PARAM_ID_OFFSET_TO_FORMAT_PARAM] = paramId;
            }
            return true;
        } else return false;
    }

    public byte getParamLength() {
        return paramLength;
    }

    public byte[] getParamVal() {
        return paramVal;
    }

    /**
     * Discards the result, so callers cannot see whether the value was rejected.
     */
    public void setParamVal(byte paramVal) {
        setParamVal(new byte[] {paramVal});
    }

    /**
     * Fails while no valid id is stored, since paramId defaults to 0.
     */
    public boolean setParamVal(byte[] paramVal) {
        if (!isParamIdAndValValid(paramId, paramVal)) {
            return false;
        }
        this.paramVal = paramVal;
        paramLength = (byte) (paramVal.length & 0xFF);

        // E.g. HEAT_BEAT_INTERVAL (1) with value 0x3C gives {1, 1, 0x3C}; SENSOR_CONFIG gives a
        // 10-byte array {31, 8, eight value bytes}.
        this.formatParam = new byte[paramVal.length + 2];
        formatParam[PARAM_ID_OFFSET_TO_FORMAT_PARAM] = (byte) (paramId & 0xFF);
        formatParam[PARAM_LENGTH_OFFSET_TO_FORMAT_PARAM] = (byte) (paramLength & 0xFF);
        System.arraycopy(paramVal, 0, formatParam, PARAM_VAL_OFFSET_TO_FORMAT_PARAM, paramVal.length);
        return true;
    }

    public byte[] getAll() {
        return formatParam;
    }

    @Override
    public String toString() {
        return "DeviceSingleParam [paramId=" + paramId + ", paramLength=" + paramLength
                + ", paramVal=" + Arrays.toString(paramVal)
                + ", formatParam=" + Arrays.toString(formatParam)
                + ", remoteCheckCodes=" + remoteCheckCodes
                + ", sensorCheckCodes=" + Arrays.toString(sensorCheckCodes) + "]";
    }

    public static final int PARAM_ID_OFFSET_TO_FORMAT_PARAM = 0;
    public static final int PARAM_LENGTH_OFFSET_TO_FORMAT_PARAM = 1;
    public static final int PARAM_VAL_OFFSET_TO_FORMAT_PARAM = 2;

    public byte getRemoteCheckCodes() {
        return remoteCheckCodes;
    }

    public void setRemoteCheckCodes(byte remoteCheckCodes) {
        this.remoteCheckCodes = remoteCheckCodes;
    }

    /**
     * wirelessDeviceNum is reduced modulo 8; e.g. 10 gives bit 2 and mask 0x04, which sw true sets
     * and sw false clears.
     */
    public void setRemoteCheckCode(int wirelessDeviceNum, boolean sw) {
        byte mask = (byte) (1 << ((byte) (wirelessDeviceNum % 8 & 0xFF)) & 0xFF);
        if (sw) {
            remoteCheckCodes = (byte) (remoteCheckCodes | mask);
        } else {
            remoteCheckCodes = (byte) (remoteCheckCodes & ~mask);
        }
    }

    /**
     * Uses the same modulo 8 as setRemoteCheckCode and returns true when the bit is 1. The
     * unsigned shift on the sign-extended byte still gives the right bit for positions 0 to 7.
     */
    public boolean getRemoteStatus(int wirelessDeviceNum) {
        byte bit = (byte) (wirelessDeviceNum % 8 & 0xFF);
        return ((remoteCheckCodes >>> bit) & 0x01) == 0x01;
    }

    public byte[] getSensorCheckCodes() {
        return sensorCheckCodes;
    }

    /**
     * Entries other than 0 or 1 are skipped and keep their old value, yet the method still returns
     * true; e.g. {1, 5, 0, ...} leaves byte 1 unchanged.
     */
    public boolean setSensorCheckCodeStatus(byte[] sensorCheckCodes) {
        if (sensorCheckCodes == null || sensorCheckCodes.length != DEFENCE_AREA_PARAM_LENGTH) {
            return false;
        } else {
            for (int i = 0; i < sensorCheckCodes.length; i++) {
                if (isSensorCheckCodeStatusValid(sensorCheckCodes[i])) {
                    this.sensorCheckCodes[i] = sensorCheckCodes[i];
                }
            }
            return true;
        }
    }

    /**
     * Both numbers are checked as given, without the +1 that CheckCode applies, and an invalid
     * pair reads as false.
     */
    public boolean getSensorCheckCodeStatus(int defenceAreaNum, int wirelessDeviceNum) {
        if (!isDefenceAreaNumValid((byte) (defenceAreaNum & 0xFF))
                || !isWirelessDeviceNumValid((byte) (wirelessDeviceNum & 0xFF))) {
            return false;
        } else {
            return ((sensorCheckCodes[defenceAreaNum] >>> wirelessDeviceNum) & 0x01) == 0x01;
        }
    }

    public boolean setSensorCheckCodeNum(int defenceAreaNum, int wirelessDeviceNum, boolean sw) {
        if (!isDefenceAreaNumValid((byte) (defenceAreaNum & 0xFF))
                || !isWirelessDeviceNumValid((byte) (wirelessDeviceNum & 0xFF))) {
            return false;
        } else {
            // E.g. wirelessDeviceNum 3 gives mask 0x08, which sw then sets or clears in byte
            // defenceAreaNum.
            byte mask = (byte) (((byte) (1 << wirelessDeviceNum)) & 0xFF);
            if (sw) {
                sensorCheckCodes[defenceAreaNum] = (byte) (sensorCheckCodes[defenceAreaNum] | mask);
            } else {
                sensorCheckCodes[defenceAreaNum] = (byte) (sensorCheckCodes[defenceAreaNum] & ~mask);
            }
            return true;
        }
    }

    public static final Creator<DeviceSingleParam> CREATOR = new Creator<DeviceSingleParam>() {
        @Override
        public DeviceSingleParam createFromParcel(Parcel in) {
            return new DeviceSingleParam(in);
        }

        @Override
        public DeviceSingleParam[] newArray(int size) {
            return new DeviceSingleParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * formatParam is written even though the reading constructor drops it; the write order must
     * match that constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeByte(paramId);
        dest.writeByte(paramLength);
        dest.writeByteArray(paramVal);
        dest.writeByteArray(formatParam);
        dest.writeByte(remoteCheckCodes);
        dest.writeByteArray(sensorCheckCodes);
    }

    /**
     * Accepts every id from 1 to 31, not only the named ones.
     */
    public static boolean isParamIdValid(byte paramId) {
        return 1 <= paramId && paramId <= 31;
    }

    /**
     * Only whole bytes equal to 0 or 1 pass; setSensorCheckCodeStatus uses this to filter its
     * input.
     */
    private boolean isSensorCheckCodeStatusValid(byte sensorCheckCodeStatus) {
        return 0 <= sensorCheckCodeStatus && sensorCheckCodeStatus <= 1;
    }
}
