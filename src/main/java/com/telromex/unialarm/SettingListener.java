/*
 * Relays results from the P2P device layer to the rest of the app as broadcasts, so screens never
 * implement the P2P callback interface themselves. Each callback is independent: it logs, copies
 * selected arguments into one or more Intents and sends them through KlxSmartApplication.app,
 * usually the specific action first and the shared ack action second. A few callbacks do more.
 * Custom command bytes go to AV29ControlProtocol. Record file names and Wi-Fi arrays are parsed
 * into bean lists. A successful remote-defence ACK calls getNpcSettings again, and friend-status
 * results update DeviceBean entries from StateDatas. The static defenceAreaNum is read only when a
 * clear-defence-area result arrives.
 */
package com.telromex.unialarm;

import android.content.Intent;
import android.util.Log;

import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.DeviceRecord;
import com.telromex.unialarm.entry.bean.DeviceVersion;
import com.telromex.unialarm.entry.bean.SDCard;
import com.telromex.unialarm.entry.bean.WifiBean;
import com.telromex.unialarm.utils.ByteUitls;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives every settings callback from the P2P layer and turns each one into an app-wide
 * broadcast through KlxSmartApplication.app. Nearly every ACK_ callback sends twice: once on its
 * own action and once on the shared "com.telromex.unialarm.ack" action, so one receiver can watch
 * all acknowledgements. Action strings and extra keys must match the receivers character for
 * character. Some actions have no dot after "com.telromex.unialarm" and some do. Callbacks with
 * empty or log-only bodies drop their data, and nothing is broadcast for them.
 */
public class SettingListener implements ISetting{

    String TAG = "SDK";
    /**
     * Defence area number attached to clear-defence-area results. It starts at -1, which
     * vRetClearDefenceAreaState treats as absent, and nothing in this class assigns it, so any
     * other value must be set from outside before the result arrives.
     */
    public static int defenceAreaNum = -1;
    /**
     * Logs only; both strings are discarded, so no receiver can learn of this message.
     */
    @Override
    public void vRetMessage(String s, String s1) {
        SystemLog.out("-------------------SettingListener-----vRetMessage");
    }

    /**
     * Unlike most ACK_ handlers this sends only on the shared ack action, with no action of its
     * own. msgId is dropped, so a receiver can't tell which custom command the result belongs to.
     */
    @Override
    public void ACK_vRetCustomCmd(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetCustomCmd:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);


    }

    @Override
    public void vRetSysMessage(String s) {
        SystemLog.out("-------------------SettingListener-----vRetSysMessage");
    }

    /**
     * The first int is passed on as its decimal string, for example 5 becomes "5", together with
     * the raw bytes. Interpretation of the bytes happens entirely in the AV29ControlProtocol
     * singleton.
     */
    @Override
    public void vRetCustomCmd(int i, int i1, byte[] bytes) {
        // bytes.length is read while the log line is built, so a null array throws here, before
        // the bytes reach the protocol handler.
        SystemLog.out("-------------------SettingListener-----vRetCustomCmd="+bytes.length+"  CMD="+ ByteUitls.bytes2hex01(bytes));
        AV29ControlProtocol.getInstance().dealMsgFromDevice(String.valueOf(i), bytes);
    }

    /**
     * The action has no dot before ACK_RET_SET_NET_TYPE. A receiver registered with a dot, as in
     * com.telromex.unialarm.ACK_RET_SET_NET_TYPE, would never match.
     */
    @Override
    public void ACK_vRetSetNpcSettingsNetType(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetNpcSettingsNetType");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmACK_RET_SET_NET_TYPE");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);

    }

    /**
     * The final set-network-type result, as opposed to the ACK above. It goes only to its own
     * dotted action, never to the shared ack action.
     */
    @Override
    public void vRetSetNetTypeResult(int result) {

        SystemLog.out("-------------------SettingListener-----vRetSetNetTypeResult");
        Intent intent =new Intent();

        intent.setAction("com.telromex.unialarm.vRetSetNetTypeResult");

        intent.putExtra("result",result);

        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The network type is sent under the key type, not result, so a receiver that reads result
     * gets the default value instead.
     */
    @Override
    public void vRetGetNetTypeResult(int type) {

        SystemLog.out("-------------------SettingListener-----vRetGetNetTypeResult");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetNetTypeResult");
        intent.putExtra("type",type);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Both broadcasts carry contactId as well as result, so a receiver of the shared ack action
     * can tell which device replied. Most other ACK handlers here omit it.
     */
    @Override
    public void ACK_vRetGetNpcSettings(String contactId, int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetGetNpcSettings="+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.putExtra("contactId",contactId);
        intent.setAction("com.telromex.unialarmACK_RET_GET_NPC_SETTINGS");
        KlxSmartApplication.app.sendBroadcast(intent);


        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.putExtra("contactId",contactId);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);


    }

    /**
     * Only two outcomes are forwarded: network error and password error. For any other result,
     * success included, nothing is broadcast here; the actual defence state arrives later through
     * vRetGetRemoteDefenceResult on the same action name.
     */
    @Override
    public void ACK_vRetGetDefenceStates(String contactId, int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetGetDefenceStates="+result);
        // A network error is reported as state 4 on the RET_GET_REMOTE_DEFENCE action, which is
        // the action that vRetGetRemoteDefenceResult uses for real device states. Receivers of
        // that action therefore see 4 mixed in with device states, and they can check for the
        // extra result key to tell the two apart.
        if (result == BroadConstant.ACK_RESULT.ACK_NET_ERROR) {
            Intent intent =new Intent();
            intent.putExtra("state",4);
            intent.putExtra("contactId",contactId);
            intent.putExtra("result",result);
            intent.setAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");
            KlxSmartApplication.app.sendBroadcast(intent);
            Intent ackIntent =new Intent();
            ackIntent.putExtra("state",4);
            ackIntent.putExtra("contactId",contactId);
            ackIntent.setAction("com.telromex.unialarm.ack");
            ackIntent.putExtra("result",result);
            KlxSmartApplication.app.sendBroadcast(ackIntent);
        } else if (result == BroadConstant.ACK_RESULT.ACK_PWD_ERROR) {
            Intent intent =new Intent();
            intent.putExtra("state",3);
            intent.putExtra("contactId",contactId);
            intent.putExtra("result",result);
            intent.setAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");
            KlxSmartApplication.app.sendBroadcast(intent);
            Intent ackIntent =new Intent();
            ackIntent.putExtra("state",3);
            ackIntent.putExtra("contactId",contactId);
            ackIntent.setAction("com.telromex.unialarm.ack");
            ackIntent.putExtra("result",result);
            KlxSmartApplication.app.sendBroadcast(ackIntent);
        }
    }

    /**
     * The acknowledgement only; the file names themselves come later through vRetGetRecordFiles.
     */
    @Override
    public void ACK_vRetGetRecordFileList(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetGetRecordFileList:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarm.ACK_vRetGetRecordFileList");
        KlxSmartApplication.app.sendBroadcast(intent);
        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Builds one DeviceRecord per returned name, then broadcasts both the parsed list and the raw
     * names array. Every name must contain a slash and at least three underscore-separated fields
     * after it, with a space inside the third field; otherwise an index lookup throws and no
     * broadcast is sent for the whole batch.
     */
    @Override
    public void vRetGetRecordFiles(String[] names, byte option, byte option1) {
        SystemLog.out("-------------------SettingListener-----vRetGetRecordFiles");
        List<DeviceRecord> list = new ArrayList<DeviceRecord>();
        for(int i = 0; i < names.length ; i++){
            String name = names[i];
            // Only the segment after the first slash is parsed, so for "dir/A_B_(C 12)"
            // pathParts[1] is "A_B_(C 12)". A name with further slashes keeps only its second
            // segment here.
            String[] pathParts = name.split("/");
            String[] nameParts = pathParts[1].split("_");
            // Both parentheses are removed from the third field, so "(C 12)" becomes "C 12" before
            // it is split on whitespace.
            nameParts[2] = nameParts[2].replace(")","");
            nameParts[2] = nameParts[2].replace("(","");
            // Splitting "C 12" on runs of whitespace gives ["C", "12"], and only index 1 is kept.
            // Without a space in the field the array has one element and sizeParts[1] throws.
            String[] sizeParts = nameParts[2].split("\\s+");
            // For "dir/A_B_(C 12)" the record gets "A", "B", "12" and the full original name,
            // which keeps the full path available for later requests.
            DeviceRecord deviceRecord = new DeviceRecord(nameParts[0],nameParts[1],sizeParts[1],name);
            SystemLog.out("----------------deviceRecord="+deviceRecord.toString());
            list.add(deviceRecord);
        }
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetRecordFiles");
        intent.putExtra("names",names);
        // The cast picks the Serializable overload of putExtra; ArrayList is Serializable, and the
        // records inside are serialized with it.
        intent.putExtra("data",(Serializable)list);
        intent.putExtra("option",option);
        intent.putExtra("option1",option1);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The device-password ACK. Its final outcome arrives separately in vRetSetDevicePasswordResult
     * on other actions.
     */
    @Override
    public void ACK_vRetSetDevicePassword(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetDevicePassword="+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmACK_RET_SET_DEVICE_PASSWORD");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The device id goes under the key deviceId here, while other handlers use contactId or
     * device_id, so receivers must read the key that matches this action.
     */
    @Override
    public void ACK_vRetCheckDevicePassword(int msgId, int result, String contactId) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetCheckDevicePassword="+result);

        Intent intent =new Intent();

        intent.setAction("com.telromex.unialarm.ACK_vRetCheckDevicePassword");

        intent.putExtra("result",result);
        intent.putExtra("deviceId",contactId);

        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("result",result);
        ackIntent.putExtra("deviceId",contactId);
        KlxSmartApplication.app.sendBroadcast(ackIntent);


    }

    /**
     * Sends the same result twice under two different actions, the dotless RET_SET_DEVICE_PASSWORD
     * and the dotted vRetSetDevicePasswordResult, so receivers registered for either action get
     * it.
     */
    @Override
    public void vRetSetDevicePasswordResult(int result) {
        SystemLog.out("-------------------SettingListener-----vRetSetDevicePasswordResult="+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmRET_SET_DEVICE_PASSWORD");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);


        Intent intent01 =new Intent();
        intent01.setAction("com.telromex.unialarm.vRetSetDevicePasswordResult");
        intent01.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent01);
    }

    /**
     * Sends three broadcasts instead of two, and in a different order from the other ACK handlers:
     * the shared ack goes first, then the dotless ACK_RET_SET_VIDEO_FORMAT, then the dotted
     * ACK_vRetSetNpcSettingsVideoFormat.
     */
    @Override
    public void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int result) {

        SystemLog.out("-------------------SettingListener-----ACK_vRetSetNpcSettingsVideoFormat="+result);
        Intent intent =new Intent();

        intent.putExtra("result",result);

        intent.setAction("com.telromex.unialarm.ack");

        KlxSmartApplication.app.sendBroadcast(intent);



        Intent intent01=new Intent();

        intent01.putExtra("result",result);

        intent01.setAction("com.telromex.unialarmACK_RET_SET_VIDEO_FORMAT");

        KlxSmartApplication.app.sendBroadcast(intent01);



        Intent intent02=new Intent();
        intent02.putExtra("result",result);

        intent02.setAction("com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoFormat");

        KlxSmartApplication.app.sendBroadcast(intent02);

    }

    /**
     * The final video-format set result, sent only on the dotless RET_SET_VIDEO_FORMAT action.
     */
    @Override
    public void vRetSetVideoFormatResult(int result) {
        SystemLog.out("-------------------SettingListener-----vRetSetVideoFormatResult="+result);
        Intent intent =new Intent();

        intent.setAction("com.telromex.unialarmRET_SET_VIDEO_FORMAT");

        intent.putExtra("result",result);

        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The current format is sent under the key type.
     */
    @Override
    public void vRetGetVideoFormatResult(int type) {
        SystemLog.out("-------------------SettingListener-----vRetGetVideoFormatResult="+type);
        Intent intent =new Intent();

        intent.setAction("com.telromex.unialarm.vRetGetVideoFormatResult");

        intent.putExtra("type",type);

        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The volume ACK, sent on its dotted action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetNpcSettingsVideoVolume="+result);

        Intent intent1 =new Intent();

        intent1.setAction("com.telromex.unialarm.ACK_vRetSetNpcSettingsVideoVolume");

        intent1.putExtra("result",result);

        KlxSmartApplication.app.sendBroadcast(intent1);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The action here is the dotless RET_SET_VIDEO_VOLUME, while the matching get result below
     * uses a dotted action.
     */
    @Override
    public void vRetSetVolumeResult(int result) {

        SystemLog.out("-------------------SettingListener-----vRetSetVolumeResult="+result);

        Intent intent2 =new Intent();

        intent2.setAction("com.telromex.unialarmRET_SET_VIDEO_VOLUME");

        intent2.putExtra("result",result);

        KlxSmartApplication.app.sendBroadcast(intent2);
    }

    /**
     * The volume is sent under the key value, unlike the type and state keys used by the other
     * getters.
     */
    @Override
    public void vRetGetVideoVolumeResult(int value) {

        SystemLog.out("-------------------SettingListener-----vRetGetVideoVolumeResult="+value);

        Intent intent3 =new Intent();

        intent3.setAction("com.telromex.unialarm.vRetGetVideoVolumeResult");

        intent3.putExtra("value",value);

        KlxSmartApplication.app.sendBroadcast(intent3);

    }

    /**
     * The get-time ACK. The time itself comes through vRetGetDeviceTimeResult.
     */
    @Override
    public void ACK_vRetGetDeviceTime(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetGetDeviceTime="+result);
        Intent intent =new Intent();
        //写入结果
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarm.ACK_vRetGetDeviceTime");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The set-time ACK. The final result goes to vRetSetDeviceTimeResult and its dotless
     * RET_SET_TIME action.
     */
    @Override
    public void ACK_vRetSetDeviceTime(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetDeviceTime="+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarm.ACK_vRetSetDeviceTime");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The set-time result goes only to RET_SET_TIME, with no dot before it.
     */
    @Override
    public void vRetSetDeviceTimeResult(int result) {
        SystemLog.out("-------------------SettingListener-----vRetSetDeviceTimeResult="+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmRET_SET_TIME");
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The device time string is forwarded unparsed under the key time; its format is whatever the
     * P2P layer supplies.
     */
    @Override
    public void vRetGetDeviceTimeResult(String time) {
        SystemLog.out("-------------------SettingListener-----vRetGetDeviceTimeResult time"+time);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetDeviceTimeResult");
        intent.putExtra("time",time);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * value is written to the log only; the broadcasts carry result alone.
     */
    @Override
    public void ACK_vRetGetDeviceVersion(int msgId, int result, int value) {
        SystemLog.out("-------------------SettingListener----ACK_vRetGetDeviceVersion:"+result+"   i="+value);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_GET_DEVICE_INFO");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Packs the version fields into one DeviceVersion bean, so receivers read a single extra. The
     * last int parameter is logged nowhere and not sent.
     */
    @Override
    public void vRetGetDeviceVersion(int result, String curVersion, int ubootVersion, int kernelVersion, int rootfsVersion, int i4) {
        SystemLog.out("-------------------SettingListener----vRetGetDeviceVersion:"+result+" cur_version ="+curVersion+" iUbootVersion="+ubootVersion+"iKernelVersion ="+kernelVersion+"iRootfsVersion ="+rootfsVersion);
        Intent intentUpdateVersion = new Intent();
        DeviceVersion version = new DeviceVersion();
        version.setCur_version(curVersion);
        version.setiKernelVersion(kernelVersion);
        version.setiRootfsVersion(rootfsVersion);
        version.setiUbootVersion(ubootVersion);
        intentUpdateVersion.putExtra("result",result);
        // This putExtra call compiles only if DeviceVersion is Serializable or Parcelable, so the
        // bean must keep implementing one of them.
        intentUpdateVersion.putExtra("version",version);
        intentUpdateVersion.setAction("com.telromex.unialarm.vRetGetDeviceVersion");
        KlxSmartApplication.app.sendBroadcast(intentUpdateVersion);
    }

    /**
     * The first two arguments are dropped. Receivers get the current and upgrade version strings
     * under the keys cur_version and upg_version, with no result code.
     */
    @Override
    public void vRetCheckDeviceUpdate(String s, int i, String curVersion, String upgVersion) {
        SystemLog.out("-------------------SettingListenervRetCheckDeviceUpdate");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetCheckDeviceUpdate");
        intent.putExtra("cur_version",curVersion);
        intent.putExtra("upg_version",upgVersion);
        KlxSmartApplication.app.sendBroadcast(intent);

    }

    /**
     * Sends both value and result, so receivers can read value together with the result code.
     */
    @Override
    public void vRetDoDeviceUpdate(String s, int result, int value) {
        SystemLog.out("-------------------SettingListenervRetDoDeviceUpdate result="+result+"  value="+value);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetDoDeviceUpdate");
        intent.putExtra("value",value);
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Check-update ACK, on the dotless ACK_RET_CHECK_DEVICE_UPDATE action and then on the shared
     * ack action.
     */
    @Override
    public void ACK_vRetCheckDeviceUpdate(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetCheckDeviceUpdate:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_CHECK_DEVICE_UPDATE");
        KlxSmartApplication.app.sendBroadcast(intent);


        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Do-update ACK, on the dotless ACK_RET_DO_DEVICE_UPDATE action and then on the shared ack
     * action.
     */
    @Override
    public void ACK_vRetDoDeviceUpdate(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetDoDeviceUpdate:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_DO_DEVICE_UPDATE");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Cancel-update ACK, on the dotless ACK_RET_CANCEL_DEVICE_UPDATE action and then on the shared
     * ack action.
     */
    @Override
    public void ACK_vRetCancelDeviceUpdate(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetCancelDeviceUpdate:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_CANCEL_DEVICE_UPDATE");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The first broadcast uses the action RET_CHECK_DEVICE_UPDATE, so any receiver of that action
     * also gets cancel results. The second uses a dotted action specific to cancel.
     */
    @Override
    public void vRetCancelDeviceUpdate(int result) {
        SystemLog.out("-------------------SettingListener----vRetCancelDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.telromex.unialarmRET_CHECK_DEVICE_UPDATE");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent intent01 = new Intent();
        intent01.putExtra("result", result);
        intent01.setAction("com.telromex.unialarm.vRetCancelDeviceUpdate");
        KlxSmartApplication.app.sendBroadcast(intent01);
    }

    /**
     * Alarm-email set ACK, with result only.
     */
    @Override
    public void ACK_vRetSetAlarmEmail(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetAlarmEmail");
        Intent intent =new Intent();
        intent.putExtra("result",result);

        intent.setAction("com.telromex.unialarmACK_RET_SET_ALARM_EMAIL");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * contactId goes only into the log; neither broadcast carries it.
     */
    @Override
    public void ACK_vRetGetAlarmEmail(int msgId, String contactId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetGetAlarmEmail  s="+contactId);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_GET_ALARM_EMAIL");
        KlxSmartApplication.app.sendBroadcast(intent);


        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Only the email string is sent; the int argument is dropped, so receivers get no result code
     * on this action.
     */
    @Override
    public void vRetAlarmEmailResult(int i, String email) {
        SystemLog.out("-------------------SettingListener-----vRetAlarmEmailResult");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGETAlarmEmailResult");
        intent.putExtra("email",email);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Sent on a separate action ending in 2. Only result and email are forwarded, and the
     * remaining four arguments are discarded.
     */
    @Override
    public void vRetAlarmEmailResultWithSMTP(int result, String email, int i1, byte b, String[] strings, byte b1) {
        SystemLog.out("-------------------SettingListener-----vRetAlarmEmailResultWithSMTP email="+email+" result="+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGETAlarmEmailResult2");
        intent.putExtra("result",result);
        intent.putExtra("email",email);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * contactId is logged but not broadcast.
     */
    @Override
    public void ACK_vRetSetNpcSettingsMotion(int msgId, String contactId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetNpcSettingsMotion  s="+contactId);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_SET_MOTION");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Only the first int is forwarded as result; the second is dropped.
     */
    @Override
    public void vRetSetMotionResult(int result, int i1) {
        SystemLog.out("-------------------SettingListener-----vRetSetMotionResult result="+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetMotionResult");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The second argument is sent as state, and the first is only logged.
     */
    @Override
    public void vRetGetMotionResult(int i,int state) {
        SystemLog.out("-------------------SettingListener-----vRetGetMotionResult state="+i+" i1="+state);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetMotionResult");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The specific action is the dotless RET_SET_BUZZER, not an ACK_-prefixed name, so the same
     * action name carries the acknowledgement.
     */
    @Override
    public void ACK_vRetSetNpcSettingsBuzzer(int msgId, String contactId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetNpcSettingsBuzzer s="+contactId);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmRET_SET_BUZZER");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The action is all lower case, vretgetbuzzerresult, unlike the camel-case actions elsewhere.
     * Intent action matching is case-sensitive, so receivers must use this exact spelling.
     */
    @Override
    public void vRetGetBuzzerResult(int state) {
        SystemLog.out("-------------------SettingListener-----vRetGetBuzzerResult");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vretgetbuzzerresult");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The buzzer set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetBuzzerResult(int result) {
        SystemLog.out("-------------------SettingListener-----vRetSetBuzzerResult");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetBuzzerResult");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Record-type ACK, on the dotless action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetNpcSettingsRecordType(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetNpcSettingsRecordType");
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_SET_RECORD_TYPE");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The record type is sent under the key type.
     */
    @Override
    public void vRetGetRecordTypeResult(int type) {
        SystemLog.out("-------------------SettingListener-----vRetGetRecordTypeResult");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetRecordTypeResult");
        intent.putExtra("type",type);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The record-type set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetRecordTypeResult(int result) {
        SystemLog.out("-------------------SettingListener----vRetSetRecordTypeResult:"+result);

        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetRecordTypeResult");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Record-time ACK, on the dotless ACK_RET_SET_RECORD_TIME action and then on the shared ack
     * action.
     */
    @Override
    public void ACK_vRetSetNpcSettingsRecordTime(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetNpcSettingsRecordTime:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_SET_RECORD_TIME");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The record time is an int here, under the key time, while vRetGetRecordPlanTimeResult uses
     * the same key for a String. Receivers must call the getter that matches each action.
     */
    @Override
    public void vRetGetRecordTimeResult(int time) {

        SystemLog.out("-------------------SettingListener----vRetGetRecordTimeResult:"+time);

        Intent intent =new Intent();

        intent.setAction("com.telromex.unialarm.vRetGetRecordTimeResult");

        intent.putExtra("time",time);

        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The record-time set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetRecordTimeResult(int result) {

        SystemLog.out("-------------------SettingListener----vRetSetRecordTimeResult:"+result);

        Intent intent =new Intent();

        intent.setAction("com.telromex.unialarm.vRetSetRecordTimeResult");

        intent.putExtra("result",result);

        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Record-plan-time ACK, on the dotless action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetNpcSettingsRecordPlanTime(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetNpcSettingsRecordPlanTime:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_SET_RECORD_PLAN_TIME");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);

    }

    /**
     * The plan time is forwarded as the raw String, under the key time.
     */
    @Override
    public void vRetGetRecordPlanTimeResult(String time) {
        SystemLog.out("-------------------SettingListener----vRetGetRecordPlanTimeResult:"+time);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetRecordPlanTimeResult");
        intent.putExtra("time",time);
        KlxSmartApplication.app.sendBroadcast(intent);

    }

    /**
     * The plan-time set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetRecordPlanTimeResult(int result) {
        SystemLog.out("-------------------SettingListener----vRetSetRecordPlanTimeResult:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetRecordPlanTimeResult");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Defence-area set ACK, on the dotless action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetDefenceArea(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
        SystemLog.out("-------------------SettingListener----ACK_vRetSetDefenceArea:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_SET_DEFENCE_AREA");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Clear-defence-area ACK, on the dotless action and then on the shared ack action. The final
     * result comes through vRetClearDefenceAreaState.
     */
    @Override
    public void ACK_vRetClearDefenceAreaState(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetClearDefenceAreaState:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_CLEAR_DEFENCE_AREA");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The only reader of defenceAreaNum. The value is not reset afterwards, so a later clear
     * result carries the same number unless something outside sets it again.
     */
    @Override
    public void vRetClearDefenceAreaState(int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
        SystemLog.out("-------------------SettingListener----vRetClearDefenceAreaState:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        // With the starting value -1 the extra is left out, and a receiver calling getIntExtra
        // gets its own default instead.
        int areaNum = SettingListener.defenceAreaNum;
        // -1 means no defence area is selected
        if (areaNum != -1) {
            intent.putExtra("defenceAreaNum",areaNum);
        }
        intent.setAction("com.telromex.unialarmRET_CLEAR_DEFENCE_AREA");
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDefenceArea(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetGetDefenceArea:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_GET_DEFENCE_AREA");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * One callback serves both get and set replies, and the result code picks the action. For
     * example, result 41 goes to vRetGetDefenceAreaResult with the list, and result 0 goes to
     * vRetSetDefenceAreaResult with group and item.
     */
    @Override
    public void vRetDefenceAreaResult(int result, ArrayList<int[]> list, int group, int item) {
        SystemLog.out("-------------------SettingListener----vRetDefenceAreaResult:"+result+" item="+item+" group="+group);
        // results 1 and 41 carry the area list, anything else is a set result
        if (result != 1 && result != 41) {
            // The set branch ignores list and forwards group and item, which tell the receiver
            // which area the result refers to.
            Intent intent =new Intent();
            intent.putExtra("result",result);
            intent.setAction("com.telromex.unialarm.vRetSetDefenceAreaResult");
            intent.putExtra("group",group);
            intent.putExtra("item",item);
            KlxSmartApplication.app.sendBroadcast(intent);
        } else {
            // Only the list is sent, with no result code. The ArrayList of int arrays goes through
            // the Serializable overload of putExtra.
            Intent intent =new Intent();
            intent.setAction("com.telromex.unialarm.vRetGetDefenceAreaResult");
            intent.putExtra("data",list);
            KlxSmartApplication.app.sendBroadcast(intent);
        }
    }

    /**
     * The action name is ACK_GET_SET_WIFI, different from the ACK_RET_SET_WIFI used by
     * ACK_vRetSetWifi.
     */
    @Override
    public void ACK_vRetGetWifiList(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetGetWifiList");
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_GET_SET_WIFI");
        KlxSmartApplication.app.sendBroadcast(intent);


        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Like vRetDefenceAreaResult, one callback covers two replies: result 1 carries the network
     * list, and any other value is treated as a set-Wi-Fi result.
     */
    @Override
    public void vRetWifiResult(int result, int iCurrentId, int iCount, int[] types, int[] strengths, String[] names) {
        //获取所有wifi
        SystemLog.out("-------------------SettingListener-----vRetWifiResult result="+" currentId="+iCurrentId);
        // Receivers of RET_GET_WIFI get no result extra; only the list branch uses this action.
        if (result==1) {
            List<WifiBean> wifiList = new ArrayList<WifiBean>();
            Intent intent =new Intent();
            intent.setAction("com.telromex.unialarm.RET_GET_WIFI");
            intent.putExtra("iCurrentId",iCurrentId);
            intent.putExtra("iCount",iCount);
            // The loop runs over strengths, so that array sets the entry count; names and types
            // are indexed with the same position.
            for (int index = 0;index < strengths.length; index ++){
                WifiBean bean = new WifiBean();
                try {
                    bean.setName(names[index]);
                    bean.setStrength(String.valueOf(strengths[index]));
                    bean.setType(String.valueOf(types[index]));
                } catch (Exception e) {
                    continue;
                }
                wifiList.add(bean);
            }

            // The raw arrays are sent alongside the bean list, so receivers can use either form.
            // The arrays keep every entry even when beans were skipped.
            intent.putExtra("iType",types);
            intent.putExtra("iStrength",strengths);
            intent.putExtra("names",names);
            intent.putExtra("list",(Serializable)wifiList);

            KlxSmartApplication.app.sendBroadcast(intent);

        } else {

            // Any result other than 1 goes here, on RET_SET_WIFI, carrying only the result code.
            Intent intent =new Intent();

            intent.putExtra("result",result);

            intent.setAction("com.telromex.unialarm.RET_SET_WIFI");

            KlxSmartApplication.app.sendBroadcast(intent);
        }
    }

    /**
     * Set-Wi-Fi ACK, on the dotless ACK_RET_SET_WIFI action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetWifi(int msgId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetWifi");
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmACK_RET_SET_WIFI");
        KlxSmartApplication.app.sendBroadcast(intent);


        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Get-bind-id ACK, with result only.
     */
    @Override
    public void ACK_vRetGetAlarmBindId(int msgId, int result) {

        SystemLog.out("-------------------SettingListener-----ACK_vRetGetAlarmBindId result="+result);

        Intent intent =new Intent();

        intent.putExtra("result",result);

        intent.setAction("com.telromex.unialarmACK_RET_GET_BIND_ALARM_ID");

        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();

        ackIntent.putExtra("result",result);

        ackIntent.setAction("com.telromex.unialarm.ack");

        KlxSmartApplication.app.sendBroadcast(ackIntent);

    }

    /**
     * contactId is only logged; both broadcasts carry the result alone.
     */
    @Override
    public void ACK_vRetSetAlarmBindId(int msgId, String contactId, int result) {
        SystemLog.out("-------------------SettingListener-----ACK_vRetSetAlarmBindId result="+result+" s="+contactId);

        Intent intent =new Intent();

        intent.putExtra("result",result);

        intent.setAction("com.telromex.unialarmACK_RET_SET_BIND_ALARM_ID");

        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();

        ackIntent.putExtra("result",result);

        ackIntent.setAction("com.telromex.unialarm.ack");

        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Result 1 is treated as a get reply and 0 as a set reply; any other value sends nothing. Both
     * broadcasts carry alarmIds under data, which may be null.
     */
    @Override
    public void vRetBindAlarmIdResult(int srcID, int result, int maxCount, String[] alarmIds) {
        //获取绑定id信息
        if (result == 1) {
            // The tab-joined string feeds only the log line. A null array is skipped, so logging
            // still works when the device returns no ids.
            String addr = "";
            if(alarmIds!=null) {
                for(int i2=0;i2<alarmIds.length;i2++) {
                    addr += "\t" + alarmIds[i2];
                }
            }
            SystemLog.out("-------------------SettingListener-vRetBindAlarmIdResult  srcId="+srcID+" result="+result+ "maxCount="+ maxCount+" data="+addr);
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm.vRetBindGetAlarmIdResult");
            intent.putExtra("result",result);
            intent.putExtra("srcID",srcID);
            intent.putExtra("data",alarmIds);
            KlxSmartApplication.app.sendBroadcast(intent);

        } else if (result == 0) {
            // The set branch sends the same extras as the get branch, on its own action.
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm.vRetBindSetAlarmIdResult");
            intent.putExtra("result",result);
            intent.putExtra("srcID",srcID);
            intent.putExtra("data",alarmIds);
            KlxSmartApplication.app.sendBroadcast(intent);
        }
    }

    /**
     * On success the device's settings are fetched again, so the new defence state can arrive
     * through the normal settings callbacks. On network or password error it sends the same state
     * 4 or 3 broadcasts as ACK_vRetGetDefenceStates. Any other code sends nothing.
     */
    @Override
    public void ACK_vRetSetRemoteDefence(String szID, int command, int err) {
        SystemLog.out("-----------------ACK_vRetSetRemoteDefence  result="+err);
        if(err == BroadConstant.ACK_RESULT.ACK_SUCCESS){
            // The device is looked up by szID, so only devices already in StateDatas take the
            // refresh path.
            DeviceBean bean = StateDatas.getDevices().get(szID);
            if (bean != null) {
                // The stored password is first converted with EntryPassword before getNpcSettings
                // uses it; this code does not pass the raw stored value.
                String password = P2PHandler.getInstance().EntryPassword(bean.getPassword());
                // Uses the bean's device number rather than szID, with 0 as the last argument. The
                // success broadcast follows, with the id under device_id.
                P2PHandler.getInstance().getNpcSettings(bean.getDeviceNo(), password, 0);
                Intent intent =new Intent();
                intent.setAction("com.telromex.unialarm.ACK_vRetSetRemoteDefence");
                intent.putExtra("device_id",szID);
                intent.putExtra("result",err);
                KlxSmartApplication.app.sendBroadcast(intent);
            } else {
                // For an unknown device no refresh is done. The success result goes instead to the
                // separate VRET_SET_REMOTE_DEFENCE_RESULT2 action, without any device id.
                Intent intent =new Intent();
                intent.setAction("com.telromex.unialarm.VRET_SET_REMOTE_DEFENCE_RESULT2");
                intent.putExtra("result",err);
                KlxSmartApplication.app.sendBroadcast(intent);
                SystemLog.out("-----------------ACK_vRetSetRemoteDefence  \u5bf9\u8c61\u662f\u7a7a");
            }
        }
        else if (err == BroadConstant.ACK_RESULT.ACK_NET_ERROR){
            // Network error: state 4 on RET_GET_REMOTE_DEFENCE and on the shared ack action, the
            // same extras as in ACK_vRetGetDefenceStates.
            Intent intent =new Intent();

            intent.putExtra("state",4);

            intent.putExtra("contactId",szID);

            intent.putExtra("result",err);

            intent.setAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");

            KlxSmartApplication.app.sendBroadcast(intent);

            Intent ackIntent =new Intent();

            ackIntent.putExtra("state",4);

            ackIntent.putExtra("contactId",szID);

            ackIntent.setAction("com.telromex.unialarm.ack");

            ackIntent.putExtra("result",err);

            KlxSmartApplication.app.sendBroadcast(ackIntent);
        }
        else if (err == BroadConstant.ACK_RESULT.ACK_PWD_ERROR){
            // Password error: state 3, with the same pair of broadcasts and keys.
            Intent intent =new Intent();

            intent.putExtra("state",3);

            intent.putExtra("contactId",szID);

            intent.putExtra("result",err);

            intent.setAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");

            KlxSmartApplication.app.sendBroadcast(intent);

            Intent ackIntent =new Intent();

            ackIntent.putExtra("state",3);

            ackIntent.putExtra("contactId",szID);

            ackIntent.setAction("com.telromex.unialarm.ack");

            ackIntent.putExtra("result",err);

            KlxSmartApplication.app.sendBroadcast(ackIntent);
        }

    }

    /**
     * The remote-record ACK goes to the dotless RET_SET_REMOTE_RECORD action, a name with no ACK
     * prefix.
     */
    @Override
    public void ACK_vRetSetRemoteRecord(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetRemoteRecord:"+result);
        Intent intent =new Intent();
        intent.putExtra("result",result);
        intent.setAction("com.telromex.unialarmRET_SET_REMOTE_RECORD");
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Forwards the device's defence state with no result extra. The synthetic error states 3 and 4
     * above share this action, and they are the ones that also carry result.
     */
    @Override
    public void vRetGetRemoteDefenceResult(String contactId, int state) {
        SystemLog.out("------------------vRetGetRemoteDefenceResult\u5e03\u64a4\u9632\u56de\u8c03\u4fe1\u606f\uff0c\u8bbe\u7f6e\u5e03\u64a4\u9632\u72b6\u6001"+contactId+"\u5e03\u64a4\u9632\u72b6\u6001:"+state);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmRET_GET_REMOTE_DEFENCE");
        intent.putExtra("state",state);
        intent.putExtra("contactId",contactId);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Only state is forwarded; the first int is logged and dropped.
     */
    @Override
    public void vRetGetRemoteRecordResult(int i, int state) {
        SystemLog.out("-------------------SettingListener----vRetGetRemoteRecordResult:"+i+"  i="+state);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetRemoteRecordResult");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The remote-record set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetRemoteRecordResult(int result) {
        SystemLog.out("-------------------SettingListener----vRetSetRemoteRecordResult:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetRemoteRecordResult");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Init-password ACK, on the dotless action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetInitPassword(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetInitPassword:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmACK_RET_SET_INIT_PASSWORD");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("result",result);
        ackIntent.setAction("com.telromex.unialarm.ack");
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The init-password set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetInitPasswordResult(int result) {
        SystemLog.out("-------------------SettingListener---g-vRetSetInitPasswordResult:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetInitPasswordResult");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * msgId is sent as a String under msgFlag, for example 17 becomes "17", so receivers must read
     * it with getStringExtra and compare strings.
     */
    @Override
    public void ACK_vRetMessage(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetMessage:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmRECEIVE_MSG");
        intent.putExtra("msgFlag",""+msgId);
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
        Log.i("\u6d88\u606fmsg", "\u53d1\u9001\u6d88\u606f\u56de\u8c03\u6210\u529fresult:"+result+" msgFlag = "+msgId);

        Intent ackIntent =new Intent();
        ackIntent.putExtra("msgFlag",""+msgId);
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Image-reverse ACK, on its dotted action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetImageReverse(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetImageReverse:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ACK_vRetSetImageReverse");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The set result is only logged; no receiver hears about it.
     */
    @Override
    public void vRetSetImageReverse(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetImageReverse:"+i);
    }

    /**
     * The reverse setting is sent under the key type.
     */
    @Override
    public void vRetGetImageReverseResult(int type) {
        SystemLog.out("-------------------SettingListener----vRetGetImageReverseResult:"+type);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetImageReverseResult");
        intent.putExtra("type",type);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Infrared-switch ACK, on its dotted action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetInfraredSwitch(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetInfraredSwitch:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ACK_vRetSetInfraredSwitch");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The second argument is sent as state on two actions, the dotless RET_GET_INFRARED_SWITCH and
     * the dotted vRetGetInfraredSwitch. The first argument is only logged.
     */
    @Override
    public void vRetGetInfraredSwitch(int i, int state) {
        SystemLog.out("-------------------SettingListener----vRetGetInfraredSwitch:"+i+" i1="+state);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmRET_GET_INFRARED_SWITCH");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent intent01 =new Intent();
        intent01.setAction("com.telromex.unialarm.vRetGetInfraredSwitch");
        intent01.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent01);
    }

    /**
     * The infrared set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetInfraredSwitch(int result) {
        SystemLog.out("-------------------SettingListener----vRetSetInfraredSwitch:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetInfraredSwitch");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The result code is stored under state, not result, on both broadcasts, so a receiver of the
     * shared ack action must check state to see these acknowledgements.
     */
    @Override
    public void ACK_vRetSetWiredAlarmInput(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----vRetSetInfraredSwitch:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmACK_RET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("state",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Same pattern as the wired-input ACK: the result goes under state, and the specific action
     * name contains GET.
     */
    @Override
    public void ACK_vRetSetWiredAlarmOut(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----vRetSetInfraredSwitch:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmACK_RET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("state",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * Same pattern again for automatic upgrade, with the result under state.
     */
    @Override
    public void ACK_vRetSetAutomaticUpgrade(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----vRetSetInfraredSwitch:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmACK_RET_GET_AUTOMATIC_UPGRADE");
        intent.putExtra("state",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("state",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The wired-input state goes to the dotless RET_GET_WIRED_ALARM_INPUT action.
     */
    @Override
    public void vRetGetWiredAlarmInput(int state) {
        SystemLog.out("-------------------SettingListener----vRetGetWiredAlarmInput:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmRET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The wired-output state goes to the dotless RET_GET_WIRED_ALARM_OUT action.
     */
    @Override
    public void vRetGetWiredAlarmOut(int state) {
        SystemLog.out("-------------------SettingListener----vRetGetWiredAlarmOut:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmRET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetAutomaticUpgrade(int state) {
        SystemLog.out("-------------------SettingListener----vRetGetAutomaticUpgrade:");
        Intent intent =new Intent();
        // The action ends in UPGRAD, without a final E. Receivers must register this exact string.
        intent.setAction("com.telromex.unialarmRET_GET_AUTOMATIC_UPGRAD");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The set results for wired input, wired output and automatic upgrade are only logged.
     * Receivers learn of them only through the ACK handlers above.
     */
    @Override
    public void vRetSetWiredAlarmInput(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetWiredAlarmInput:");
    }

    @Override
    public void vRetSetWiredAlarmOut(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetWiredAlarmOut:");
    }

    @Override
    public void vRetSetAutomaticUpgrade(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetAutomaticUpgrade:");
    }

    /**
     * Visitor-password ACK, on the dotless action and then on the shared ack action.
     */
    @Override
    public void ACK_VRetSetVisitorDevicePassword(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_VRetSetVisitorDevicePassword:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarmACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The visitor-password set result, sent only on its dotted action.
     */
    @Override
    public void vRetSetVisitorDevicePassword(int result) {
        SystemLog.out("-------------------SettingListener----vRetSetVisitorDevicePassword:"+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetVisitorDevicePassword");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Time-zone ACK, on its dotted action and then on the shared ack action.
     */
    @Override
    public void ACK_vRetSetTimeZone(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetTimeZone:  state="+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ACK_vRetSetTimeZone");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);

        Intent ackIntent =new Intent();
        ackIntent.setAction("com.telromex.unialarm.ack");
        ackIntent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(ackIntent);
    }

    /**
     * The time zone arrives as an int and is sent under the key state.
     */
    @Override
    public void vRetGetTimeZone(int state) {
        SystemLog.out("-------------------SettingListener----vRetGetTimeZone:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetTimeZone");
        intent.putExtra("state",state);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The time-zone set result is only logged, so confirmation reaches the app only through the
     * ACK above.
     */
    @Override
    public void vRetSetTimeZone(int result) {
        SystemLog.out("-------------------SettingListener----vRetSetTimeZone: result="+result);
    }

    /**
     * From here to ACK_VRetGetLed, each ACK goes only to the shared ack action, with result and no
     * msgId or contactId. A receiver therefore can't tell which request an acknowledgement
     * answers.
     */
    @Override
    public void ACK_vRetGetSDCard(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetGetSDCard:state="+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSdFormat(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSdFormat:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetGPIO(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetGPIO1_0(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetPreRecord(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetSensorSwitchs(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetSensorSwitchs(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetAlarmCenter(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetAlarmCenter(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetGetNvrIpcList(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * contactId is dropped even though the P2P layer supplies it.
     */
    @Override
    public void ACK_VRetGetNvrInfo(String contactId, int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_OpenDoor(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetFTPInfo(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetPIRLight(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetPIRLight(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDefenceWorkGroup(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetGetPresetPos(int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetSetKeepClient(String contactId, int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetGetLed(String contactId, int msgId, int result) {
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.ack");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * These get and set results for audio type, pre-record and sensor switches are only logged, so
     * their values, including the sensor list, never leave this class.
     */
    @Override
    public void vRetGetAudioDeviceType(int i) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
    }

    @Override
    public void vRetGetPreRecord(int i) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
    }

    @Override
    public void vRetGetSensorSwitchs(int i, ArrayList<int[]> list) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
    }

    /**
     * The first String argument is dropped; only the result code is broadcast.
     */
    @Override
    public void vRetSetRemoteDefenceResult(String s, int result) {
        SystemLog.out("-------------------SettingListener----vRetSetRemoteDefenceResult: result="+result);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSetRemoteDefenceResult");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The three numbers are packed into an SDCard bean as strings, while result is sent as a
     * separate int extra.
     */
    @Override
    public void vRetGetSdCard(int allSpace, int lastSpace, int sdCardId, int result) {
        SystemLog.out("-------------------SettingListener----vRetGetSdCard: result1="+allSpace+" result2="+lastSpace+" SDcardID="+sdCardId+" state="+result);
        SDCard card = new SDCard();
        // Each int becomes its decimal string, for example 1024 becomes "1024", so receivers must
        // parse the values to do arithmetic.
        card.setAllSpace(""+allSpace);
        card.setLastSpace(""+lastSpace);
        card.setSDcardID(""+sdCardId);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetSdCard");
        intent.putExtra("sdcard",card);
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The USB values are only logged.
     */
    @Override
    public void VRetGetUsb(int i, int i1, int i2, int i3) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
    }

    /**
     * The SD-format result, sent only on its dotted action. Its ACK above goes only to the shared
     * ack action.
     */
    @Override
    public void vRetSdFormat(int result) {
        SystemLog.out("-------------------SettingListener----vRetSdFormat");
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetSdFormat");
        intent.putExtra("result",result);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * The GPIO, pre-record and sensor-switch set results below are only logged.
     */
    @Override
    public void vRetSetGPIO(int i) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
    }

    @Override
    public void vRetSetPreRecord(int i) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
    }

    @Override
    public void vRetSetSensorSwitchs(int i) {
        SystemLog.out("-------------------SettingListener----ACK_vRetSetGPIO1_0:");
    }

    /**
     * From here to vRecvGetPrepointSurpporte every callback only logs, so lamp, motor preset,
     * alarm centre, NVR, focus, GPIO, FTP and similar replies reach no receiver.
     */
    @Override
    public void vRecvSetLAMPStatus(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRecvSetLAMPStatus:");
    }

    @Override
    public void vACK_RecvSetLAMPStatus(int msgId, int result) {
        SystemLog.out("-------------------SettingListener----vACK_RecvSetLAMPStatus:");
    }

    @Override
    public void vRecvGetLAMPStatus(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRecvGetLAMPStatus:");
    }

    @Override
    public void vRetPresetMotorPos(byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetPresetMotorPos:");
    }

    @Override
    public void vRetDefenceSwitchStatus(int i) {
        SystemLog.out("-------------------SettingListener----vRetDefenceSwitchStatus:");
    }

    @Override
    public void vRetDefenceSwitchStatusResult(byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetDefenceSwitchStatusResult:");
    }

    @Override
    public void vRetAlarmPresetMotorPos(byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetAlarmPresetMotorPos:");
    }

    @Override
    public void vRetIpConfig(byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetIpConfig:");
    }

    @Override
    public void vRetGetAlarmCenter(int i, int i1, String s, int i2, String s1) {
        SystemLog.out("-------------------SettingListener----vRetGetAlarmCenter:");
    }

    @Override
    public void vRetSetAlarmCenter(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetAlarmCenter:");
    }

    @Override
    public void vRetDeviceNotSupportAlarmCenter() {
        SystemLog.out("-------------------SettingListener----vRetDeviceNotSupportAlarmCenter:");
    }

    @Override
    public void vRetNPCVistorPwd(int i) {
        SystemLog.out("-------------------SettingListener----vRetNPCVistorPwd:");
    }

    @Override
    public void vRetDeleteDeviceAlarmID(String s, int i, int i1) {
        SystemLog.out("-------------------SettingListener----vRetDeleteDeviceAlarmID:");
    }

    @Override
    public void vRetDeviceLanguege(int i, int i1, int i2, int[] ints) {
        SystemLog.out("-------------------SettingListener----vRetDeviceLanguege:");
    }

    @Override
    public void vRetFocusZoom(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetFocusZoom:");
    }

    @Override
    public void vRetGetAllarmImage(int i, String s, int i1) {
        SystemLog.out("-------------------SettingListener----vRetGetAllarmImage:");
    }

    @Override
    public void vRetFishEyeData(int i, byte[] bytes, int i1) {
        SystemLog.out("-------------------SettingListener----vRetFishEyeData:");
    }

    @Override
    public void vRetGetNvrIpcList(String s, String[] strings, int i) {
        SystemLog.out("-------------------SettingListener----vRetGetNvrIpcList:");
    }

    @Override
    public void vRetSetWifiMode(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetSetWifiMode:");
    }

    @Override
    public void vRetAPModeSurpport(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetAPModeSurpport:");
    }

    /**
     * The device type is logged with its id and types, but it is neither broadcast nor stored in
     * StateDatas.
     */
    @Override
    public void vRetDeviceType(String id, int mainType, int subType) {
        SystemLog.out("-------------------SettingListener----vRetDeviceType:  id="+id+"  mainType="+mainType+" subType="+subType);
    }

    @Override
    public void vRetNVRInfo(int i, byte[] bytes, int i1) {
        SystemLog.out("-------------------SettingListener----vRetNVRInfo:");
    }

    @Override
    public void vRetGetFocusZoom(String s, int i, int i1) {
        SystemLog.out("-------------------SettingListener----vRetGetFocusZoom:");
    }

    @Override
    public void vRetSetFocusZoom(String s, int i, int i1) {
        SystemLog.out("-------------------SettingListener----vRetSetFocusZoom:");
    }

    @Override
    public void vRetSetGPIO(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetSetGPIO:");
    }

    @Override
    public void vRetGetGPIO(String s, int i, int i1) {
        SystemLog.out("-------------------SettingListener----vRetGetGPIO:");
    }

    @Override
    public void vRetGetDefenceWorkGroup(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetGetDefenceWorkGroup:");
    }

    @Override
    public void vRetSetDefenceWorkGroup(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetSetDefenceWorkGroup:");
    }

    @Override
    public void vRetFTPConfigInfo(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetFTPConfigInfo:");
    }

    @Override
    public void vRetGPIOStatus(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetGPIOStatus:");
    }

    @Override
    public void vRecvSetGPIOStatus(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRecvSetGPIOStatus:");
    }

    @Override
    public void vRetGetDefenceSwitch(int i) {
        SystemLog.out("-------------------SettingListener----vRetGetDefenceSwitch:");
    }

    @Override
    public void vRetSetDefenceSwitch(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetDefenceSwitch:");
    }

    @Override
    public void vRetDefenceAreaName(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetDefenceAreaName:");
    }

    @Override
    public void vRetGetPIRLightControl(int i) {
        SystemLog.out("-------------------SettingListener----vRetGetPIRLightControl:");
    }

    @Override
    public void vRetFishInfo(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetFishInfo:");
    }

    @Override
    public void vRetGetAutoSnapshotSwitch(int i) {
        SystemLog.out("-------------------SettingListener----vRetGetAutoSnapshotSwitch:");
    }

    @Override
    public void vRetSetAutoSnapshotSwitch(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetAutoSnapshotSwitch:");
    }

    @Override
    public void vRecvGetPrepointSurpporte(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRecvGetPrepointSurpporte:");
    }

    /**
     * The motion sensitivity is sent under value. The matching set ACK and set result send
     * nothing.
     */
    @Override
    public void vRetGetMotionSensResult(int value) {
        SystemLog.out("-------------------SettingListener----vRetGetMotionSensResult:"+value);
        Intent intent =new Intent();
        intent.setAction("com.telromex.unialarm.vRetGetMotionSensResult");
        intent.putExtra("value",value);
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    /**
     * Only logged; the set-sensitivity outcome is not broadcast.
     */
    @Override
    public void vRetSetMotionSensResult(int i) {
        SystemLog.out("-------------------SettingListener----vRetSetMotionSensResult:");
    }

    /**
     * Video-quality data is only logged.
     */
    @Override
    public void vRetVideoQuality(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetVideoQuality:");
    }

    /**
     * Updates the line and defence status of known devices in place, then broadcasts only the ids
     * and P2P library versions. Every per-device array must hold at least count entries, or the
     * loop throws before the broadcast.
     */
    @Override
    public void vRetGetIndexFriendStatus(int count, String[] contactIds, int[] ints, int[] lineStates, int[] devTypes, int[] subTypes, int[] defenceStates,
            byte b, long[] longs, int[][] ints5, int[][] ints6, int[] ints7, short[] p2pLibVersions) {
        SystemLog.out("-------------------SettingListener-----vRetGetIndexFriendStatus="+count);
        HashMap<String, DeviceBean> devices = StateDatas.getDevices();
        // The loop runs to count, not to any array length, so count is the one bound on all
        // indexes.
        for (int j = 0; j < count; j++) {
            SystemLog.out("-------------------SettingListener-----vRetGetIndexFriendStatus  count="+count
                    +"  contactids="+contactIds[j]+" status="+lineStates[j]+" DevTypes="+devTypes[j]+" SubType="+subTypes[j]
                    +" DefenceState="+defenceStates[j]);
            // Ids not already in the map are skipped; this callback never adds devices.
            if (devices.containsKey(contactIds[j])) {
                DeviceBean bean = devices.get(contactIds[j]);
                // Only 1 means online. Every other value, including unknown codes, is stored as
                // "0".
                if (lineStates[j] == 1) {
                    bean.setLineStatus("1");
                } else {
                    bean.setLineStatus("0");
                }
                // The defence state uses the same rule: 1 gives "1", and anything else gives "0".
                if (defenceStates[j] == 1) {
                    bean.setProtectStatus("1");
                } else {
                    bean.setProtectStatus("0");
                }
            }
        }
        // Receivers get the ids and library versions only, and they must read the updated status
        // from the beans.
        Intent intent =new Intent();
        intent.putExtra("contactIds",contactIds);
        intent.putExtra("p2pLibVersion",p2pLibVersions);
        intent.setAction("com.telromex.unialarm.vRetGetIndexFriendStatus");
        KlxSmartApplication.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetIRLEDResult(int i) {
        // The IR LED, AP and Wi-Fi, LED, lock and group-message callbacks below only log their
        // arrival.
        SystemLog.out("-------------------SettingListener----vRetGetIRLEDResult:");
    }

    @Override
    public void vRetSetIRLEDResult(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetSetIRLEDResult:");
    }

    @Override
    public void vRetGetApIsWifiSetting(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetGetApIsWifiSetting:");
    }

    @Override
    public void vRetSetApStaWifiInfo(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetSetApStaWifiInfo:");
    }

    @Override
    public void vRetGetLEDResult(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetGetLEDResult:");
    }

    @Override
    public void vRetSetLEDResult(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetSetLEDResult:");
    }

    @Override
    public void vRetSetApStart(String s, int i) {
        SystemLog.out("-------------------SettingListener----vRetSetApStart:");
    }

    @Override
    public void vRetLockInfo(String s, byte[] bytes) {
        SystemLog.out("-------------------SettingListener----vRetLockInfo:");
    }

    @Override
    public void vRetGroupMessage(String s, int i, int i1, byte[] bytes, int i2, int i3) {
        SystemLog.out("-------------------SettingListener----vRetGroupMessage:");
    }

    @Override
    public void vRetGroupMessageAck(String s, int i, int i1) {
        SystemLog.out("-------------------SettingListener----vRetGroupMessageAck:");
    }

    /**
     * From here every callback has an empty body. These ACKs send nothing, not even on the shared
     * ack action, so a screen that waits on that action for one of these requests never receives
     * it.
     */
    @Override
    public void ACK_VRetSetLed(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vResult(String contactId, int result) {

    }

    @Override
    public void ACK_vRetGetApIsWifiSetting(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vRetGetGarageLight(String contactId, int result) {

    }

    @Override
    public void ACK_vRetGetLockInfo(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vRetGetVideoQuality(int msgId, int result) {

    }

    @Override
    public void ACK_vRetGuardSetting(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetApStaWifiInfo(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vRetSetApStart(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vRetSetBodyDetection(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetDoubleCameraZoom(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetDownloadVideoQuality(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetGarageLight(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetGuardPlan(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetHumanLocationSwitch(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetLEDStatus(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vRetSetLockInfo(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vRetSetNightColorSupport(String contactId, int result) {

    }

    /**
     * The motion-sensitivity set ACK is empty, while the get result above is broadcast. Waiting
     * for confirmation of a sensitivity change therefore gets nothing here.
     */
    @Override
    public void ACK_vRetSetNpcSettingsMotionSens(int msgId, String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetObjectTracking(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetRedBlueAlarmLight(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetRedLight(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetSpecialAlarmSound(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetUpdateId(String contactId, int msgId, int result) {

    }

    @Override
    public void ACK_vRetSetUploadCloudPlayback(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetVideoQuality(int msgId, int result) {

    }

    @Override
    public void ACK_vRetSetVisitorUnlock(String contactId, int result) {

    }

    @Override
    public void ACK_vRetSetWhiteAlarmLight(String contactId, int result) {

    }

    @Override
    public void ACK_vRetUploadImageCloud(String contactId, int result) {

    }

    @Override
    public void ACK_vRetWarmLightSetting(String contactId, int result) {

    }

    /**
     * Native log lines passed here are dropped entirely and are not written through SystemLog.
     */
    @Override
    public void vPostLogFromNative(int i, String s, String s1) {

    }

    @Override
    public void vRectHideSDCardInfo(String s, int i) {

    }

    @Override
    public void vRectHumanLocationSwitch(String s, int i) {

    }

    @Override
    public void vRectShowUploadImageCloud(String s, int i) {

    }

    @Override
    public void vRet4GBindStatus(String s, byte b) {

    }

    @Override
    public void vRetAuthManageMsgNotify(long l, byte b, byte[] bytes, int i) {

    }

    @Override
    public void vRetBodyDetectData(byte b, int i, int i1, short[] shorts, short[] shorts1, short[] shorts2, short[] shorts3) {

    }

    @Override
    public void vRetClearAllFiles(String s) {

    }

    @Override
    public void vRetDefenceFrag(String s, int i) {

    }

    @Override
    public void vRetDeviceNotSupport(String s) {

    }

    @Override
    public void vRetDoubleCameraZoom(String s, int i) {

    }

    @Override
    public void vRetFgP2PNotifyAppUpdate(int i, byte[] bytes, int i1) {

    }

    @Override
    public void vRetGet4GModuleVersion(String s, byte[] bytes) {

    }

    @Override
    public void vRetGetAlarmInterval(String s, int i) {

    }

    @Override
    public void vRetGetBodyDetection(String s, int i) {

    }

    @Override
    public void vRetGetDeviceIPInfo(String s, byte[] bytes) {

    }

    @Override
    public void vRetGetDownloadVideoQuality(String s, int i) {

    }

    /**
     * This friend-status variant is ignored; only vRetGetIndexFriendStatus updates the device
     * beans.
     */
    @Override
    public void vRetGetFriendStatus(int i, String[] strings, int[] ints, int[] ints1, boolean b) {

    }

    @Override
    public void vRetGetHaveRecordDays(String s, byte[] bytes) {

    }

    @Override
    public void vRetGetLockState(String s, int i) {

    }

    @Override
    public void vRetGetNightColorSupport(String s, int i) {

    }

    @Override
    public void vRetGetObjectTracking(String s, int i) {

    }

    @Override
    public void vRetGetRTSPResult(String s, int i) {

    }

    @Override
    public void vRetGetScheduleDefence(String s, int i) {

    }

    @Override
    public void vRetGetSupportAddSensor(String s, int i) {

    }

    @Override
    public void vRetGetSupportSetVisitorUnlock(String s, int i) {

    }

    @Override
    public void vRetGetWhiteLightState(String s, int i) {

    }

    @Override
    public void vRetGetWhiteLightSupport(String s, int i) {

    }

    @Override
    public void vRetGroupMessageOver() {

    }

    @Override
    public void vRetGuardPlan(String s, byte[] bytes) {

    }

    @Override
    public void vRetGuardSetting(String s, byte[] bytes) {

    }

    @Override
    public void vRetHttpProxyResp(byte[] bytes, int i, int i1, int i2) {

    }

    @Override
    public void vRetHxstPresetMotorPos(byte[] bytes) {

    }

    @Override
    public void vRetLoginAnother(int i) {

    }

    /**
     * The NPC settings reply is discarded, including any that may follow the getNpcSettings call
     * in ACK_vRetSetRemoteDefence.
     */
    @Override
    public void vRetNPCSettings(int i, int i1, int[] ints, int[] ints1) {

    }

    @Override
    public void vRetObjectTrackingSplite(String s, int i) {

    }

    @Override
    public void vRetOfflineGroupMessage(String s, int i, int i1, byte[] bytes, int i2, int i3) {

    }

    @Override
    public void vRetRTSPType_M3(String s, int i) {

    }

    @Override
    public void vRetRedBlueAlarmLightSetting(String s, int i) {

    }

    @Override
    public void vRetRedLightSetting(String s, int i) {

    }

    @Override
    public void vRetRemoteReboot(String s, int i) {

    }

    @Override
    public void vRetRetGarageLightStatus(String s, byte[] bytes) {

    }

    @Override
    public void vRetSetAlarmInterval(String s, int i) {

    }

    @Override
    public void vRetSetObjectTracking(String s, int i) {

    }

    @Override
    public void vRetSetRTSPPWD(String s, int i) {

    }

    @Override
    public void vRetSetRTSPResult(String s, int i) {

    }

    @Override
    public void vRetSetRedBlueAlarmLight(String s, int i) {

    }

    @Override
    public void vRetSetScheduleDefence(String s, int i) {

    }

    @Override
    public void vRetSetSpecialAlarmSound(String s, int i) {

    }

    @Override
    public void vRetSetVisitorUnlock(String s, int i) {

    }

    @Override
    public void vRetSetWhiteAlarmLight(String s, int i) {

    }

    @Override
    public void vRetSetWhiteLight(String s, int i) {

    }

    @Override
    public void vRetSetWhiteLightSchedule(String s, int i) {

    }

    @Override
    public void vRetSpecialAlarmSoundSetting(String s, int i) {

    }

    @Override
    public void vRetSupport443DoorBell(String s, int i) {

    }

    @Override
    public void vRetSystemMsgNotify(long l, int i, byte[] bytes, int i1) {

    }

    @Override
    public void vRetUploadCloudPlayback(String s, int i) {

    }

    @Override
    public void vRetWarmLightSetting(String s, int i) {

    }

    @Override
    public void vRetWhiteAlarmLightSetting(String s, int i) {

    }

    @Override
    public void vRetWhiteLightSchedule(String s, int i) {

    }

    @Override
    public void vRetWhiteLightScheduleTimeSetting(String s, byte[] bytes) {

    }

}
