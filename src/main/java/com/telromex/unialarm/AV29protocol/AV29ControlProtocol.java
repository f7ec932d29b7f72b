/*
 * Builds binary pass-through messages for an AV29 alarm device, sends them through
 * P2PHandler.vSendDataToURAT, and turns the device's replies into Android broadcasts. Each sender
 * wraps a payload with creatPassThroughMsgBody under a message id and bumps the shared msgNum
 * first. Senders that take a msgTagStr record a non-empty one under msgNum & 0xff. For most reply
 * types, dealMsgFromDevice reads the index echoed in the reply, uses the recorded tag as the
 * broadcast action and then drops the entry, so a tag lives from its send until its reply. The
 * single instance from getInstance holds these maps, the custom-command tags and the state of a
 * whole-area code deletion, so every caller shares them.
 */
package com.telromex.unialarm.AV29protocol;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.telromex.unialarm.AV29protocol.option.CurrencyResponse;
import com.telromex.unialarm.AV29protocol.option.GetDeviceStatusResponse;
import com.telromex.unialarm.AV29protocol.option.Option;
import com.telromex.unialarm.AV29protocol.option.checkcode.SetCheckCode;
import com.telromex.unialarm.AV29protocol.option.devicecontrol.DeviceControl;
import com.telromex.unialarm.AV29protocol.option.devicecontrol.DeviceControlResponse;
import com.telromex.unialarm.AV29protocol.option.devicemultipleparam.GetDeviceMultipleParam;
import com.telromex.unialarm.AV29protocol.option.devicemultipleparam.GetDeviceMultipleParamResponse;
import com.telromex.unialarm.AV29protocol.option.devicemultipleparam.SetDeviceMultipleParam;
import com.telromex.unialarm.AV29protocol.option.devicesingleparam.GetDeviceSingleParam;
import com.telromex.unialarm.AV29protocol.option.devicesingleparam.GetDeviceSingleParamResponse;
import com.telromex.unialarm.AV29protocol.option.devicesingleparam.SetDeviceSingleParam;
import com.telromex.unialarm.AV29protocol.option.historyreportevent.GetHistoryAlarmEvent;
import com.telromex.unialarm.AV29protocol.option.historyreportevent.GetHistoryAlarmEventResponse;
import com.telromex.unialarm.AV29protocol.property.AlarmEvent;
import com.telromex.unialarm.AV29protocol.property.AlarmOutputTime;
import com.telromex.unialarm.AV29protocol.property.AlarmType;
import com.telromex.unialarm.AV29protocol.property.AppParam;
import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;
import com.telromex.unialarm.AV29protocol.property.DeviceSingleParam;
import com.telromex.unialarm.AV29protocol.property.HistoryAlarmEvent;
import com.telromex.unialarm.AV29protocol.property.Property;
import com.telromex.unialarm.AV29protocol.property.TransmitMode;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.AlarmRecord;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.ByteUitls;
import com.p2p.core.P2PHandler;
import com.p2p.core.global.P2PConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared object does both halves of the exchange. The send methods fill the per-message maps,
 * and dealMsgFromDevice reads and empties them when the matching reply comes back, so both sides
 * have to go through the same instance.
 */
public class AV29ControlProtocol extends Option {

    /**
     * Log tag for the android.util.Log calls. Byte dumps and reply traces go to SystemLog.out or
     * System.out instead.
     */
    String TAG = AV29ControlProtocol.class.getSimpleName();


    /**
     * Extra name under which the control, parameter and currency reply broadcasts carry the device
     * id. The history broadcast uses the plain key "contactId" instead.
     */
    private final String KEY_CONTACT_ID = "com.telromex.unialarmKEY_CONTACT_ID";
    private final String KEY_DEFENCE_SWITCH = "com.telromex.unialarmKEY_DEFENCE_SWITCH";
    private final String KEY_RET_SET_DEFENCE_SWITCH_STAUS = "state";
    private final String KEY_RET_SET_DEFENCE_SWITCH_CONTACT_ID = "contactId";

    /**
     * Extra names of the history-alarm broadcast: the event count reported by the device, the
     * response index, and the list of AlarmRecord objects.
     */
    private final String KEY_HISTORY_ALARM_NUM = "number";
    private final String KEY_HISTORY_ALARM_INDEX = "index";
    private final String KEY_HISTORY_ALARM_LIST = "list";


    /**
     * Created lazily by getInstance. The constructor is private, so this is the only instance.
     */
    private static AV29ControlProtocol protocol = null;
    /**
     * Extras added to a code-learning reply: the one-based defence area and device numbers that
     * were recorded when the learn command was sent.
     */
    public static final String KEY_DEFENCE_INDEX = "defenceIndex";
    public static final String KEY_DEVICE_INDEX = "deviceIndex";

    /**
     * Message counter, pre-incremented on every send, so the first message carries 1. Being a
     * byte, it goes 127 → -128, and masking with 0xff turns that into 128. After 255 (byte -1) it
     * returns to 0, so map keys repeat every 256 messages and an unanswered entry can be
     * overwritten by a later send.
     */
    private byte msgNum = 0;

    /**
     * Unsigned message number → caller's tag. Filled only when the tag is non-null and non-empty.
     * Removed when the matching reply is handled.
     */
    private Map<Integer, String> msgNumMsgTagStrMap = new HashMap<>();

    /**
     * Unsigned message number → one-based defence area or device number, filled only by the
     * six-argument sendContrlDeviceCmd. Read and removed when a code-learning reply with a result
     * other than 1 arrives.
     */
    private Map<Integer, Integer> msgNumDefenceIndexMap = new HashMap<>();
    private Map<Integer, Integer> msgNumDeviceIndexMap = new HashMap<>();

    public static final String KEY_NETWORK_ERROR = "networkError";
    public static final String KEY_RESULT = "result";

    /**
     * Custom command → tag, written by putCustomCmdAndMsgTagStr after many successful sends. Read
     * and cleared only through getMsgTagStrByCustomCmd and removeCustomCmd.
     */
    private Map<Integer, String> customCmdMsgTagStrMap = new HashMap<>();

    /**
     * State of a whole-area code deletion. The flag is set by deleteCode for a defence area. The
     * counter counts DELETE_*_CODE replies while the flag is up. The index is set by the caller
     * and reported in the single final broadcast.
     */
    private boolean deletingCheckCodeOfOneDefence = false;
    private int deletedCheckCodeOfOneDefenceCnt = 0;
    private int defenceIndexOfDeleteCheckCode = -1;

    /**
     * Pattern for AlarmRecord.alarmTime on history replies: four-digit year and a 24-hour clock,
     * to the second.
     */
    public static final DateFormat ALARM_RECORD_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Lazy creation inside a synchronized method with a second check under the class lock. Every
     * caller gets the same object and therefore the same message maps and counters.
     */
    public static synchronized AV29ControlProtocol getInstance() {
        if (protocol == null) {
            synchronized (AV29ControlProtocol.class) {
                if (protocol == null) {
                    protocol = new AV29ControlProtocol();
                }
            }
        }
        return protocol;
    }

    private AV29ControlProtocol() {
    }


    /**
     * Stores the tag under the key one below P2PConstants.MsgSection.MSG_ID_SEND_CUSTOM_CMD. Many
     * senders call this after a successful send, so the tag of the latest such call replaces the
     * earlier one.
     */
    public boolean putCustomCmdAndMsgTagStr(String msgTagStr) {
        return putCustomCmdAndMsgTagStr(P2PConstants.MsgSection.MSG_ID_SEND_CUSTOM_CMD - 1, msgTagStr);
    }


    /**
     * HashMap.put replaces any tag already stored for customCmd. The null guard returns false only
     * if the map field were null.
     */
    public boolean putCustomCmdAndMsgTagStr(int customCmd, String msgTagStr) {
        Log.i(TAG, "putCustomCmdAndMsgTagStr customCmd:" + customCmd + " msgTagStr:" + msgTagStr);
        if (null == customCmdMsgTagStrMap) return false;
        customCmdMsgTagStrMap.put(customCmd, msgTagStr);
        return true;
    }

    /**
     * Returns null when no tag was stored for customCmd.
     */
    public String getMsgTagStrByCustomCmd(int customCmd) {
        if (null == customCmdMsgTagStrMap) return null;
        return customCmdMsgTagStrMap.get(customCmd);
    }

    /**
     * Removing a key that is not present leaves the map unchanged and still returns true.
     */
    public boolean removeCustomCmd(int customCmd) {
        Log.i(TAG, "removeCustomCmd customCmd:" + customCmd + " customCmdMsgTagStrMap:" + customCmdMsgTagStrMap);
        if (null == customCmdMsgTagStrMap) return false;
        customCmdMsgTagStrMap.remove(customCmd);
        return true;
    }

    /**
     * Slots start at 2 here. For example, a count of 3 asks for slots 2 and 3.
     */
    public boolean getAppIdList(String contactId, String password, int paramCntNeedToGet, String msgTagStr) {
        return getAppIdList(contactId, password, paramCntNeedToGet, false, msgTagStr);
    }

    /**
     * Slots start at 1 here. For example, a count of 3 asks for slots 1, 2 and 3.
     */
    public boolean getAppIdListFromWholeList(String contactId, String password, int paramCntNeedToGet, String msgTagStr) {
        return getAppIdList(contactId, password, paramCntNeedToGet, true, msgTagStr);
    }

    /**
     * Asks for parameter id 1 of type 1 at app-id slots firstSlot..paramCntNeedToGet. For a whole
     * list the slots start at 1, otherwise at 2. For example, paramCntNeedToGet 5 without a whole
     * list requests slots 2..5, which is four params. A count below the first slot or above 5
     * returns false and sends nothing.
     */
    private boolean getAppIdList(String contactId, String password, int paramCntNeedToGet, boolean isForWholeList, String msgTagStr) {
        final int MAX_APP_ID_NUM = 5;

        int firstSlot = isForWholeList ? 1 : 2;

        if ((paramCntNeedToGet < firstSlot) || (paramCntNeedToGet > MAX_APP_ID_NUM)) {
            return false;
        }

        byte paramType = DeviceMultipleParam.ParamType.APP;
        byte paramId = DeviceMultipleParam.ParamId.App.APP_ID;

        List<DeviceMultipleParam> deviceMultipleParams = new ArrayList<DeviceMultipleParam>();

        for (int i = firstSlot; i <= paramCntNeedToGet; i++) {
            DeviceMultipleParam deviceMultipleParam = new DeviceMultipleParam();
            deviceMultipleParam.setParamType(paramType);
            deviceMultipleParam.setParamIndex((byte)i);
            deviceMultipleParam.setParamId(paramId);

            // A null from get(2) for any slot aborts the whole request before anything is sent.
            if (deviceMultipleParam.get(2) != null) {
                deviceMultipleParams.add(deviceMultipleParam);
            } else {
                Log.i(TAG, "getAppIdList i:" + i + " unexcepted return");
                return false;
            }
        }


        Log.i(TAG, "getAppIdList to getMultipleParamOfDevice");
        // The result of getMultipleParamOfDevice is not passed on, so true here only means that
        // every slot's parameter was built.
        getMultipleParamOfDevice(contactId, password, deviceMultipleParams, msgTagStr);
        return true;
    }


    /**
     * Uses a count of 5, so without a whole list it asks for slots 2..5.
     */
    public boolean getAppIdIsAlarmCenterPushSwitchList(String contactId, String password, String msgTagStr) {
        return getAppIdIsAlarmCenterPushSwitchList(contactId, password, 5, msgTagStr);
    }

    public boolean getAppIdIsAlarmCenterPushSwitchList(String contactId, String password, int paramCntNeedToGet, String msgTagStr) {
        return getAppIdIsAlarmCenterPushSwitchList(contactId, password, paramCntNeedToGet, false, msgTagStr);
    }

    public boolean getAppIdIsAlarmCenterPushSwitchFromWholeList(String contactId, String password, int paramCntNeedToGet, String msgTagStr) {
        return getAppIdIsAlarmCenterPushSwitchList(contactId, password, paramCntNeedToGet, true, msgTagStr);
    }

    /**
     * Requests three parameters per slot, in this order: APP_ID, ALARM_CENTER_SW, PUSH_SW. For
     * example, a count of 3 without a whole list covers slots 2 and 3, so six parameters are sent
     * in one GET_DEVICE_MULTIPLE_PARAM message. The bounds are the same as in getAppIdList.
     */
    public boolean getAppIdIsAlarmCenterPushSwitchList(String contactId, String password, int paramCntNeedToGet, boolean isForWholeList, String msgTagStr) {
        final int MAX_APP_ID_NUM = 5;

        int firstSlot = isForWholeList ? 1 : 2;

        if ((paramCntNeedToGet < firstSlot) || (paramCntNeedToGet > MAX_APP_ID_NUM)) {
            return false;
        }

        byte paramType = DeviceMultipleParam.ParamType.APP;


        List<DeviceMultipleParam> deviceMultipleParams = new ArrayList<DeviceMultipleParam>();

        for (int i = firstSlot; i <= paramCntNeedToGet; i++) {
            DeviceMultipleParam deviceMultipleParam1 = new DeviceMultipleParam();
            deviceMultipleParam1.setParamType(paramType);
            deviceMultipleParam1.setParamIndex((byte)i);
            deviceMultipleParam1.setParamId(DeviceMultipleParam.ParamId.App.APP_ID);

            DeviceMultipleParam deviceMultipleParam2 = new DeviceMultipleParam();
            deviceMultipleParam2.setParamType(paramType);
            deviceMultipleParam2.setParamIndex((byte)i);
            deviceMultipleParam2.setParamId(DeviceMultipleParam.ParamId.App.ALARM_CENTER_SW);

            DeviceMultipleParam deviceMultipleParam3 = new DeviceMultipleParam();
            deviceMultipleParam3.setParamType(paramType);
            deviceMultipleParam3.setParamIndex((byte)i);
            deviceMultipleParam3.setParamId(DeviceMultipleParam.ParamId.App.PUSH_SW);

            // A slot is added only if all three of its parameters pass get(2). One failing slot
            // returns false and nothing is sent.
            if ((deviceMultipleParam1.get(2) != null) && (deviceMultipleParam2.get(2) != null) && (deviceMultipleParam3.get(2) != null)) {
                deviceMultipleParams.add(deviceMultipleParam1);
                deviceMultipleParams.add(deviceMultipleParam2);
                deviceMultipleParams.add(deviceMultipleParam3);
            } else {
                Log.i(TAG, "getAppIdIsAlarmCenterPushSwitchList i:" + i + " unexcepted return");
                return false;
            }
        }


        Log.i(TAG, "getAppIdIsAlarmCenterPushSwitchList to getMultipleParamOfDevice");
        if (!getMultipleParamOfDevice(contactId, password, deviceMultipleParams, msgTagStr)) {
            return false;
        }

        // Unlike getAppIdList, the send result is checked, and the tag is also stored under the
        // default custom command only when the send succeeded.
        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }

    public boolean sendAppIdToDevice(String contactId, String password, int appId, int appIdIdx, String msgTagStr) {
        return sendAppIdToDevice(contactId, password, appId, appIdIdx, false, msgTagStr);
    }

    public boolean sendAppIdToDeviceWholeList(String contactId, String password, int appId, int appIdIdx, String msgTagStr) {
        return sendAppIdToDevice(contactId, password, appId, appIdIdx, true, msgTagStr);
    }


    /**
     * Writes one app id into slot appIdIdx. The slot range is 1..5 for a whole list and 2..5
     * otherwise, so slot 1 can be written only through sendAppIdToDeviceWholeList.
     */
    public boolean sendAppIdToDevice(String contactId, String password, int appId, int appIdIdx, boolean isForWholeList, String msgTagStr) {
        final int MAX_APP_ID_NUM = 5;

        int validIdxMin = isForWholeList ? 1 : 2;

        if ((appIdIdx < validIdxMin) || (appIdIdx > MAX_APP_ID_NUM)) {
            return false;
        }

        DeviceMultipleParam deviceMultipleParam = new DeviceMultipleParam();
        AppParam appParam = new AppParam();
        appParam.setAppId(appId);

        // A null getAppId means AppParam did not take the int. In that case nothing is built or
        // sent.
        if (appParam.getAppId() != null) {
            if (!deviceMultipleParam.setParamTypeIndexIdAndVal(DeviceMultipleParam.ParamType.APP, (byte) appIdIdx, DeviceMultipleParam.ParamId.App.APP_ID, appParam.getAppId())) {
                Log.i(TAG, "sendAppIdToDevice unexcepted return");
                return false;
            }
        } else {
            Log.i(TAG, "sendAppIdToDevice unexcepted return");
            return false;
        }

        // The built parameter is checked through getAll before sending, and a null stops the send.
        if (deviceMultipleParam.getAll() == null) {
            Log.i(TAG, "sendAppIdToDevice unexcepted return");
            return false;
        }

        Log.i(TAG, "sendAppIdToDevice to getMultipleParamOfDevice");
        // The result of setMultipleParamOfDevice is ignored, so true means the parameter was
        // built. The device's answer comes back as a currency response routed to msgTagStr.
        setMultipleParamOfDevice(contactId, password, deviceMultipleParam, msgTagStr);
        return true;
    }


    public boolean sendAppIdListToDevice(String contactId, String password, int[] appIdList, String msgTagStr) {
        return sendAppIdListToDevice(contactId, password, appIdList, false, msgTagStr);
    }


    public boolean sendAppIdListToDeviceWholeList(String contactId, String password, int[] appIdList, String msgTagStr) {
        return sendAppIdListToDevice(contactId, password, appIdList, true, msgTagStr);
    }


    /**
     * Writes all slots in one SET_DEVICE_MULTIPLE_PARAM message, three parameters per slot.
     */
    public boolean sendAppIdListToDevice(String contactId, String password, int[] appIdList, boolean isForWholeList, String msgTagStr) {
        final int MAX_APP_ID_NUM = 5;

        int firstSlot = isForWholeList ? 1 : 2;

        // The array must hold exactly one id per slot: 5 ids for a whole list (slots 1..5),
        // otherwise 4 ids (slots 2..5). Any other length or a null array returns false.
        if ((null == appIdList) || (appIdList.length != (MAX_APP_ID_NUM - firstSlot + 1))) {
            return false;
        }


        List<DeviceMultipleParam> deviceMultipleParams = new ArrayList<DeviceMultipleParam>();

        // i walks device slots while idx walks the array. Without a whole list, appIdList[0] goes
        // to slot 2 and appIdList[3] to slot 5.
        for (int i = firstSlot, idx = 0; i <= MAX_APP_ID_NUM; i++, idx++) {
            DeviceMultipleParam deviceMultipleParam1 = new DeviceMultipleParam();
            DeviceMultipleParam deviceMultipleParam2 = new DeviceMultipleParam();
            DeviceMultipleParam deviceMultipleParam3 = new DeviceMultipleParam();

            AppParam appParam = new AppParam();
            appParam.setAppId(appIdList[idx]);

            if (appParam.getAppId() != null) {
                if (!deviceMultipleParam1.setParamTypeIndexIdAndVal(DeviceMultipleParam.ParamType.APP, (byte) i, DeviceMultipleParam.ParamId.App.APP_ID, appParam.getAppId())) {
                    Log.i(TAG, "sendAppIdListToDevice i:" + i + " unexcepted return");
                    return false;
                }
            } else {
                Log.i(TAG, "sendAppIdListToDevice i:" + i + " unexcepted return");
                return false;
            }

            if (deviceMultipleParam1.getAll() == null) {
                Log.i(TAG, "sendAppIdListToDevice i:" + i + " unexcepted return");
                return false;
            }

            // ALARM_CENTER_SW is written as 0 for every slot, whatever the app id.
            if (!deviceMultipleParam2.setParamTypeIndexIdAndVal(DeviceMultipleParam.ParamType.APP, (byte) i, DeviceMultipleParam.ParamId.App.ALARM_CENTER_SW, (byte) 0)) {
                Log.i(TAG, "sendAppIdListToDevice i:" + i + " unexcepted return");
                return false;
            }

            if (deviceMultipleParam2.getAll() == null) {
                Log.i(TAG, "sendAppIdListToDevice i:" + i + " unexcepted return");
                return false;
            }

            // PUSH_SW follows the id: 1 for a non-zero id, 0 for id 0. Writing 0 to a slot
            // therefore also turns its push off.
            if (!deviceMultipleParam3.setParamTypeIndexIdAndVal(DeviceMultipleParam.ParamType.APP, (byte) i, DeviceMultipleParam.ParamId.App.PUSH_SW, appParam.getAppIdInInt() != 0 ? (byte)1 : (byte)0)) {
                Log.i(TAG, "sendAppIdListToDevice i:" + i + " unexcepted return");
                return false;
            }

            if (deviceMultipleParam3.getAll() == null) {
                Log.i(TAG, "sendAppIdListToDevice i:" + i + " unexcepted return");
                return false;
            }

            // The three parameters of a slot are added only after all three were built. Any
            // failure returns false before anything is sent.
            deviceMultipleParams.add(deviceMultipleParam1);
            deviceMultipleParams.add(deviceMultipleParam2);
            deviceMultipleParams.add(deviceMultipleParam3);
        }

        Log.i(TAG, "sendAppIdListToDevice to getMultipleParamOfDevice");
        // The send result is ignored, so true means that the whole list was built.
        setMultipleParamOfDevice(contactId, password, deviceMultipleParams, msgTagStr);
        return true;
    }


    /**
     * Sends a two-byte CONTROL_DEVICE body: the REFRESH_TIME command and its parameter. No tag is
     * recorded, and the reply reaches the REFRESH_TIME case of dealMsgFromDevice, which only logs
     * it.
     */
    public boolean notifyDeviceToUpdateTime(String contactId, String password) {
        byte[] preSetCmdMsgBody = new byte[2];

        preSetCmdMsgBody[0] = DeviceControl.Cmd.REFRESH_TIME;
        preSetCmdMsgBody[1] = DeviceControl.Param.REFRESH_TIME_REFRESH;

        byte sidOfMsgHeader = MessageId.CONTROL_DEVICE;

        // contactId must be a decimal number. Integer.parseInt throws NumberFormatException
        // otherwise, before msgNum is bumped or anything is sent.
        int msgFromAppNum = Integer.parseInt(contactId);

        // msgNum is bumped before building, so the header carries the new number, and that number
        // is the one a reply echoes back.
        byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, preSetCmdMsgBody);


        String hex = ByteUitls.bytes2hex01(msgBytes);
        System.out.println("----------------------------cmd=" + hex);
        // The plain password goes through EntryPassword before it is handed to vSendDataToURAT.
        String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
        P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);


        // The validity check runs after the send, so false does not mean nothing went out.
        return isPassThroughMsgValid(msgBytes);
    }

    /**
     * Sets the alarm output time as a single device parameter. The reply arrives as a currency
     * response to SET_DEVICE_SINGLE_PARAM and is broadcast under msgTagStr.
     */
    public boolean setAlarmOutputMinute(String contactId, String password, int time, String msgTagStr) {
        Log.i(TAG, "setAlarmOutputMinute time:" + time);
        AlarmOutputTime alarmOutputTime = new AlarmOutputTime();

        // Only the low byte of time is kept, so 300 becomes 44 before AlarmOutputTime checks it. A
        // value AlarmOutputTime rejects returns false and sends nothing.
        if (!alarmOutputTime.setAlarmOutputTime((byte) (time & 0xff))) {
            return false;
        }

        DeviceSingleParam deviceSingleParam = new DeviceSingleParam(DeviceSingleParam.ParamId.ALARM_OUTPUT_MINUTE, alarmOutputTime.getAlarmOutputTime());

        if (!setSingleParamOfDevice(contactId, password, deviceSingleParam, msgTagStr)) {
            return false;
        }

        // The tag is held twice after a successful send: in msgNumMsgTagStrMap under this
        // message's number, and under the default custom command.
        putCustomCmdAndMsgTagStr(msgTagStr);


        return true;
    }

    public boolean getAlarmOutputMinute(String contactId, String password, String msgTagStr) {
        if (!getSingleParamOfDevice(contactId, password, DeviceSingleParam.ParamId.ALARM_OUTPUT_MINUTE, msgTagStr)) {
            return false;
        }

        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }


    /**
     * TransmitMode decides which modes are accepted. A rejected mode returns false with nothing
     * sent.
     */
    public boolean setTransmitMode(String contactId, String password, byte mode, String msgTagStr) {
        TransmitMode transmitMode = new TransmitMode();

        if (!transmitMode.setTransmitMode(mode)) {
            return false;
        }

        DeviceSingleParam deviceSingleParam = new DeviceSingleParam(DeviceSingleParam.ParamId.TRANSMIT_MODE, transmitMode.getTransmitMode());

        if (!setSingleParamOfDevice(contactId, password, deviceSingleParam, msgTagStr)) {
            return false;
        }

        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }

    public boolean getTransmitMode(String contactId, String password, String msgTagStr) {
        if (!getSingleParamOfDevice(contactId, password, DeviceSingleParam.ParamId.TRANSMIT_MODE, msgTagStr)) {
            return false;
        }

        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }


    /**
     * Starts learning a remote or sensor code at the index SetCheckCode derives from type, area
     * and device. The reply reaches the shared code-learning block in dealMsgFromDevice.
     */
    public boolean checkCode(String contactId, String password, Property.WirelessDeviceType wirelessDeviceType, int defenceAreaNum, int deviceNum, String msgTagStr) {
        SetCheckCode setCheckCode = new SetCheckCode();

        if (!setCheckCode.set(wirelessDeviceType, defenceAreaNum, deviceNum)) {
            return false;
        }

        DeviceControl deviceControl = new DeviceControl();
        // REMOTE uses REMOTE_CODE. Every other type that SetCheckCode accepts uses SENSOR_CODE.
        deviceControl.set(Property.WirelessDeviceType.REMOTE == wirelessDeviceType ? DeviceControl.Cmd.REMOTE_CODE : DeviceControl.Cmd.SENSOR_CODE, setCheckCode.getCheckCodeIndex());
        // Records one-based numbers for the reply: a remote gets area 0, and a sensor at area 2,
        // device 3 is recorded as area 3, device 4. They come back as KEY_DEFENCE_INDEX and
        // KEY_DEVICE_INDEX extras.
        if (!sendContrlDeviceCmd(contactId, password, deviceControl, Property.WirelessDeviceType.REMOTE == wirelessDeviceType ? 0 : (defenceAreaNum + 1), (deviceNum + 1), msgTagStr)) {
            return false;
        }

        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }

    /**
     * Deletes all eight sensor codes of one zero-based defence area by sending eight single
     * deletes. Only SENSOR is accepted.
     */
    public boolean deleteCode(String contactId, String password, Property.WirelessDeviceType wirelessDeviceType, int defenceAreaNum, String msgTagStr) {

        // A whole-area delete that is still waiting for its eighth reply blocks a new one. The
        // area is checked one-based, so area 0 is tested as 1.
        if ((deletingCheckCodeOfOneDefence)
                || (null == wirelessDeviceType)
                || (!(Property.WirelessDeviceType.SENSOR == wirelessDeviceType))
                || !Property.isDefenceAreaNumValid((byte) (defenceAreaNum + 1))) {
            return false;
        }

        boolean rtn = true;

        // Device numbers 0..7 each get their own message and tag. &= does not short-circuit, so
        // all eight are attempted even after one fails.
        for (byte i = 0; i < 8; i++) {
            rtn &= deleteCode(contactId, password, wirelessDeviceType, defenceAreaNum, i, msgTagStr);
        }

        // The flag is raised after the loop even when some sends failed. Until eight delete
        // replies are counted or clearDeleteOneDefenceCodeStatus runs, further whole-area deletes
        // return false.
        deletingCheckCodeOfOneDefence = true;

        if (rtn) {
            putCustomCmdAndMsgTagStr(msgTagStr);
        }

        return rtn;
    }

    /**
     * Sends one delete through the four-argument sendContrlDeviceCmd, so no area or device numbers
     * are recorded for its reply.
     */
    public boolean deleteCode(String contactId, String password, Property.WirelessDeviceType wirelessDeviceType, int defenceAreaNum, int deviceNum, String msgTagStr) {
        SetCheckCode setCheckCode = new SetCheckCode();

        if (!setCheckCode.set(wirelessDeviceType, defenceAreaNum, deviceNum)) {
            return false;
        }

        DeviceControl deviceControl = new DeviceControl();
        // REMOTE uses DELETE_REMOTE_CODE. Any other accepted type uses DELETE_SENSOR_CODE.
        deviceControl.set(Property.WirelessDeviceType.REMOTE == wirelessDeviceType ? DeviceControl.Cmd.DELETE_REMOTE_CODE : DeviceControl.Cmd.DELETE_SENSOR_CODE, setCheckCode.getCheckCodeIndex());
        if (!sendContrlDeviceCmd(contactId, password, deviceControl, msgTagStr)) {
            return false;
        }

        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }


    /**
     * Only the caller sets this value, through setDefenceIndexOfDeleteCheckCode. It is -1 after
     * clearDeleteOneDefenceCodeStatus.
     */
    public int getDefenceIndexOfDeleteCheckCode() {
        return defenceIndexOfDeleteCheckCode;
    }

    /**
     * This value is what the final whole-area delete broadcast reports as KEY_DEFENCE_INDEX. The
     * eighth reply resets the flag and counter but not this index.
     */
    public void setDefenceIndexOfDeleteCheckCode(int defenceAreaNum) {
        defenceIndexOfDeleteCheckCode = defenceAreaNum;
    }

    /**
     * Resets all three fields only while a whole-area delete is pending, and returns false
     * otherwise. This unblocks deleteCode when fewer than eight replies arrived.
     */
    public boolean clearDeleteOneDefenceCodeStatus() {
        if (deletingCheckCodeOfOneDefence) {
            deletingCheckCodeOfOneDefence = false;
            deletedCheckCodeOfOneDefenceCnt = 0;
            defenceIndexOfDeleteCheckCode = -1;
            return true;
        }

        return false;
    }

    public boolean getCode(String contactId, String password, Property.WirelessDeviceType wirelessDeviceType, String msgTagStr) {
        return getCode(contactId, password, new Property.WirelessDeviceType[]{wirelessDeviceType}, msgTagStr);
    }


    /**
     * Asks for the stored remote and/or sensor configuration in one GET_DEVICE_SINGLE_PARAM
     * message. REMOTE maps to REMOTE_CONFIG and SENSOR to SENSOR_CONFIG.
     */
    public boolean getCode(String contactId, String password, Property.WirelessDeviceType[] wirelessDeviceTypes, String msgTagStr) {
        if ((null == wirelessDeviceTypes) || (0 == wirelessDeviceTypes.length)) {
            return false;
        }

        List<Byte> byteList = new ArrayList<Byte>();

        Byte oneOutParamBuf = null;
        for (Property.WirelessDeviceType wirelessDeviceType : wirelessDeviceTypes) {
            if (Property.WirelessDeviceType.REMOTE == wirelessDeviceType) {
                oneOutParamBuf = DeviceSingleParam.ParamId.REMOTE_CONFIG;
            } else if (Property.WirelessDeviceType.SENSOR == wirelessDeviceType) {
                oneOutParamBuf = DeviceSingleParam.ParamId.SENSOR_CONFIG;
            }

            if (null != oneOutParamBuf) {
                byteList.add(oneOutParamBuf);
            }
        }

        // Reached when no element chose an id, for example an array holding only null. Nothing is
        // sent in that case.
        if (byteList.size() <= 0) {
            return false;
        }

        // The reply is broadcast under msgTagStr with the parsed DeviceSingleParam list.
        if (!getSingleParamOfDevice(contactId, password, byteList, msgTagStr)) {
            return false;
        }

        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }


    /**
     * 发送查询主机客户端指令
     */
    public boolean getDeviceStatus(String contactId, String password) {
        // No tag is taken. The reply is handled under RESPONSE_QUERY_DEVICE, which updates the
        // device's protect status and broadcasts with a fixed action. dealMsgFromDevice also calls
        // this method after every defence report.
        Log.i(TAG, "getDeviceStatus contactId:" + contactId);

        byte sidOfMsgHeader = MessageId.GET_DEVICE_STATUS;

        int msgFromAppNum = Integer.parseInt(contactId);


        // The body is empty. The two (byte) 1 arguments are the same ones sendContrlDeviceCmd
        // passes to the six-argument builder.
        byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, (byte) 1, (byte) 1, new byte[0]);

        String hex = ByteUitls.bytes2hex01(msgBytes);
        System.out.println("----------------------------cmd=" + hex);
        String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
        P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);


        return isPassThroughMsgValid(msgBytes);
    }


    /**
     * 发送用户设防或者撤防指令
     */
    public boolean setDefenceSwitch(String contactId, String password, boolean defenceSwitch, String msgTagStr) {
        // The reply is handled in the SW_ON_DEFENCE_AREA or SW_OFF_DEFENCE_AREA case, which sets
        // the stored protect status and sends fixed-action broadcasts. The recorded tag is only
        // removed there.
        Log.i(TAG, "setDefenceSwitch defenceSwitch:" + defenceSwitch);
        DeviceControl deviceControl = new DeviceControl();
        // Only the command is set, with no parameter byte. DeviceControl decides whether the
        // command is accepted.
        if (!deviceControl.setCmd(defenceSwitch ? DeviceControl.Cmd.SW_ON_DEFENCE_AREA : DeviceControl.Cmd.SW_OFF_DEFENCE_AREA)) {
            return false;
        }

        return sendContrlDeviceCmd(contactId, password, deviceControl, msgTagStr);
    }

    /**
     * Only the low byte is kept, so 257 is checked as area 1.
     */
    public boolean getPresetPosition(String contactId, String password, int defenceAreaNum, String msgTagStr) {
        return getPresetPosition(contactId, password, (byte) (defenceAreaNum & 0xff), msgTagStr);
    }

    /**
     * Asks the device for the preset position tied to a defence area. The reply is broadcast under
     * msgTagStr from the shared block in dealMsgFromDevice.
     */
    public boolean getPresetPosition(String contactId, String password, byte defenceAreaNum, String msgTagStr) {

        if (!isDefenceAreaNumValid(defenceAreaNum)) {
            return false;
        }

        DeviceControl deviceControl = new DeviceControl();
        if (deviceControl.set(DeviceControl.Cmd.GET_PRESET_POS, defenceAreaNum)) {
            // The send result is ignored, so true means only that the command was built.
            sendContrlDeviceCmd(contactId, password, deviceControl, msgTagStr);
            return true;
        }

        return false;
    }

    /**
     * Only the low byte is kept, in the same way as getPresetPosition.
     */
    public boolean setOrDeletePresetPosition(String contactId, String password, boolean isSetNotDelete, int defenceAreaNum, String msgTagStr) {
        return setOrDeletePresetPosition(contactId, password, isSetNotDelete, (byte) (defenceAreaNum & 0xff), msgTagStr);
    }



    /**
     * Sends SET_PRESET_POS when isSetNotDelete is true, otherwise DELETE_PRESET_POS. The area is
     * passed as the command parameter, and the send result is ignored.
     */
    public boolean setOrDeletePresetPosition(String contactId, String password, boolean isSetNotDelete, byte defenceAreaNum, String msgTagStr) {
        if (!isDefenceAreaNumValid(defenceAreaNum)) {
            return false;
        }

        DeviceControl deviceControl = new DeviceControl();
        if (deviceControl.set(isSetNotDelete ? DeviceControl.Cmd.SET_PRESET_POS : DeviceControl.Cmd.DELETE_PRESET_POS, defenceAreaNum)) {
            sendContrlDeviceCmd(contactId, password, deviceControl, msgTagStr);
            return true;
        }

        return false;
    }

    /**
     * Sends an alarm or defence event to the device for one defence area.
     */
    public boolean reportAlarmToDevice(String contactId, String password, byte eventCode, Object cameraChannelNumOrNull, byte defenceAreaIndex, boolean isDefenceNotAlarm, String msgTagStr) {
        if (!isDefenceAreaNumValid(defenceAreaIndex)) {
            return false;
        }

        AlarmEvent alarmEvent = new AlarmEvent();

        // The event carries two defence area bytes: the given index, then 0. A null camera channel
        // is passed on to AlarmEvent.setAll unchanged.
        if (!alarmEvent.setAll(eventCode, cameraChannelNumOrNull, new byte[]{defenceAreaIndex, 0})) {
            return false;
        }

        // isDefenceNotAlarm picks DEFENCE_EVENT_REPORT over ALARM_EVENT_REPORT.
        return reportAlarmToDevice(contactId, password, alarmEvent, isDefenceNotAlarm, msgTagStr);
    }

    /**
     * Asks for num history events starting at startIndex.
     */
    public boolean getAlarmHistoryFromDevice(String contactId, String password, int startIndex, int num, String msgTagStr) {
        GetHistoryAlarmEvent getHistoryAlarmEvent = new GetHistoryAlarmEvent();

        // GetHistoryAlarmEvent decides which start and count values are accepted. A rejection
        // returns false with nothing sent.
        if (!getHistoryAlarmEvent.setHistoryReportEventNumStartAndEnd(startIndex, num)) {
            return false;
        }

        if (!getAlarmHistoryFromDevice(contactId, password, getHistoryAlarmEvent, msgTagStr)) {
            return false;
        }

        // The reply is broadcast under the fixed action
        // "com.telromex.unialarmRET_GET_ALARM_RECORD", not under msgTagStr, and the recorded entry
        // is then removed.
        putCustomCmdAndMsgTagStr(msgTagStr);

        return true;
    }


    /**
     * Wraps one parameter id into a one-element array.
     */
    public boolean getSingleParamOfDevice(String contactId, String password, byte paramIndex, String msgTagStr) {
        return getSingleParamOfDevice(contactId, password, new byte[] {paramIndex}, msgTagStr);
    }


    /**
     * Requests the given single-parameter ids in one message. Null or empty input returns false.
     */
    public boolean getSingleParamOfDevice(String contactId, String password, byte[] paramIndexs, String msgTagStr) {
        if ((null == paramIndexs) || (0 == paramIndexs.length)) {
            return false;
        }

        GetDeviceSingleParam getDeviceSingleParam = new GetDeviceSingleParam();

        // The formatted request must pass GetDeviceSingleParam's length check before anything is
        // sent.
        if ((getDeviceSingleParam.setParamIds(paramIndexs)) && (getDeviceSingleParam.getAll() != null) && (GetDeviceSingleParam.isFormatParamsLengthValid(getDeviceSingleParam.getAll().length))) {
            byte sidOfMsgHeader = MessageId.GET_DEVICE_SINGLE_PARAM;
            int msgFromAppNum = Integer.parseInt(contactId);

            byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, getDeviceSingleParam.getAll());

            String hex = ByteUitls.bytes2hex01(msgBytes);
            System.out.println("----------------------------cmd=" + hex);
            String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
            P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);

            // The tag is recorded after the send, under the unsigned message number that the
            // reply's response index is matched against.
            if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
                msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
            }

            return isPassThroughMsgValid(msgBytes);
        } else {
            return false;
        }
    }

    /**
     * Same steps as the array version, taking the ids from a list.
     */
    public boolean getSingleParamOfDevice(String contactId, String password, List<Byte> paramIndexs, String msgTagStr) {
        if ((null == paramIndexs) || (0 == paramIndexs.size())) {
            return false;
        }

        GetDeviceSingleParam getDeviceSingleParam = new GetDeviceSingleParam();

        if ((getDeviceSingleParam.setParamIds(paramIndexs)) && (getDeviceSingleParam.getAll() != null) && (GetDeviceSingleParam.isFormatParamsLengthValid(getDeviceSingleParam.getAll().length))) {
            byte sidOfMsgHeader = MessageId.GET_DEVICE_SINGLE_PARAM;
            int msgFromAppNum = Integer.parseInt(contactId);

            byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, getDeviceSingleParam.getAll());

            String hex = ByteUitls.bytes2hex01(msgBytes);
            System.out.println("----------------------------cmd=" + hex);
            String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
            P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);

            if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
                msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
            }

            return isPassThroughMsgValid(msgBytes);
        } else {
            return false;
        }
    }



    /**
     * Wraps one parameter into a one-element array.
     */
    public boolean setSingleParamOfDevice(String contactId, String password, DeviceSingleParam param, String msgTagStr) {
        return setSingleParamOfDevice(contactId, password, new DeviceSingleParam[] {param}, msgTagStr);
    }


    /**
     * SetDeviceSingleParam must accept the array. On rejection, false is returned with nothing
     * sent.
     */
    public boolean setSingleParamOfDevice(String contactId, String password, DeviceSingleParam[] params, String msgTagStr) {
        SetDeviceSingleParam setDeviceSingleParam = new SetDeviceSingleParam();

        if (!setDeviceSingleParam.setDeviceSingleParams(params)) {
            return false;
        }

        return setSingleParamOfDevice(contactId, password, setDeviceSingleParam, msgTagStr);
    }

    /**
     * Same as the array version, but SetDeviceSingleParam reads the parameters from a list.
     */
    public boolean setSingleParamOfDevice(String contactId, String password, List<DeviceSingleParam> paramList, String msgTagStr) {
        SetDeviceSingleParam setDeviceSingleParam = new SetDeviceSingleParam();



        if (!setDeviceSingleParam.setDeviceSingleParams(paramList)) {
            return false;
        }





        return setSingleParamOfDevice(contactId, password, setDeviceSingleParam, msgTagStr);
    }



    /**
     * Does the actual send for the three wrappers above it. The device answers with a currency
     * response whose response message id is SET_DEVICE_SINGLE_PARAM, and dealMsgFromDevice routes
     * that to the recorded tag.
     */
    public boolean setSingleParamOfDevice(String contactId, String password, SetDeviceSingleParam setDeviceSingleParam, String msgTagStr) {
        // A null object, a null payload or a payload failing the length check returns false before
        // msgNum is bumped.
        if ((setDeviceSingleParam != null) && (setDeviceSingleParam.getAll() != null) && (SetDeviceSingleParam.isFormatParamsLengthValid(setDeviceSingleParam.getAll().length))) {
            byte sidOfMsgHeader = MessageId.SET_DEVICE_SINGLE_PARAM;
            int msgFromAppNum = Integer.parseInt(contactId);

            byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, setDeviceSingleParam.getAll());

            String hex = ByteUitls.bytes2hex01(msgBytes);
            System.out.println("----------------------------cmd=" + hex);
            String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
            P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);

            // An empty or null tag is not recorded, so the currency reply is broadcast with a null
            // action.
            if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
                msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
            }


            return isPassThroughMsgValid(msgBytes);
        }

        return false;
    }





    /**
     * Wraps one parameter into a one-element array.
     */
    public boolean setMultipleParamOfDevice(String contactId, String password, DeviceMultipleParam param, String msgTagStr) {
        return setMultipleParamOfDevice(contactId, password, new DeviceMultipleParam[] {param}, msgTagStr);
    }


    public boolean setMultipleParamOfDevice(String contactId, String password, DeviceMultipleParam[] params, String msgTagStr) {
        SetDeviceMultipleParam setDeviceMultipleParam = new SetDeviceMultipleParam();

        if (!setDeviceMultipleParam.setDeviceMultipleParams(params)) {
            return false;
        }

        return setMultipleParamOfDevice(contactId, password, setDeviceMultipleParam, msgTagStr);
    }

    public boolean setMultipleParamOfDevice(String contactId, String password, List<DeviceMultipleParam> paramList, String msgTagStr) {
        SetDeviceMultipleParam setDeviceMultipleParam = new SetDeviceMultipleParam();

        if (!setDeviceMultipleParam.setDeviceMultipleParams(paramList)) {
            return false;
        }

        return setMultipleParamOfDevice(contactId, password, setDeviceMultipleParam, msgTagStr);
    }


    /**
     * Does the actual send for the three wrappers above it. The reply is a currency response whose
     * response message id is SET_DEVICE_MULTIPLE_PARAM.
     */
    public boolean setMultipleParamOfDevice(String contactId, String password, SetDeviceMultipleParam setDeviceMultipleParam, String msgTagStr) {
        if ((setDeviceMultipleParam != null) && (setDeviceMultipleParam.getAll() != null) && (SetDeviceMultipleParam.isFormatParamsLengthValid(setDeviceMultipleParam.getAll().length))) {
            byte sidOfMsgHeader = MessageId.SET_DEVICE_MULTIPLE_PARAM;
            int msgFromAppNum = Integer.parseInt(contactId);

            byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, setDeviceMultipleParam.getAll());

            String hex = ByteUitls.bytes2hex01(msgBytes);
            System.out.println("----------------------------cmd=" + hex);
            String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
            P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);

            if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
                msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
            }

            return isPassThroughMsgValid(msgBytes);
        }

        return false;
    }


    /**
     * Wraps one parameter into a one-element array.
     */
    public boolean getMultipleParamOfDevice(String contactId, String password, DeviceMultipleParam param, String msgTagStr) {
        return getMultipleParamOfDevice(contactId, password, new DeviceMultipleParam[] {param}, msgTagStr);
    }


    public boolean getMultipleParamOfDevice(String contactId, String password, DeviceMultipleParam[] params, String msgTagStr) {
        GetDeviceMultipleParam getDeviceMultipleParam = new GetDeviceMultipleParam();

        if (!getDeviceMultipleParam.setDeviceMultipleParams(params)) {
            return false;
        }

        return getMultipleParamOfDevice(contactId, password, getDeviceMultipleParam, msgTagStr);
    }


    public boolean getMultipleParamOfDevice(String contactId, String password, List<DeviceMultipleParam> paramList, String msgTagStr) {
        GetDeviceMultipleParam getDeviceMultipleParam = new GetDeviceMultipleParam();

        if (!getDeviceMultipleParam.setDeviceMultipleParams(paramList)) {
            return false;
        }

        return getMultipleParamOfDevice(contactId, password, getDeviceMultipleParam, msgTagStr);
    }



    /**
     * Does the actual send for the three wrappers above it. The reply is handled under
     * RESPONSE_GET_DEVICE_MULTIPLE_PARAM, which broadcasts the parsed parameters under the
     * recorded tag.
     */
    public boolean getMultipleParamOfDevice(String contactId, String password, GetDeviceMultipleParam getDeviceMultipleParam, String msgTagStr) {
        if ((getDeviceMultipleParam != null) && (getDeviceMultipleParam.getAll() != null) && (GetDeviceMultipleParam.isFormatParamsLengthValid(getDeviceMultipleParam.getAll().length))) {
            byte sidOfMsgHeader = MessageId.GET_DEVICE_MULTIPLE_PARAM;
            int msgFromAppNum = Integer.parseInt(contactId);

            byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, getDeviceMultipleParam.getAll());

            String hex = ByteUitls.bytes2hex01(msgBytes);
            System.out.println("----------------------------cmd=" + hex);
            String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
            P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);

            if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
                msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
            }

            return isPassThroughMsgValid(msgBytes);
        }

        return false;
    }


    /**
     * Asks for the type of each defence area in defenceAreaIndexList (parameter type 2, id 1).
     * The reply is broadcast with msgTagStr as action, like getMultipleParamOfDevice.
     */
    public boolean getDefenceAreaType(String contactId, String password, List<Integer> defenceAreaIndexList, String msgTagStr) {
        // All areas go into one request. One parameter that fails get(2) cancels the whole
        // request.
        List<DeviceMultipleParam> deviceMultipleParams = new ArrayList<DeviceMultipleParam>();

        for (Integer defenceAreaIndex : defenceAreaIndexList) {
            DeviceMultipleParam deviceMultipleParam = new DeviceMultipleParam();
            deviceMultipleParam.setParamType(DeviceMultipleParam.ParamType.DEFENCE_AREA);
            // byteValue keeps the low eight bits, so 258 is sent as area 2.
            deviceMultipleParam.setParamIndex(defenceAreaIndex.byteValue());
            deviceMultipleParam.setParamId(DeviceMultipleParam.ParamId.DefenceArea.DEFENCE_AREA_TYPE);

            if (deviceMultipleParam.get(2) != null) {
                deviceMultipleParams.add(deviceMultipleParam);
            } else {
                Log.i(TAG, "getDefenceAreaType index:" + defenceAreaIndex + " unexcepted return");
                return false;
            }
        }

        return getMultipleParamOfDevice(contactId, password, deviceMultipleParams, msgTagStr);
    }

    /**
     * Sets the type (0 to 8, see Property.DefenceAreaType) of one defence area.
     */
    public boolean setDefenceAreaType(String contactId, String password, int defenceAreaIndex, int defenceAreaType, String msgTagStr) {
        // Both values are narrowed to bytes. DeviceMultipleParam decides whether they are
        // accepted.
        DeviceMultipleParam deviceMultipleParam = new DeviceMultipleParam();

        if (!deviceMultipleParam.setParamTypeIndexIdAndVal(DeviceMultipleParam.ParamType.DEFENCE_AREA, (byte) defenceAreaIndex,
                DeviceMultipleParam.ParamId.DefenceArea.DEFENCE_AREA_TYPE, (byte) defenceAreaType)) {
            Log.i(TAG, "setDefenceAreaType unexcepted return");
            return false;
        }

        return setMultipleParamOfDevice(contactId, password, deviceMultipleParam, msgTagStr);
    }


    /**
     * Sends with no area or device numbers, so code-learning replies to this message report -1 for
     * both.
     */
    public boolean sendContrlDeviceCmd(String contactId, String password, DeviceControl deviceControl, String msgTagStr) {
        return sendContrlDeviceCmd(contactId, password, deviceControl, null, null, msgTagStr);
    }

    /**
     * All device-control commands go out through this method as CONTROL_DEVICE messages. The reply
     * arrives as RESPONSE_CONTROL_DEVICE and is dispatched on its command byte.
     */
    public boolean sendContrlDeviceCmd(String contactId, String password, DeviceControl deviceControl, Integer defenceAreaNum, Integer deviceNum, String msgTagStr) {
        if (null == deviceControl) {
            return false;
        }

        byte sidOfMsgHeader = MessageId.CONTROL_DEVICE;
        int msgFromAppNum = Integer.parseInt(contactId);

        // The control body from getAll is sent with the same two (byte) 1 arguments that
        // getDeviceStatus uses.
        byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, (byte) 1, (byte) 1, deviceControl.getAll());

        String hex = ByteUitls.bytes2hex01(msgBytes);
        System.out.println("----------------------------cmd=" + hex);
        String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
        P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);


        if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
            msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
        }

        // keyed by the unsigned message number, as the response lookup uses it
        if (defenceAreaNum != null) {
            msgNumDefenceIndexMap.put(msgNum & 0xff, defenceAreaNum);
        }

        if (deviceNum != null) {
            msgNumDeviceIndexMap.put(msgNum & 0xff, deviceNum);
        }


        return isPassThroughMsgValid(msgBytes);
    }


    /**
     * Sends a prepared event. A null event returns false before msgNum is bumped.
     */
    public boolean reportAlarmToDevice(String contactId, String password, AlarmEvent alarmEvent, boolean isDefenceNotAlarm, String msgTagStr) {
        if (alarmEvent == null) return false;

        // The choice of message id is the only difference between defence and alarm reports.
        byte sidOfMsgHeader = isDefenceNotAlarm ? MessageId.DEFENCE_EVENT_REPORT : MessageId.ALARM_EVENT_REPORT;

        int msgFromAppNum = Integer.parseInt(contactId);

        byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, alarmEvent.getAll());


        String hex = ByteUitls.bytes2hex01(msgBytes);
        System.out.println("----------------------------cmd=" + hex);
        String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
        P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);


        if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
            msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
        }

        return isPassThroughMsgValid(msgBytes);
    }


    /**
     * Acknowledges a device message. dealMsgFromDevice calls this with a null tag, so nothing is
     * recorded for it.
     */
    public boolean sendCurrencyResponseMsgToDevice(String contactId, String password, CurrencyResponse currencyResponse, boolean isReportResultToDevice, String msgTagStr) {
        if (currencyResponse == null) return false;

        // true selects RESPONSE_SERVER_CURRENCY, false selects RESPONSE_DEVICE_CURRENCY.
        byte sidOfMsgHeader = isReportResultToDevice ? MessageId.RESPONSE_SERVER_CURRENCY : MessageId.RESPONSE_DEVICE_CURRENCY;

        int msgFromAppNum = Integer.parseInt(contactId);

        byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, currencyResponse.getAll());


        String hex = ByteUitls.bytes2hex01(msgBytes);
        System.out.println("----------------------------cmd=" + hex);
        String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
        P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);


        if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
            msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
        }

        return isPassThroughMsgValid(msgBytes);
    }


    /**
     * Does the actual send for getAlarmHistoryFromDevice(int, int).
     */
    public boolean getAlarmHistoryFromDevice(String contactId, String password, GetHistoryAlarmEvent getHistoryAlarmEvent, String msgTagStr) {
        // Unlike the parameter senders, no length check is applied here, only null checks.
        if ((getHistoryAlarmEvent != null) && (getHistoryAlarmEvent.getAll() != null)) {
            byte sidOfMsgHeader = MessageId.GET_HISTORY_ALARM;

            int msgFromAppNum = Integer.parseInt(contactId);

            byte[] msgBytes = creatPassThroughMsgBody(sidOfMsgHeader, msgFromAppNum, ++msgNum, getHistoryAlarmEvent.getAll());


            String hex = ByteUitls.bytes2hex01(msgBytes);
            System.out.println("----------------------------cmd=" + hex);
            String p2pPsd = P2PHandler.getInstance().EntryPassword(password);
            P2PHandler.getInstance().vSendDataToURAT(contactId, p2pPsd, msgBytes, msgBytes.length, true, 0);


            if ((msgTagStr != null) && (msgTagStr.length() > 0)) {
                msgNumMsgTagStrMap.put(msgNum & 0xff, msgTagStr);
            }

            return isPassThroughMsgValid(msgBytes);
        }

        return false;

    }

    /**
     * Handles a pass-through message received from the device.
     */
    public boolean dealMsgFromDevice(String devId, byte[] bytes) {
        // A device id that is not in StateDatas returns false without the bytes being looked at.
        DeviceBean oldDeviceBean = StateDatas.getDevices().get(devId);

        if (null == oldDeviceBean) return false;

        // Messages that fail the pass-through check return false, just like unknown message ids.
        if (!isPassThroughMsgValid(bytes)) return false;



        // Each received byte is logged on its own line.
        if (bytes != null) {
            for (byte b : bytes) {
                SystemLog.out("------dealMsgFromDevice contactId:" + devId + " recv:" + byteToHex(b));
            }
        }


        DeviceBean deviceBean = StateDatas.getDevices().get(devId);

        // Splits the message into header and body under two fixed keys. If the split returns null,
        // both stay null and the message id lookup gets a null header.
        Map<String, byte[]> map = parsePassThroughMsgHeadAndBodyIn2Array(bytes);

        byte[] passThroughMsgHeader = null;
        byte[] passThroughMsgBody = null;

        if (null != map) {
            passThroughMsgHeader = map.get("AV29ProtocolPassThroughMsgHead");
        }

        if (null != map) {
            passThroughMsgBody = map.get("AV29ProtocolPassThroughMsgBody");
        }

        // The message id comes from the header. The response index used for tag lookups comes from
        // the parsed body, except for the acknowledgement of reports, which uses the header's
        // index.
        Byte msgIdByte = getMsgIdFromPassThroughMsgHead(passThroughMsgHeader);




        // Message ids are matched as signed bytes, which is how MessageId types the ids above 127.
        if ((msgIdByte != null) && (MessageId.isMessageIdValid(msgIdByte)) ) {
            switch (msgIdByte) {
                case MessageId.DEFENCE_EVENT_REPORT:
                case MessageId.ALARM_EVENT_REPORT:
                    SystemLog.out("-------------dealMsgFromDevice=" + ((MessageId.DEFENCE_EVENT_REPORT == msgIdByte) ? "DEFENCE_EVENT_REPORT" : "ALARM_EVENT_REPORT"));

                    // With no device entry, the report is dropped without an acknowledgement.
                    if (deviceBean == null) {
                        return true;
                    }

                    boolean isSwitchDefenceAlarm = false;

                    AlarmEvent alarmEvent = new AlarmEvent();

                    // msgFormatWell both sets the acknowledgement result and gates all further
                    // processing.
                    boolean msgFormatWell = alarmEvent.setFormatParams(passThroughMsgBody);

                    CurrencyResponse currencyResponse = new CurrencyResponse();

                    // Every defence or alarm report is acknowledged, under the report's own index,
                    // before it is processed. The result is 0 when the body parsed and 1 when it did not.
                    if (currencyResponse.setAll(getMsgIndexFromPassThroughMsgHead(passThroughMsgHeader), msgIdByte, msgFormatWell ? (byte) 0 : (byte) 1)) {
                        sendCurrencyResponseMsgToDevice(devId, deviceBean.getPassword(), currencyResponse, true, null);
                    }



                    SystemLog.out("-------------dealMsgFromDevice msgFormatWell:msgFormatWell isContactReciveAlarm:");

                    if (msgFormatWell) {
                        Byte defenceAreaIndex = alarmEvent.getDefenceAreaIndex(0);
                        // Every defence report counts as a switch, as does an alarm report whose
                        // first area index is valid and whose event code AlarmType classifies as a
                        // switch.
                        isSwitchDefenceAlarm = (MessageId.DEFENCE_EVENT_REPORT == msgIdByte) || ((null != defenceAreaIndex) && isDefenceAreaNumValid(defenceAreaIndex) && AlarmType.isSwitchDefenceAlarm(alarmEvent.getEventCode()));

                        if (isSwitchDefenceAlarm) {
                            // After an arm or disarm report, the device is queried again. Its
                            // RESPONSE_QUERY_DEVICE reply updates the stored protect status.
                            getDeviceStatus(devId, deviceBean.getPassword());
                        }

                        SystemLog.out("-------------dealMsgFromDevice to report alarm event defenceAreaIndex:" + byteToHex(defenceAreaIndex) + " isSwitchDefenceAlarm:" + isSwitchDefenceAlarm);

                        byte[] defenceAreas = alarmEvent.getDefenceAreas();

                        for (byte b : defenceAreas) {
                            SystemLog.out("------defenceareas contactId:" + devId + " b:" + byteToHex(b));
                        }

                        // The event code is passed unsigned, so byte 0x81 arrives as 129, together
                        // with the first two defence area entries.
                        KlxSmartApplication.app.getP2pListener().v29Allarming(devId, (int) (alarmEvent.getEventCode() & 0xff), defenceAreas[0], defenceAreas[1]);

                        Intent intent = new Intent();
                        intent.setAction("com.telromex.unialarm.DEFENCE_29");
                    }
                    // A report returns true whether or not its body parsed.
                    return true;
                case MessageId.RESPONSE_CONTROL_DEVICE:
                    SystemLog.out("-----------------RESPONSE_CONTROL_DEVICE");


                    for (byte b : passThroughMsgBody) {

                    }

                    // Stays true unless a code-learning reply carries result 1. It decides whether
                    // the tag entry is removed at the end.
                    boolean responseWell = true;

                    DeviceControlResponse deviceControlResponse = new DeviceControlResponse(passThroughMsgBody);

                    byte cmd = deviceControlResponse.getCmd();
                    Byte retValByte = deviceControlResponse.getParam();


                    // The switch runs on the unsigned command value.
                    switch (cmd & 0xff) {
                        case DeviceControl.Cmd.SW_OFF_DEFENCE_AREA:
                            SystemLog.out("----------------------撤防");

                            // The device entry is known to be non-null here, because of the early
                            // return at the top, so the stored protect status becomes "0".
                            if (oldDeviceBean != null) {
                                oldDeviceBean.setProtectStatus("0");
                            }

                            Intent intentOFF = new Intent();
                            intentOFF.setAction("com.telromex.unialarm.vRetGetIndexFriendStatus2");
                            intentOFF.putExtra("defenceStatus", 0);
                            intentOFF.putExtra("id", devId);
                            KlxSmartApplication.app.sendBroadcast(intentOFF);

                            break;
                        // Arming sends two broadcasts with different actions, both carrying
                        // defenceStatus 1 and the device id.
                        case DeviceControl.Cmd.SW_ON_DEFENCE_AREA:
                            SystemLog.out("----------------------布放");

                            if (oldDeviceBean != null) {
                                oldDeviceBean.setProtectStatus("1");
                            }

                            Intent intentON = new Intent();
                            intentON.setAction("com.telromex.unialarm.vRetGetIndexFriendStatus29");
                            intentON.putExtra("id", devId);
                            intentON.putExtra("defenceStatus", 1);
                            KlxSmartApplication.app.sendBroadcast(intentON);

                            Intent intent11 = new Intent();
                            intent11.setAction("com.telromex.unialarm.vRetGetIndexFriendStatus1");
                            intent11.putExtra("defenceStatus", 1);
                            intent11.putExtra("id", devId);
                            KlxSmartApplication.app.sendBroadcast(intent11);

                            break;
                        case DeviceControl.Cmd.SW_ON_ALARM_OUTPUT:
                            SystemLog.out("----------------------DeviceControl.Cmd.SW_ON_ALARM_OUTPUT");
                            break;
                        case DeviceControl.Cmd.SW_OFF_ALARM_OUTPUT:
                            SystemLog.out("----------------------DeviceControl.Cmd.SW_OFF_ALARM_OUTPUT");
                            break;
                        // These five cases fall through into the shared block below, and each logs
                        // the lines of the cases after it. A REMOTE_CODE reply therefore writes
                        // five log lines before broadcasting.
                        case DeviceControl.Cmd.REMOTE_CODE:
                            SystemLog.out("----------------------DeviceControl.Cmd.REMOTE_CODE");
                        case DeviceControl.Cmd.SENSOR_CODE:
                            SystemLog.out("----------------------DeviceControl.Cmd.SENSOR_CODE");
                        case DeviceControl.Cmd.SET_PRESET_POS:
                            SystemLog.out("----------------------DeviceControl.Cmd.SET_PRESET_POS");
                        case DeviceControl.Cmd.DELETE_PRESET_POS:
                            SystemLog.out("----------------------DeviceControl.Cmd.DELETE_PRESET_POS");
                        case DeviceControl.Cmd.GET_PRESET_POS: {
                            SystemLog.out("----------------------DeviceControl.Cmd.GET_PRESET_POS");
                            Intent controlReplyIntent = new Intent();
                            // The echoed index is masked, so the same unsigned value keys the tag
                            // map and the two index maps.
                            Integer msgIndex = deviceControlResponse.getMsgIndex() & 0xff;
                            // The action is the tag recorded for the command. It is null when the
                            // command was sent without one.
                            controlReplyIntent.setAction(msgNumMsgTagStrMap.get(msgIndex & 0xff));
                            controlReplyIntent.putExtra(KEY_CONTACT_ID, devId);

                            if (null != retValByte) {
                                controlReplyIntent.putExtra("com.telromex.unialarmRET_CONTROL_DEVICE", retValByte.byteValue());
                                if ((cmd == DeviceControl.Cmd.REMOTE_CODE) || (cmd == DeviceControl.Cmd.SENSOR_CODE)) {
                                    // A code-learning reply with a result other than 1 gets the
                                    // recorded one-based area and device numbers, or -1 for each
                                    // if none were recorded. Both entries are then cleared. For
                                    // example, checkCode(SENSOR, 2, 3) yields the extras 3 and 4.
                                    if (retValByte.byteValue() != 1) {
                                        Integer defenceAreaNum = msgNumDefenceIndexMap.get(msgIndex);
                                        Integer deviceNum = msgNumDeviceIndexMap.get(msgIndex);

                                        defenceAreaNum = (defenceAreaNum != null) ? defenceAreaNum : -1;
                                        deviceNum = (deviceNum != null) ? deviceNum : -1;

                                        controlReplyIntent.putExtra(KEY_DEFENCE_INDEX, (int)defenceAreaNum);
                                        controlReplyIntent.putExtra(KEY_DEVICE_INDEX, (int)deviceNum);

                                        msgNumDefenceIndexMap.remove(msgIndex);
                                        msgNumDeviceIndexMap.remove(msgIndex);
                                    } else {
                                        // keep the tag for further code-learning responses
                                        responseWell = false;
                                    }
                                }
                            }

                            KlxSmartApplication.app.sendBroadcast(controlReplyIntent);
                            break;
                        }

                        // DELETE_REMOTE_CODE falls into DELETE_SENSOR_CODE.
                        case DeviceControl.Cmd.DELETE_REMOTE_CODE:
                            SystemLog.out("----------------------DeviceControl.Cmd.DELETE_REMOTE_CODE");
                        case DeviceControl.Cmd.DELETE_SENSOR_CODE: {
                            SystemLog.out("----------------------DeviceControl.Cmd.DELETE_SENSOR_CODE");

                            // Outside a whole-area delete, every reply is broadcast. During one,
                            // || skips the increment unless the flag is set, so replies one to
                            // seven only bump the counter and the eighth broadcasts once, using
                            // the action of its own message's tag.
                            if (!deletingCheckCodeOfOneDefence || (8 == ++deletedCheckCodeOfOneDefenceCnt)) {
                                Intent deleteReplyIntent = new Intent();
                                deleteReplyIntent.setAction(msgNumMsgTagStrMap.get(deviceControlResponse.getMsgIndex() & 0xff));
                                deleteReplyIntent.putExtra(KEY_CONTACT_ID, devId);

                                if (null != retValByte) {
                                    deleteReplyIntent.putExtra("com.telromex.unialarmRET_CONTROL_DEVICE", retValByte.byteValue());
                                }

                                // The eighth reply ends the whole-area delete and reports the
                                // caller-set area index. The index itself is left as it is.
                                if (deletingCheckCodeOfOneDefence) {
                                    deletingCheckCodeOfOneDefence = false;
                                    deletedCheckCodeOfOneDefenceCnt = 0;
                                    deleteReplyIntent.putExtra(KEY_DEFENCE_INDEX, defenceIndexOfDeleteCheckCode);
                                }

                                KlxSmartApplication.app.sendBroadcast(deleteReplyIntent);
                            }

                            break;
                        }

                        case DeviceControl.Cmd.REFRESH_TIME:
                            SystemLog.out("----------------------DeviceControl.Cmd.REFRESH_TIME");
                            break;
                        default:
                            break;
                    }

                    // The recorded tag is dropped after the reply was handled, including for the
                    // seven silent delete replies and for commands with no case of their own.
                    if (null != msgNumMsgTagStrMap && responseWell) {
                        msgNumMsgTagStrMap.remove(deviceControlResponse.getMsgIndex() & 0xff);
                    }

                    return true;
                case MessageId.RESPONSE_QUERY_DEVICE:
                    SystemLog.out("------------------查询终端应答");
                    GetDeviceStatusResponse getDeviceStatusResponse = new GetDeviceStatusResponse();

                    // The status reply is broadcast with a fixed action only when the body parses.
                    if (getDeviceStatusResponse.setFormatParams(passThroughMsgBody)) {

                        boolean defence = getDeviceStatusResponse.getDefenceStatusInBool();

                        int defenceStatus = defence ? 1 : 0;

                        // Stores "1" when armed and "0" otherwise on the device's entry in
                        // StateDatas.
                        oldDeviceBean.setProtectStatus(String.valueOf(defenceStatus));

                        Intent statusIntent = new Intent();
                        statusIntent.putExtra("defenceStatus", defenceStatus);
                        statusIntent.setAction("com.telromex.unialarm.vRetGetIndexFriendStatus29");
                        statusIntent.putExtra("id",devId);
                        KlxSmartApplication.app.sendBroadcast(statusIntent);

                        SystemLog.out("-------------查询结果=" + defenceStatus);
                    }

                    // The entry is removed by the response index even when parsing failed.
                    if (null != msgNumMsgTagStrMap) {
                        msgNumMsgTagStrMap.remove(getDeviceStatusResponse.getResponseIndex() & 0xff);
                    }
                    return true;
                case MessageId.RESPONSE_GET_HISTORY_ALARM:
                    SystemLog.out("-----------------dealMsgFromDevice RESPONSE_GET_HISTORY_ALARM");

                    // With no tag map the reply is ignored.
                    if (null == msgNumMsgTagStrMap) {
                        return true;
                    }
                    GetHistoryAlarmEventResponse getHistoryAlarmEventResponse = new GetHistoryAlarmEventResponse();

                    boolean historyFormatWell = getHistoryAlarmEventResponse.setFormatParams(passThroughMsgBody);

                    Integer getHistoryAlarmEventResponseIndex = getHistoryAlarmEventResponse.getResponseIndex() & 0xff;

                    // Nothing is broadcast when parsing failed or the event list is null.
                    if (historyFormatWell && (getHistoryAlarmEventResponse.getHistoryAlarmEvents() != null)) {
                        SystemLog.out("---------------dealMsgFromDevice will creat AlarmRecord");

                        List<HistoryAlarmEvent> historyAlarmEvents = getHistoryAlarmEventResponse.getHistoryAlarmEvents();
                        List<AlarmRecord> alarmRecords = new ArrayList<>();
                        for (HistoryAlarmEvent historyAlarmEvent : historyAlarmEvents) {
                            // Events with no first defence area index are left out of alarmRecords
                            // but stay in the Parcelable array added below.
                            Byte defenceIdx = historyAlarmEvent.getDefenceAreaIndex(0);
                            if (defenceIdx != null) {
                                AlarmRecord alarmRecord = new AlarmRecord();
                                // The channel string puts camera 0 in the high nibble and the area
                                // in the low one, so area 5 becomes "00000101".
                                alarmRecord.alarmChannel = getChannelAndDefenceAreaIndexString((byte)0, defenceIdx);
                                alarmRecord.alarmTime = ALARM_RECORD_DATE_FORMAT.format(historyAlarmEvent.getEventDateAndTimeInDate());
                                alarmRecord.alarmType = historyAlarmEvent.getEventCode() & 0xff;
                                alarmRecord.setDeviceno(devId);
                                alarmRecords.add(alarmRecord);

                                SystemLog.out("-----------------dealMsgFromDevice alarmRecord.alarmTime:" + alarmRecord.alarmTime + " in long:" + historyAlarmEvent.getEventDateAndTimeInLong());
                            }
                        }


                        Intent intent = new Intent();
                        intent.setAction("com.telromex.unialarmRET_GET_ALARM_RECORD");
                        intent.putExtra("contactId", devId);
                        // The record list is an ArrayList passed as a Serializable extra. The
                        // count and the index are both sent unsigned.
                        intent.putExtra(KEY_HISTORY_ALARM_LIST, (ArrayList)alarmRecords);
                        int REPORT_EVENT_NUM = getHistoryAlarmEventResponse.getHistoryAlarmEventNum() & 0xff;
                        intent.putExtra(KEY_HISTORY_ALARM_NUM, REPORT_EVENT_NUM);
                        intent.putExtra(KEY_HISTORY_ALARM_INDEX, (int)getHistoryAlarmEventResponseIndex);


                        // The raw events also go out as a Parcelable array, so receivers can read
                        // either form.
                        intent.putExtra("com.telromex.unialarmRET_GET_HISTORY_ALARM", (Parcelable[]) historyAlarmEvents.toArray(new HistoryAlarmEvent[historyAlarmEvents.size()]));
                        SystemLog.out("-------------------------------dealMsgFromDevice RESPONSE_GET_HISTORY_ALARM intent.getAction:" + intent.getAction() + " alarmRecords.size:" + alarmRecords.size());
                        KlxSmartApplication.app.sendBroadcast(intent);

                        SystemLog.out("-------------------------------------dealMsgFromDevice RESPONSE_GET_HISTORY_ALARM ResponseIndex:" + getHistoryAlarmEventResponseIndex);
                    }

                    // The entry is removed even when parsing failed.
                    msgNumMsgTagStrMap.remove(getHistoryAlarmEventResponseIndex & 0xff);

                    return true;
                case MessageId.RESPONSE_GET_DEVICE_SINGLE_PARAM:
                    SystemLog.out("-------------RESPONSE_GET_DEVICE_SINGLE_PARAM");
                    // The body is parsed in the constructor, and the result is broadcast without
                    // any format check.
                    GetDeviceSingleParamResponse getDeviceSingleParamResponse = new GetDeviceSingleParamResponse(passThroughMsgBody);

                    List<DeviceSingleParam> deviceSingleParams = getDeviceSingleParamResponse.getDeviceSingleParams();
                    Intent singleParamIntent = new Intent();

                    // The action is the tag recorded for the request, looked up by the echoed
                    // response index.
                    singleParamIntent.setAction(msgNumMsgTagStrMap.get(getDeviceSingleParamResponse.getResponseIndex() & 0xff));
                    singleParamIntent.putExtra(KEY_CONTACT_ID, devId);
                    singleParamIntent.putParcelableArrayListExtra("com.telromex.unialarmRET_GET_DEVICE_SINGLE_PARAM", (ArrayList)deviceSingleParams);
                    KlxSmartApplication.app.sendBroadcast(singleParamIntent);

                    msgNumMsgTagStrMap.remove(getDeviceSingleParamResponse.getResponseIndex() & 0xff);

                    return true;
                case MessageId.RESPONSE_GET_DEVICE_MULTIPLE_PARAM:
                    SystemLog.out("----------------RESPONSE_GET_DEVICE_MULTIPLE_PARAM");

                    GetDeviceMultipleParamResponse getDeviceMultipleParamResponse = new GetDeviceMultipleParamResponse();
                    // A failed parse or a null list sends no broadcast, but the entry is still
                    // removed below.
                    if (getDeviceMultipleParamResponse.setFormatParams(passThroughMsgBody)) {
                        if (getDeviceMultipleParamResponse.getDeviceMultipleParams() != null) {
                            Intent multipleParamIntent = new Intent();

                            List<DeviceMultipleParam> deviceMultipleParams = getDeviceMultipleParamResponse.getDeviceMultipleParams();
                            multipleParamIntent.setAction(msgNumMsgTagStrMap.get(getDeviceMultipleParamResponse.getResponseIndex() & 0xff));

                            SystemLog.out("--------------------------" + msgNumMsgTagStrMap.get(getDeviceMultipleParamResponse.getResponseIndex() & 0xff));

                            multipleParamIntent.putExtra(KEY_CONTACT_ID, devId);
                            // The same parameters are attached twice: as a Parcelable array and as
                            // a parcelable ArrayList, under two different extra names.
                            multipleParamIntent.putExtra("com.telromex.unialarmRET_GET_DEVICE_MULTIPLE_PARAM2", (Parcelable[]) deviceMultipleParams.toArray(new DeviceMultipleParam[deviceMultipleParams.size()]));
                            multipleParamIntent.putParcelableArrayListExtra("com.telromex.unialarmRET_GET_DEVICE_MULTIPLE_PARAM", (ArrayList)deviceMultipleParams);
                            KlxSmartApplication.app.sendBroadcast(multipleParamIntent);
                        }
                    }

                    msgNumMsgTagStrMap.remove(getDeviceMultipleParamResponse.getResponseIndex() & 0xff);

                    return true;
                // A device acknowledgement first sends REFRESH_AV29 and then, with no break, falls
                // through to the server acknowledgement handling below.
                case MessageId.RESPONSE_DEVICE_CURRENCY:
                    SystemLog.out("------------------RESPONSE_DEVICE_CURRENCY");

                    Intent countIntent = new Intent();

                    countIntent.setAction("com.telromex.unialarm.REFRESH_AV29");

                    KlxSmartApplication.app.sendBroadcast(countIntent);
                case MessageId.RESPONSE_SERVER_CURRENCY:
                    CurrencyResponse currencyResponse1 = new CurrencyResponse(passThroughMsgBody);

                    byte responseMsgIdByte = currencyResponse1.getResponseMsgId();

                    // Only acknowledgements of SET_DEVICE_SINGLE_PARAM and
                    // SET_DEVICE_MULTIPLE_PARAM are routed to their tag. Other acknowledgements
                    // return true and keep their entries.
                    if (((responseMsgIdByte == MessageId.SET_DEVICE_SINGLE_PARAM) || (responseMsgIdByte == MessageId.SET_DEVICE_MULTIPLE_PARAM)) && (null != msgNumMsgTagStrMap)) {
                        Intent currencyResponseIntent = new Intent();

                        currencyResponseIntent.setAction(msgNumMsgTagStrMap.get(currencyResponse1.getResponseIndex() & 0xff));

                        currencyResponseIntent.putExtra(KEY_CONTACT_ID, devId);
                        currencyResponseIntent.putExtra("com.telromex.unialarmRET_CURRENCY_RESPONSE", (byte)(currencyResponse1.getResponseResult() & 0xff));
                        KlxSmartApplication.app.sendBroadcast(currencyResponseIntent);

                        msgNumMsgTagStrMap.remove(currencyResponse1.getResponseIndex() & 0xff);
                    }

                    return true;
                // Valid message ids with no case of their own are accepted without any action.
                default:
                    return true;
            }
        }

        // Reached when no message id could be read or the id is not valid.
        return false;
    }

    /**
     * Packs camNo into the high nibble and the area into the low nibble, then writes the byte as
     * an eight-character binary string. For example, camera 1 and area 3 give 0x13 = 19, which
     * becomes "00010011".
     */
    private static String getChannelAndDefenceAreaIndexString(byte camNo, byte defenceAreaIndex) {
        // Masking with 0xff keeps the value in 0..255, so a sign-extended byte cannot produce more
        // than eight digits.
        String alarmChannelBinaryStr = Integer.toBinaryString(((byte)((camNo << 4) | defenceAreaIndex) & 0xff) & 0xff);
        String preZero = "";

        if (null != alarmChannelBinaryStr) {
            // Left-pads with zeros up to eight digits. For example, "101" gets five zeros.
            int preZeroCnt = 8 - alarmChannelBinaryStr.length();
            for (int i = 0; i < preZeroCnt; i++) {
                preZero = preZero + "0";
            }
        }

        alarmChannelBinaryStr = preZero + alarmChannelBinaryStr;

        return alarmChannelBinaryStr;
    }

}
