/*
 * Stand-in for the P2P SDK's callback interfaces (com.p2p.core.P2PInterface), written from the
 * app's listeners: IP2P (ServceP2PListener) gets calls, video and alarm events; ISetting
 * (SettingListener) gets each device's answers to the settings calls of P2PHandler. An ACK_
 * callback tells whether a request reached the device: result 9997 done, 9998 no answer
 * (network), 9999 wrong password. The callback after it carries the device's answer.
 */
package com.p2p.core;

import java.util.ArrayList;

/**
 * Declares only two nested interfaces of abstract methods with no bodies, so it fixes just the
 * method names and parameter lists that the app's listeners must implement. Nothing here calls any
 * of these methods or shows when or on which thread they would be called.
 */
public class P2PInterface {

    public interface IP2P {

        void vRetPlayNumber(int i, int i1, int[] ints);

        void vReject(String s, int i, int i1, int i2, int i3);

        void vRetRTSPNotify(int i, String s);

        void vAllarming(String s, int type, boolean b, int iGroup, int iItem, boolean b1);

        void vAllarmingWitghTime(String s, int type, int option, int iGroup, int iItem,
                int imageCounts, String imagePath, String alarmCapDir, String videoPath,
                String sensorName, int deviceType);

        void vConnectReady(int i);

        void vAccept(int frameCount, int bps, int onLineState);

        void vRetPlayBackPos(int i0, int i1, int i2);

        void vRetPlayBackStatus(int i0, int i1);

        void vChangeVideoMask(int i0, int i1);

        void vRetPlaySize(int i, int i1, int i2, boolean isH264);

        void vRetPostFromeNative(int i, int i1, int i2, int i3, String s, int i4);

        void vCalling(boolean isIpCall, String to, int avChannel, int callType);

        void vRecvAudioVideoData(byte[] bytes, int i, int i1, long l, byte[] bytes1, int i2,
                long l1);

        void vRetNewSystemMessage(int i, int i1);

        void vRetUserData(int i, byte b, byte b1, int[] ints);

        void vGXNotifyFlag(int i);
    }

    public interface ISetting {

        void vRetMessage(String s, String s1);

        void ACK_vRetCustomCmd(int msgId, int result);

        void vRetSysMessage(String s);

        void vRetCustomCmd(int i, int i1, byte[] bytes);

        void ACK_vRetSetNpcSettingsNetType(int msgId, int result);

        void vRetSetNetTypeResult(int i);

        void vRetGetNetTypeResult(int i);

        void ACK_vRetGetNpcSettings(String contactId, int msgId, int result);

        void ACK_vRetGetDefenceStates(String contactId, int msgId, int result);

        void ACK_vRetGetRecordFileList(int msgId, int result);

        void vRetGetRecordFiles(String[] strings, byte b, byte b1);

        void ACK_vRetSetDevicePassword(int msgId, int result);

        void ACK_vRetCheckDevicePassword(int msgId, int result, String contactId);

        void vRetSetDevicePasswordResult(int i);

        void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int result);

        void vRetSetVideoFormatResult(int i);

        void vRetGetVideoFormatResult(int i);

        void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int result);

        void vRetSetVolumeResult(int i);

        void vRetGetVideoVolumeResult(int i);

        void ACK_vRetGetDeviceTime(int msgId, int result);

        void ACK_vRetSetDeviceTime(int msgId, int result);

        void vRetSetDeviceTimeResult(int i);

        void vRetGetDeviceTimeResult(String s);

        void ACK_vRetGetDeviceVersion(int msgId, int result, int value);

        void vRetGetDeviceVersion(int i, String s, int i1, int i2, int i3, int i4);

        void vRetCheckDeviceUpdate(String s, int i, String s1, String s2);

        void vRetDoDeviceUpdate(String s, int i, int i1);

        void ACK_vRetCheckDeviceUpdate(int msgId, int result);

        void ACK_vRetDoDeviceUpdate(int msgId, int result);

        void ACK_vRetCancelDeviceUpdate(int msgId, int result);

        void vRetCancelDeviceUpdate(int i);

        void ACK_vRetSetAlarmEmail(int msgId, int result);

        void ACK_vRetGetAlarmEmail(int msgId, String contactId, int result);

        void vRetAlarmEmailResult(int i, String s);

        void vRetAlarmEmailResultWithSMTP(int i, String s, int i1, byte b, String[] strings,
                byte b1);

        void ACK_vRetSetNpcSettingsMotion(int msgId, String contactId, int result);

        void vRetSetMotionResult(int i, int i1);

        void vRetGetMotionResult(int i, int i1);

        void ACK_vRetSetNpcSettingsBuzzer(int msgId, String contactId, int result);

        void vRetGetBuzzerResult(int i);

        void vRetSetBuzzerResult(int i);

        void ACK_vRetSetNpcSettingsRecordType(int msgId, int result);

        void vRetGetRecordTypeResult(int i);

        void vRetSetRecordTypeResult(int i);

        void ACK_vRetSetNpcSettingsRecordTime(int msgId, int result);

        void vRetGetRecordTimeResult(int i);

        void vRetSetRecordTimeResult(int i);

        void ACK_vRetSetNpcSettingsRecordPlanTime(int msgId, int result);

        void vRetGetRecordPlanTimeResult(String s);

        void vRetSetRecordPlanTimeResult(int i);

        void ACK_vRetSetDefenceArea(int msgId, int result);

        void ACK_vRetClearDefenceAreaState(int msgId, int result);

        void vRetClearDefenceAreaState(int i);

        void ACK_vRetGetDefenceArea(int msgId, int result);

        void vRetDefenceAreaResult(int i, ArrayList<int[]> list, int i1, int i2);

        void ACK_vRetGetWifiList(int msgId, int result);

        void vRetWifiResult(int i, int i1, int i2, int[] ints, int[] ints1, String[] strings);

        void ACK_vRetSetWifi(int msgId, int result);

        void ACK_vRetGetAlarmBindId(int msgId, int result);

        void ACK_vRetSetAlarmBindId(int msgId, String contactId, int result);

        void vRetBindAlarmIdResult(int i, int i1, int maxCount, String[] strings);

        void ACK_vRetSetRemoteDefence(String contactId, int msgId, int result);

        void ACK_vRetSetRemoteRecord(int msgId, int result);

        void vRetGetRemoteDefenceResult(String s, int i);

        void vRetGetRemoteRecordResult(int i, int i1);

        void vRetSetRemoteRecordResult(int i);

        void ACK_vRetSetInitPassword(int msgId, int result);

        void vRetSetInitPasswordResult(int i);

        void ACK_vRetMessage(int msgId, int result);

        void ACK_vRetSetImageReverse(int msgId, int result);

        void vRetSetImageReverse(int i);

        void vRetGetImageReverseResult(int i);

        void ACK_vRetSetInfraredSwitch(int msgId, int result);

        void vRetGetInfraredSwitch(int i, int i1);

        void vRetSetInfraredSwitch(int i);

        void ACK_vRetSetWiredAlarmInput(int msgId, int result);

        void ACK_vRetSetWiredAlarmOut(int msgId, int result);

        void ACK_vRetSetAutomaticUpgrade(int msgId, int result);

        void vRetGetWiredAlarmInput(int i);

        void vRetGetWiredAlarmOut(int i);

        void vRetGetAutomaticUpgrade(int i);

        void vRetSetWiredAlarmInput(int i);

        void vRetSetWiredAlarmOut(int i);

        void vRetSetAutomaticUpgrade(int i);

        void ACK_VRetSetVisitorDevicePassword(int msgId, int result);

        void vRetSetVisitorDevicePassword(int i);

        void ACK_vRetSetTimeZone(int msgId, int result);

        void vRetGetTimeZone(int i);

        void vRetSetTimeZone(int i);

        void ACK_vRetGetSDCard(int msgId, int result);

        void ACK_vRetSdFormat(int msgId, int result);

        void ACK_vRetSetGPIO(int msgId, int result);

        void ACK_vRetSetGPIO1_0(int msgId, int result);

        void ACK_vRetSetPreRecord(int msgId, int result);

        void ACK_vRetGetSensorSwitchs(int msgId, int result);

        void ACK_vRetSetSensorSwitchs(int msgId, int result);

        void ACK_vRetGetAlarmCenter(int msgId, int result);

        void ACK_vRetSetAlarmCenter(int msgId, int result);

        void ACK_VRetGetNvrIpcList(int msgId, int result);

        void ACK_VRetGetNvrInfo(String contactId, int msgId, int result);

        void ACK_OpenDoor(int msgId, int result);

        void ACK_vRetGetFTPInfo(int msgId, int result);

        void ACK_vRetGetPIRLight(int msgId, int result);

        void ACK_vRetSetPIRLight(int msgId, int result);

        void ACK_vRetGetDefenceWorkGroup(int msgId, int result);

        void ACK_VRetGetPresetPos(int msgId, int result);

        void ACK_VRetSetKeepClient(String contactId, int msgId, int result);

        void ACK_VRetGetLed(String contactId, int msgId, int result);

        void vRetGetAudioDeviceType(int i);

        void vRetGetPreRecord(int i);

        void vRetGetSensorSwitchs(int i, ArrayList<int[]> list);

        void vRetSetRemoteDefenceResult(String s, int i);

        void vRetGetSdCard(int i, int i1, int i2, int i3);

        void VRetGetUsb(int i, int i1, int i2, int i3);

        void vRetSdFormat(int i);

        void vRetSetGPIO(int i);

        void vRetSetPreRecord(int i);

        void vRetSetSensorSwitchs(int i);

        void vRecvSetLAMPStatus(String s, int i);

        void vACK_RecvSetLAMPStatus(int msgId, int result);

        void vRecvGetLAMPStatus(String s, int i);

        void vRetPresetMotorPos(byte[] bytes);

        void vRetDefenceSwitchStatus(int i);

        void vRetDefenceSwitchStatusResult(byte[] bytes);

        void vRetAlarmPresetMotorPos(byte[] bytes);

        void vRetIpConfig(byte[] bytes);

        void vRetGetAlarmCenter(int i, int i1, String s, int i2, String s1);

        void vRetSetAlarmCenter(int i);

        void vRetDeviceNotSupportAlarmCenter();

        void vRetNPCVistorPwd(int i);

        void vRetDeleteDeviceAlarmID(String s, int i, int i1);

        void vRetDeviceLanguege(int i, int i1, int i2, int[] ints);

        void vRetFocusZoom(String s, int i);

        void vRetGetAllarmImage(int i, String s, int i1);

        void vRetFishEyeData(int i, byte[] bytes, int i1);

        void vRetGetNvrIpcList(String s, String[] strings, int i);

        void vRetSetWifiMode(String s, int i);

        void vRetAPModeSurpport(String s, int i);

        void vRetDeviceType(String s, int i, int i1);

        void vRetNVRInfo(int i, byte[] bytes, int i1);

        void vRetGetFocusZoom(String s, int i, int i1);

        void vRetSetFocusZoom(String s, int i, int i1);

        void vRetSetGPIO(String s, int i);

        void vRetGetGPIO(String s, int i, int i1);

        void vRetGetDefenceWorkGroup(String s, byte[] bytes);

        void vRetSetDefenceWorkGroup(String s, byte[] bytes);

        void vRetFTPConfigInfo(String s, byte[] bytes);

        void vRetGPIOStatus(String s, byte[] bytes);

        void vRecvSetGPIOStatus(String s, byte[] bytes);

        void vRetGetDefenceSwitch(int i);

        void vRetSetDefenceSwitch(int i);

        void vRetDefenceAreaName(String s, byte[] bytes);

        void vRetGetPIRLightControl(int i);

        void vRetFishInfo(String s, byte[] bytes);

        void vRetGetAutoSnapshotSwitch(int i);

        void vRetSetAutoSnapshotSwitch(int i);

        void vRecvGetPrepointSurpporte(String s, int i);

        void vRetGetMotionSensResult(int i);

        void vRetSetMotionSensResult(int i);

        void vRetVideoQuality(String s, byte[] bytes);

        void vRetGetIndexFriendStatus(int i, String[] strings, int[] ints, int[] ints1,
                int[] ints2, int[] ints3, int[] ints4, byte b, long[] longs, int[][] ints5,
                int[][] ints6, int[] ints7, short[] shorts);

        void vRetGetIRLEDResult(int i);

        void vRetSetIRLEDResult(String s, int i);

        void vRetGetApIsWifiSetting(String s, byte[] bytes);

        void vRetSetApStaWifiInfo(String s, byte[] bytes);

        void vRetGetLEDResult(String s, int i);

        void vRetSetLEDResult(String s, int i);

        void vRetSetApStart(String s, int i);

        void vRetLockInfo(String s, byte[] bytes);

        void vRetGroupMessage(String s, int i, int i1, byte[] bytes, int i2, int i3);

        void vRetGroupMessageAck(String s, int i, int i1);

        void ACK_VRetSetLed(String contactId, int msgId, int result);

        void ACK_vResult(String contactId, int result);

        void ACK_vRetGetApIsWifiSetting(String contactId, int msgId, int result);

        void ACK_vRetGetGarageLight(String contactId, int result);

        void ACK_vRetGetLockInfo(String contactId, int msgId, int result);

        void ACK_vRetGetVideoQuality(int msgId, int result);

        void ACK_vRetGuardSetting(String contactId, int result);

        void ACK_vRetSetApStaWifiInfo(String contactId, int msgId, int result);

        void ACK_vRetSetApStart(String contactId, int msgId, int result);

        void ACK_vRetSetBodyDetection(String contactId, int result);

        void ACK_vRetSetDoubleCameraZoom(String contactId, int result);

        void ACK_vRetSetDownloadVideoQuality(String contactId, int result);

        void ACK_vRetSetGarageLight(String contactId, int result);

        void ACK_vRetSetGuardPlan(String contactId, int result);

        void ACK_vRetSetHumanLocationSwitch(String contactId, int result);

        void ACK_vRetSetLEDStatus(String contactId, int msgId, int result);

        void ACK_vRetSetLockInfo(String contactId, int msgId, int result);

        void ACK_vRetSetNightColorSupport(String contactId, int result);

        void ACK_vRetSetNpcSettingsMotionSens(int msgId, String contactId, int result);

        void ACK_vRetSetObjectTracking(String contactId, int result);

        void ACK_vRetSetRedBlueAlarmLight(String contactId, int result);

        void ACK_vRetSetRedLight(String contactId, int result);

        void ACK_vRetSetSpecialAlarmSound(String contactId, int result);

        void ACK_vRetSetUpdateId(String contactId, int msgId, int result);

        void ACK_vRetSetUploadCloudPlayback(String contactId, int result);

        void ACK_vRetSetVideoQuality(int msgId, int result);

        void ACK_vRetSetVisitorUnlock(String contactId, int result);

        void ACK_vRetSetWhiteAlarmLight(String contactId, int result);

        void ACK_vRetUploadImageCloud(String contactId, int result);

        void ACK_vRetWarmLightSetting(String contactId, int result);

        void vPostLogFromNative(int i, String s, String s1);

        void vRectHideSDCardInfo(String s, int i);

        void vRectHumanLocationSwitch(String s, int i);

        void vRectShowUploadImageCloud(String s, int i);

        void vRet4GBindStatus(String s, byte b);

        void vRetAuthManageMsgNotify(long l, byte b, byte[] bytes, int i);

        void vRetBodyDetectData(byte b, int i, int i1, short[] shorts, short[] shorts1,
                short[] shorts2, short[] shorts3);

        void vRetClearAllFiles(String s);

        void vRetDefenceFrag(String s, int i);

        void vRetDeviceNotSupport(String s);

        void vRetDoubleCameraZoom(String s, int i);

        void vRetFgP2PNotifyAppUpdate(int i, byte[] bytes, int i1);

        void vRetGet4GModuleVersion(String s, byte[] bytes);

        void vRetGetAlarmInterval(String s, int i);

        void vRetGetBodyDetection(String s, int i);

        void vRetGetDeviceIPInfo(String s, byte[] bytes);

        void vRetGetDownloadVideoQuality(String s, int i);

        void vRetGetFriendStatus(int i, String[] strings, int[] ints, int[] ints1, boolean b);

        void vRetGetHaveRecordDays(String s, byte[] bytes);

        void vRetGetLockState(String s, int i);

        void vRetGetNightColorSupport(String s, int i);

        void vRetGetObjectTracking(String s, int i);

        void vRetGetRTSPResult(String s, int i);

        void vRetGetScheduleDefence(String s, int i);

        void vRetGetSupportAddSensor(String s, int i);

        void vRetGetSupportSetVisitorUnlock(String s, int i);

        void vRetGetWhiteLightState(String s, int i);

        void vRetGetWhiteLightSupport(String s, int i);

        void vRetGroupMessageOver();

        void vRetGuardPlan(String s, byte[] bytes);

        void vRetGuardSetting(String s, byte[] bytes);

        void vRetHttpProxyResp(byte[] bytes, int i, int i1, int i2);

        void vRetHxstPresetMotorPos(byte[] bytes);

        void vRetLoginAnother(int i);

        void vRetNPCSettings(int i, int i1, int[] ints, int[] ints1);

        void vRetObjectTrackingSplite(String s, int i);

        void vRetOfflineGroupMessage(String s, int i, int i1, byte[] bytes, int i2, int i3);

        void vRetRTSPType_M3(String s, int i);

        void vRetRedBlueAlarmLightSetting(String s, int i);

        void vRetRedLightSetting(String s, int i);

        void vRetRemoteReboot(String s, int i);

        void vRetRetGarageLightStatus(String s, byte[] bytes);

        void vRetSetAlarmInterval(String s, int i);

        void vRetSetObjectTracking(String s, int i);

        void vRetSetRTSPPWD(String s, int i);

        void vRetSetRTSPResult(String s, int i);

        void vRetSetRedBlueAlarmLight(String s, int i);

        void vRetSetScheduleDefence(String s, int i);

        void vRetSetSpecialAlarmSound(String s, int i);

        void vRetSetVisitorUnlock(String s, int i);

        void vRetSetWhiteAlarmLight(String s, int i);

        void vRetSetWhiteLight(String s, int i);

        void vRetSetWhiteLightSchedule(String s, int i);

        void vRetSpecialAlarmSoundSetting(String s, int i);

        void vRetSupport443DoorBell(String s, int i);

        void vRetSystemMsgNotify(long l, int i, byte[] bytes, int i1);

        void vRetUploadCloudPlayback(String s, int i);

        void vRetWarmLightSetting(String s, int i);

        void vRetWhiteAlarmLightSetting(String s, int i);

        void vRetWhiteLightSchedule(String s, int i);

        void vRetWhiteLightScheduleTimeSetting(String s, byte[] bytes);
    }
}
