/*
 * Gathers string keys and a few integer result codes in one class, so every part of the app that
 * sends or receives them can share the same value. Nearly all keys are the app's package name, a
 * dot and a suffix; five use a different prefix. Each String here is a static final literal, which
 * Java treats as a compile-time constant and copies into every class that refers to it. Changing a
 * value therefore means recompiling those classes too. Two static nested classes group the
 * acknowledgement codes and the network-state keys.
 */
package com.telromex.unialarm;

public class BroadConstant {
    /**
     * Private, so nothing outside this class can see it; the constants below spell the same prefix
     * out literally rather than building on this field, so editing it changes none of them.
     */
    private static final String PACKAGE_NAME = "com.telromex.unialarm";

    /**
     * Keys are matched by exact string value, so no two constants may share a value, or their
     * events could not be told apart; every value in this class is currently distinct.
     */
    static final public String UPDATE_NAME = "com.telromex.unialarm.update_name";

    static final public String UPDATE_NAME_899 = "com.telromex.unialarm.update_name_899";


    static final public String NOTIFCATION = "com.telromex.unialarm.notifcation";

    static final public String MSG_COME = "com.telromex.unialarm.msg_come";

    static final public String DOOR_NOTIFCATION = "com.telromex.unialarm.door_notifcation";

    static final public String ADD_FINISH = "com.telromex.unialarm.add_finish";

    static final public String ALL_FINISH = "com.telromex.unialarm.all_finish";

    /**
     * This suffix is upper-case, unlike the lower-case suffixes above; string matching is
     * case-sensitive, so callers should use the constant rather than retype the text.
     */
    static final public String DEFENCE_29 = "com.telromex.unialarm.DEFENCE_29";
    static final public String ALARM_COME = "com.telromex.unialarm.ALARM_COME";
    static final public String ALARM_COME2 = "com.telromex.unialarm.ALARM_COME2";

    static final public String REFRESH_AV29 = "com.telromex.unialarm.REFRESH_AV29";

    static final public String CLOSE = "com.telromex.unialarm.close";

    static final public String ALARM = "com.telromex.unialarm.alarm";

    static final public String CHANGE_PASS_WORD = "com.telromex.unialarm.CHANGE_PASS_WORD";
    /**
     * This key and the next four use a different prefix from the rest, so a check on the package
     * prefix alone would not match them.
     */
    static final public String P2P_READY = "com.yoosee.P2P_READY";
    static final public String P2P_ACCEPT = "com.yoosee.P2P_ACCEPT";
    static final public String P2P_REJECT = "com.yoosee.P2P_REJECT";

    public static final String PLAYBACK_CHANGE_SEEK = "com.yoosee.PLAYBACK_CHANGE_SEEK";
    public static final String PLAYBACK_CHANGE_STATE = "com.yoosee.PLAYBACK_CHANGE_STATE";
    public static final String Pass_update = "com.telromex.unialarm.Pass_update";

    static final public String OPEN_NOCATION = "com.telromex.unialarm.OPEN_NOCATION";

    /**
     * ACK is a String key, while ACK_RESULT below holds int codes; they sit side by side but are
     * different types and are not interchangeable.
     */
    static final public String ACK = "com.telromex.unialarm.ack";

    /**
     * Four distinct int codes counting down from 9999 to 9996; because they differ, each can be
     * its own switch case label, and a new code needs a value not already taken.
     */
    public static class ACK_RESULT {
        static final public int ACK_PWD_ERROR = 9999;
        static final public int ACK_NET_ERROR = 9998;
        static final public int ACK_SUCCESS = 9997;
        static final public int ACK_INSUFFICIENT_PERMISSIONS = 9996;


    }

    static final public String isNeedUpdate = "com.telromex.unialarm.isNeedUpdate";



    /**
     * This base key and its variants ending 1, 2 and 29 are four separate strings, so matching the
     * base key does not match any suffixed one.
     */
    static final public String VRET_GET_INDEX_FRIEND_STATUS = "com.telromex.unialarm.vRetGetIndexFriendStatus";

    static final public String VRET_GET_INDEX_FRIEND_STATUS1 = "com.telromex.unialarm.vRetGetIndexFriendStatus1";
    static final public String VRET_GET_INDEX_FRIEND_STATUS2 = "com.telromex.unialarm.vRetGetIndexFriendStatus2";
    static final public String VRET_GET_INDEX_FRIEND_STATUS29 = "com.telromex.unialarm.vRetGetIndexFriendStatus29";
    static final public String CALL_STATE_IDLE = "com.telromex.unialarm.CALL_STATE_IDLE";
    static final public String CALL_STATE_RINGING = "com.telromex.unialarm.CALL_STATE_RINGING";

    static final public String VRETGET_VIDEO_FORMAT_RESULT = "com.telromex.unialarm.vRetGetVideoFormatResult";

    static final public String VRET_GET_VIDEO_VOLUME_RESULT = "com.telromex.unialarm.vRetGetVideoVolumeResult";

    static final public String VRETBIND_GET_ALARM_ID_RESULT = "com.telromex.unialarm.vRetBindGetAlarmIdResult";

    static final public String VRETBIND_SET_ALARM_ID_RESULT = "com.telromex.unialarm.vRetBindSetAlarmIdResult";

    /**
     * The GET inside this suffix is upper-case, so this exact mixed-case text is the key value.
     */
    static final public String VRET_GET_ALARM_EMAIL_RESULT = "com.telromex.unialarm.vRetGETAlarmEmailResult";
    static final public String VRET_GET_ALARM_EMAIL_RESULT2 = "com.telromex.unialarm.vRetGETAlarmEmailResult2";

    static final public String VRET_GET_ALARM_INFO = "com.telromex.unialarm.vRetGetAlarmInfo";

    static final public String VRET_SET_NET_TYPE_RESULT = "com.telromex.unialarm.vRetSetNetTypeResult";

    static final public String VRET_GET_RECORD_FILES = "com.telromex.unialarm.vRetGetRecordFiles";

    static final public String VRET_GET_SD_CARD = "com.telromex.unialarm.vRetGetSdCard";

    static final public String VRET_SD_FORMAT = "com.telromex.unialarm.vRetSdFormat";

    static final public String RET_SET_WIFI = "com.telromex.unialarm.RET_SET_WIFI";
    static final public String RET_GET_WIFI = "com.telromex.unialarm.RET_GET_WIFI";

    static final public String VRET_SET_RECORD_TIME_RESULT = "com.telromex.unialarm.vRetSetRecordTimeResult";

    static final public String VRET_GET_RECORD_TIME_RESULT = "com.telromex.unialarm.vRetGetRecordTimeResult";

    static final public String VRET_GET_RECORD_TYPE_RESULT = "com.telromex.unialarm.vRetGetRecordTypeResult";

    static final public String VRET_SET_RECORD_TYPE_RESULT = "com.telromex.unialarm.vRetSetRecordTypeResult";

    static final public String VRET_GET_RECORD_PLAN_TIME_RESULT = "com.telromex.unialarm.vRetGetRecordPlanTimeResult";

    static final public String VRET_SET_RECORD_PLAN_TIME_RESULT = "com.telromex.unialarm.vRetSetRecordPlanTimeResult";

    static final public String VRET_GET_NET_TYPE_RESULT = "com.telromex.unialarm.vRetGetNetTypeResult";

    static final public String VRET_GET_MOTION_SENS_RESULT = "com.telromex.unialarm.vRetGetMotionSensResult";

    static final public String VRET_SET_MOTION_RESULT = "com.telromex.unialarm.vRetSetMotionResult";

    /**
     * This suffix is all lower-case, unlike the camel-case suffixes around it; with case-sensitive
     * matching, only this exact text equals it.
     */
    static final public String VRET_GET_BUZZER_RESULT = "com.telromex.unialarm.vretgetbuzzerresult";

    static final public String VRET_SET_BUZZER_RESULT = "com.telromex.unialarm.vRetSetBuzzerResult";

    static final public String VRET_GET_MOTION_RESULT = "com.telromex.unialarm.vRetGetMotionResult";

    static final public String VRET_GET_REMOTE_RECORD_RESULT = "com.telromex.unialarm.vRetGetRemoteRecordResult";

    static final public String VRET_SET_REMOTE_RECORD_RESULT = "com.telromex.unialarm.vRetSetRemoteRecordResult";

    static final public String VRET_GET_IMAGE_REVERSE_RESULT = "com.telromex.unialarm.vRetGetImageReverseResult";

    static final public String VRET_CHECK_DEVICE_UPDATE = "com.telromex.unialarm.vRetCheckDeviceUpdate";

    static final public String VRET_CANCEL_DEVICE_UPDATE = "com.telromex.unialarm.vRetCancelDeviceUpdate";

    static final public String VRET_DO_DEVICE_UPDATE = "com.telromex.unialarm.vRetDoDeviceUpdate";

    static final public String VRET_GET_DEVICE_VERSION = "com.telromex.unialarm.vRetGetDeviceVersion";

    static final public String VRET_GET_DEFENCE_AREA_RESULT = "com.telromex.unialarm.vRetGetDefenceAreaResult";
    static final public String VRET_SET_DEFENCE_AREA_RESULT = "com.telromex.unialarm.vRetSetDefenceAreaResult";
    static final public String VRET_GET_DEVICE_TIME_RESULT = "com.telromex.unialarm.vRetGetDeviceTimeResult";
    static final public String ACK_vRetCheckDevicePassword = "com.telromex.unialarm.ACK_vRetCheckDevicePassword";
    static final public String VRET_SET_REMOTE_DEFENCE_RESULT = "com.telromex.unialarm.vRetSetRemoteDefenceResult";

    static final public String ACK_VRET_GET_RECORD_FILE_LIST = "com.telromex.unialarm.ACK_vRetGetRecordFileList";

    static final public String VRETSET_VISITOR_DEVICE_PASSWORD = "com.telromex.unialarm.vRetSetVisitorDevicePassword";

    static final public String VRET_SETINIT_PASSWO_RDRESULT = "com.telromex.unialarm.vRetSetInitPasswordResult";

    static final public String VRET_SET_DEVICE_PASSWORD_RESULT = "com.telromex.unialarm.vRetSetDevicePasswordResult";

    /**
     * Unlike VRET_SET_REMOTE_DEFENCE_RESULT above, whose suffix is camel case, this value repeats
     * the constant's own upper-case name; the two keys differ and must not be swapped.
     */
    static final public String VRET_SET_REMOTE_DEFENCE_RESULT2 = "com.telromex.unialarm.VRET_SET_REMOTE_DEFENCE_RESULT2";

    static final public String VRET_GET_REMOTE_DEFENCE = "com.telromex.unialarm.VRET_GET_REMOTE_DEFENCE";


    /**
     * The ACK_ keys for device time sit beside VRET_GET_DEVICE_TIME_RESULT, but each has its own
     * value, so a match on one never matches another.
     */
    static final public String ACK_VRET_SET_TIME_ZONE = "com.telromex.unialarm.ACK_vRetSetTimeZone";

    static final public String ACK_VRET_SET_DEVICE_TIME = "com.telromex.unialarm.ACK_vRetSetDeviceTime";

    static final public String ACK_VRET_GET_DEVICE_TIME = "com.telromex.unialarm.ACK_vRetGetDeviceTime";

    static final public String VRET_GET_TIME_ZONE = "com.telromex.unialarm.vRetGetTimeZone";

    static final public String ACK_VRETGET_NPC_SETTINGS = "com.telromex.unialarm.ACK_vRetGetNpcSettings";
    static final public String ACK_VRETSET_NPC_SETTINGS_VIDEOFORMAT = "com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoFormat";
    static final public String ACK_VRETSET_NPC_SETTINGS_VIDEOVOLUME = "com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoVolume";
    static final public String ACK_VRETSET_IMAGE_REVERSE = "com.telromex.unialarm.ACK_vRetSetImageReverse";
    static final public String ACK_VRETSET_REMOTE_DEFENCE = "com.telromex.unialarm.ACK_vRetSetRemoteDefence";

    /**
     * The infrared switch has three keys, one ACK_ key plus a get key and a set key, and all three
     * values are distinct.
     */
    static final public String ACK_VRET_SET_INFRARED_SWITCH = "com.telromex.unialarm.ACK_vRetSetInfraredSwitch";
    static final public String VRET_GET_INFRARED_SWITCH = "com.telromex.unialarm.vRetGetInfraredSwitch";
    static final public String VRET_SET_INFRARED_SWITCH = "com.telromex.unialarm.vRetSetInfraredSwitch";



    /**
     * Static nested holder, so its two keys are read as BroadConstant.NET_WORK.NET_WORK_ABLE
     * without creating any instance.
     */
    public static class NET_WORK{
        static final public String NET_WORK_ABLE = "com.telromex.unialarm.net_work_able";
        static final public String NET_WORK_UNABLE = "com.telromex.unialarm.net_work_unable";
    }


}
