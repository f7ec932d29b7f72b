/*
 * Builds and checks one multi-parameter entry laid out as type, index, id, length and value bytes,
 * and passes it between Android components as a Parcelable. A single private validator checks the
 * fields in a fixed order up to a chosen depth. The public is...Valid methods and every setter
 * call it at their own depth, and get serializes a prefix of the entry only after re-validating
 * the stored fields to that depth. Each single-field setter checks against the fields already
 * stored, so they must run in the order type, index, id, value. The combined setters check and
 * store several fields at once, all or none.
 */
package com.telromex.unialarm.AV29protocol.property;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class DeviceMultipleParam extends Property implements Parcelable {

    /**
     * Required value lengths: an APP_ID value is 4 bytes and every other accepted value 1 byte;
     * the length actually stored becomes paramLength.
     */
    public static final byte APP_ID_PARAM_LENGTH = 4;
    public static final byte COMMON_PARAM_LENGTH = 1;

    // 只判断paramType
    private static final int METHOD_PARAM_JUDGE_TYPE_PARAM_TYPE = 0;
    // 判断到paramIndex
    private static final int METHOD_PARAM_JUDGE_TYPE_RESPONSE_INDEX = 1;
    // 判断到paramId
    private static final int METHOD_PARAM_JUDGE_TYPE_PARAM_ID = 2;
    // 判断到paramVal的长度
    private static final int METHOD_PARAM_JUDGE_TYPE_PARAM_LENGTH = 3;
    // 判断到paramVal的取值
    private static final int METHOD_PARAM_JUDGE_TYPE_PARAM_VAL = 4;

    /**
     * Values of the type byte; any other value fails validation at every depth.
     */
    public class ParamType {
        public static final byte APP = 1;
        public static final byte DEFENCE_AREA = 2;
    }

    /**
     * Ids accepted per type are 1 to 3 for APP and 1 to 2 for DEFENCE_AREA, matching these
     * constants.
     */
    public class ParamId {
        public class App {
            public static final byte APP_ID = 1;
            public static final byte ALARM_CENTER_SW = 2;
            public static final byte PUSH_SW = 3;
        }

        public class DefenceArea {
            public static final byte DEFENCE_AREA_TYPE = 1;
            public static final byte DEFENCE_AREA_SETTING = 2;
        }
    }

    /**
     * These default to zero, and 0 is not a known type, so a fresh instance rejects setParamIndex,
     * setParamId and setParamVal until a type is stored.
     */
    private byte paramType;
    private byte paramIndex;
    private byte paramId;
    private byte paramLength;
    private byte[] paramVal;

    /**
     * The read order must match writeToParcel. The array is read with its own stored length, so
     * an entry whose value was never set comes back with a null value.
     */
    protected DeviceMultipleParam(Parcel in) {
        paramType = in.readByte();
        paramIndex = in.readByte();
        paramId = in.readByte();
        paramLength = in.readByte();
        paramVal = in.createByteArray();
    }

    /**
     * Used by Parcel to rebuild instances through the protected constructor.
     */
    public static final Creator<DeviceMultipleParam> CREATOR = new Creator<DeviceMultipleParam>() {
        @Override
        public DeviceMultipleParam createFromParcel(Parcel in) {
            return new DeviceMultipleParam(in);
        }

        @Override
        public DeviceMultipleParam[] newArray(int size) {
            return new DeviceMultipleParam[size];
        }
    };

    public DeviceMultipleParam() {
    }
    /**
     * If the arguments fail validation nothing is stored and no error is reported, so the object
     * keeps zero fields and a null value; call setParamTypeIndexIdAndVal directly to see the
     * result.
     */
    public DeviceMultipleParam(byte paramType, byte paramIndex, byte paramId, byte paramVal) {
        setParamTypeIndexIdAndVal(paramType, paramIndex, paramId, paramVal);
    }
    public DeviceMultipleParam(byte paramType, byte paramIndex, byte paramId, byte[] paramVal) {
        setParamTypeIndexIdAndVal(paramType, paramIndex, paramId, paramVal);
    }

    /**
     * 判断参数类型是否符合要求，不同paramType有不同的参数ID：
     * 1.app 0x01: 0x01 - appID  0x02 - 报警中心开关  0x03 - 推送开关
     * 2.安装位置 0x02: 0x01 - 类型  0x02 - 设置
     * @param paramType 对应的参数类型字段
     * @return 判断结果 true-符合要求 false-不符合要求
     */
    public static boolean isParamTypeValid(byte paramType) {
        // Depth 0 is true exactly when paramType is APP or DEFENCE_AREA.
        return isParamTypeIndexIdAndValValid(paramType, (byte) 0, (byte) 0, null, METHOD_PARAM_JUDGE_TYPE_PARAM_TYPE);
    }

    /**
     * 判断查询参数类型、安装位置是否符合要求
     * @param paramType 对应的参数类型字段
     * @param paramIndex 对应的参数索引（安装位置）
     * @return 判断结果 true-符合要求 false-不符合要求
     */
    public static boolean isParamTypeAndIndexValid(byte paramType, byte paramIndex) {
        // For APP the index is not checked, so any index passes.
        return isParamTypeIndexIdAndValValid(paramType, paramIndex, (byte) 0,  null, METHOD_PARAM_JUDGE_TYPE_RESPONSE_INDEX);
    }

    /**
     * 判断查询参数类型、安装位置、参数ID是否符合要求
     * @param paramType 对应的参数类型字段
     * @param paramIndex 对应的参数索引（安装位置）
     * @param paramId 对应的参数ID
     * @return 判断结果 true-符合要求 false-不符合要求
     */
    public static boolean isParamTypeIndexAndIdValid(byte paramType, byte paramIndex, byte paramId) {
        return isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId, null, METHOD_PARAM_JUDGE_TYPE_PARAM_ID);
    }

    /**
     * 判断查询参数类型、安装位置、参数ID、对应参数值是否符合要求
     * @param paramType 对应的参数类型字段
     * @param paramIndex 对应的参数索引（安装位置）
     * @param paramId 对应的参数ID
     * @param paramVal 对应的参数值
     * @return 判断结果 true-符合要求 false-不符合要求
     */
    public static boolean isParamTypeIndexIdAndValValid(byte paramType, byte paramIndex, byte paramId, byte[] paramVal) {
        return isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId, paramVal, METHOD_PARAM_JUDGE_TYPE_PARAM_VAL);
    }

    /**
     * 判断各字段有效性共用接口，在此接口内进行分级，外部调用时传入方式进行分级
     * @param paramType 对应的参数类型字段
     * @param paramIndex 对应的参数索引（安装位置）
     * @param paramId 对应的参数ID
     * @param paramVal 对应的参数值
     * @param methodParamJudgeType 传入字段的级别，不同的级别影响判断的深度
     * @return 判断结果 true-符合要求 false-不符合要求
     */
    private static boolean isParamTypeIndexIdAndValValid(byte paramType, byte paramIndex,
                                                  byte paramId, byte[] paramVal, int methodParamJudgeType) {
        // Depths are cumulative: each block runs only if the previous one left result true and the
        // requested depth reaches it.
        boolean result = false;
        // A full-value check with no value fails before the type is even examined.
        if (paramVal == null && methodParamJudgeType == METHOD_PARAM_JUDGE_TYPE_PARAM_VAL) {
            return result;
        }

        switch (paramType) {
            case ParamType.APP:
                if (methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_PARAM_TYPE) {
                    result = true;
                }

                if (result && methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_RESPONSE_INDEX) {
                    //index无效
                    result = true;
                }

                if (result && methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_PARAM_ID) {
                    // Ids 1 to 3 are APP_ID, ALARM_CENTER_SW and PUSH_SW.
                    result = 1 <= paramId && paramId <= 3;
                }

                // The value is already required at depth 3, so a null value fails here too and get
                // at depth 3 needs a stored value.
                if (result && methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_PARAM_LENGTH) {
                    if (paramId == ParamId.App.APP_ID) {
                        result = paramVal != null && paramVal.length == APP_ID_PARAM_LENGTH;
                    } else if (paramId == ParamId.App.ALARM_CENTER_SW
                            || paramId == ParamId.App.PUSH_SW) {
                        result = paramVal != null && paramVal.length == COMMON_PARAM_LENGTH;
                        // Only the full-value depth checks the switch byte itself; depth 3 checks
                        // the length alone.
                        if (result && methodParamJudgeType == METHOD_PARAM_JUDGE_TYPE_PARAM_VAL) {
                            result = isSwitchValid(paramVal[0]);
                        }
                    }
                }
                break;

            case ParamType.DEFENCE_AREA:
                if (methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_PARAM_TYPE) {
                    result = true;
                }

                if (result && methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_RESPONSE_INDEX) {
                    // Unlike APP, the index must be a valid defence-area number.
                    result = isDefenceAreaNumValid(paramIndex);
                }

                if (result && methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_PARAM_ID) {
                    result = 1 <= paramId && paramId <= 2;
                }

                if (result && methodParamJudgeType >= METHOD_PARAM_JUDGE_TYPE_PARAM_LENGTH) {
                    if (paramId == ParamId.DefenceArea.DEFENCE_AREA_TYPE) {
                        result = paramVal != null && paramVal.length == 1;
                        if (result && methodParamJudgeType == METHOD_PARAM_JUDGE_TYPE_PARAM_VAL) {
                            result = isDefenceAreaTypeValid(paramVal[0]);
                        }
                    } else if (paramId == ParamId.DefenceArea.DEFENCE_AREA_SETTING) {
                        // At depth 3 a 1-byte setting value passes, but the full-value depth below
                        // rejects it, so setParamVal, setParamTypeIndexIdAndVal and getAll never
                        // succeed for DEFENCE_AREA_SETTING.
                        result = paramVal != null && paramVal.length == 1;
                        if (result && methodParamJudgeType == METHOD_PARAM_JUDGE_TYPE_PARAM_VAL) {
                            // 该参数的值不接受
                            result = false;
                        }
                    }
                }
                break;

            // Unknown types leave result false.
            default:
                break;
        }
        return result;
    }

    public byte getParamType() {
        return paramType;
    }

    public byte getParamIndex() {
        return paramIndex;
    }

    public byte getParamId() {
        return paramId;
    }

    public byte getParamLength() {
        return paramLength;
    }

    public byte[] getParamVal() {
        return paramVal;
    }

    public boolean setParamType(byte paramType) {
        if (isParamTypeValid(paramType)) {
            this.paramType = paramType;
            return true;
        } else return false;
    }

    /**
     * Checked against the stored type, so set the type first; for DEFENCE_AREA the index must also
     * pass isDefenceAreaNumValid.
     */
    public boolean setParamIndex(byte paramIndex) {
        if (isParamTypeAndIndexValid(paramType, paramIndex)) {
            this.paramIndex = paramIndex;
            return true;
        } else return false;
    }

    /**
     * Also re-checks the stored type and index.
     */
    public boolean setParamId(byte paramId) {
        if (isParamTypeIndexAndIdValid(paramType, paramIndex, paramId)) {
            this.paramId = paramId;
            return true;
        } else return false;
    }

    public boolean setParamVal(byte paramVal) {
        return setParamVal(new byte[] {paramVal});
    }

    /**
     * The stored type, index and id must already form a valid entry. On success paramLength
     * becomes the array length, which the validation limits to 1 or 4.
     */
    public boolean setParamVal(byte[] paramVal) {
        if (isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId, paramVal)) {
            this.paramLength = (byte) (paramVal.length & 0xFF);
            this.paramVal = paramVal;
            return true;
        } else return false;
    }

    public boolean setParamTypeAndIndex(byte paramType, byte paramIndex) {
        if (isParamTypeAndIndexValid(paramType, paramIndex)) {
            this.paramType = paramType;
            this.paramIndex = paramIndex;
            return true;
        } else return false;
    }

    public boolean setParamTypeIndexAndId(byte paramType, byte paramIndex, byte paramId) {
        if (isParamTypeIndexAndIdValid(paramType, paramIndex, paramId)) {
            this.paramType = paramType;
            this.paramIndex = paramIndex;
            this.paramId = paramId;
            return true;
        } else return false;
    }

    public boolean setParamTypeIndexIdAndVal(byte paramType, byte paramIndex, byte paramId, byte paramVal) {
        return setParamTypeIndexIdAndVal(paramType, paramIndex, paramId, new byte[] {paramVal});
    }

    /**
     * All fields are checked together and written only if the whole entry is valid, so this works
     * on a fresh instance where the single-field setters would fail.
     */
    public boolean setParamTypeIndexIdAndVal(byte paramType, byte paramIndex, byte paramId, byte[] paramVal) {
        if (isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId, paramVal)) {
            this.paramType = paramType;
            this.paramIndex = paramIndex;
            this.paramId = paramId;
            this.paramLength = (byte) (paramVal.length & 0xFF);
            this.paramVal = paramVal;
            return true;
        } else return false;
    }

    /**
     * judgeObj is a depth from 0 to 4. The stored fields are re-validated to that depth and the
     * matching prefix of the entry is returned. The result is null when validation fails or
     * judgeObj is outside 0 to 4. Depth 3 returns the four header bytes without the value.
     */
    public byte[] get(int judgeObj) {
        switch (judgeObj) {
            case METHOD_PARAM_JUDGE_TYPE_PARAM_TYPE:
                if  (isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId,
                        paramVal, judgeObj)) {
                    return new byte[] {paramType};
                }
                break;

            case METHOD_PARAM_JUDGE_TYPE_RESPONSE_INDEX:
                if (isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId,
                        paramVal, judgeObj)) {
                    return new byte[] {paramType, paramIndex};
                }
                break;

            case METHOD_PARAM_JUDGE_TYPE_PARAM_ID:
                if (isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId,
                        paramVal, judgeObj)) {
                    return new byte[] {paramType, paramIndex, paramId};
                }
                break;

            case METHOD_PARAM_JUDGE_TYPE_PARAM_LENGTH:
                if (isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId,
                        paramVal, judgeObj)) {
                    return new byte[] {paramType, paramIndex, paramId, paramLength};
                }
                break;

            case METHOD_PARAM_JUDGE_TYPE_PARAM_VAL:
                if (isParamTypeIndexIdAndValValid(paramType, paramIndex, paramId,
                        paramVal, judgeObj)) {
                    // Header plus value; e.g. APP / APP_ID with index 0 and a 4-byte value gives
                    // the 8-byte array {1, 0, 1, 4, v0, v1, v2, v3}. The & 0xFF reads paramLength
                    // as unsigned.
                    byte[] result = new byte[4 + (paramLength & 0xFF)];
                    result[PARAM_TYPE_OFFSET_TO_FORMAT_PARAM] = paramType;
                    result[RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM] = paramIndex;
                    result[PARAM_ID_OFFSET_TO_FORMAT_PARAM] = paramId;
                    result[PARAM_LENGTH_OFFSET_TO_FORMAT_PARAM] = paramLength;
                    System.arraycopy(paramVal, 0, result, PARAM_VAL_OFFSET_TO_FORMAT_PARAM, paramVal.length);
                    return result;
                }
                break;

            default:
                break;
        }

        return null;
    }

    /**
     * Same as get at full depth, so null while the entry is incomplete or invalid.
     */
    public byte[] getAll() {
        return get(METHOD_PARAM_JUDGE_TYPE_PARAM_VAL);
    }

    @Override
    public String toString() {
        return "DeviceMultipleParam [paramType=" + paramType + ", paramIndex=" + paramIndex
                + ", paramId=" + paramId + ", paramLength=" + paramLength
                + ", paramVal=" + Arrays.toString(paramVal) + "]";
    }

    /**
     * Position of each field in the array that get builds at full depth.
     */
    public static final int PARAM_TYPE_OFFSET_TO_FORMAT_PARAM = 0;
    public static final int RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM = 1;
    public static final int PARAM_ID_OFFSET_TO_FORMAT_PARAM = 2;
    public static final int PARAM_LENGTH_OFFSET_TO_FORMAT_PARAM = 3;
    public static final int PARAM_VAL_OFFSET_TO_FORMAT_PARAM = 4;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as stored, without re-validation, so an empty or partly set entry comes
     * back from the parcel unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeByte(paramType);
        dest.writeByte(paramIndex);
        dest.writeByte(paramId);
        dest.writeByte(paramLength);
        dest.writeByteArray(paramVal);
    }
}
