/*
 * Handles push events from the JPush SDK. Custom messages carry alarm JSON: each one triggers a
 * broadcast, is parsed into an AlarmHost and, unless a call is in progress, opens AlarmActivity,
 * with the cashs map holding back repeats of the same device and zone for one second. Tapping a
 * notification opens MainActivity only once a login result exists. Tag, alias and mobile-number
 * results go to TagAliasOperatorHelper before the SDK's own handling, and the registration id is
 * saved to preferences.
 */
package com.telromex.unialarm.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.AlarmActivity;
import com.telromex.unialarm.entry.bean.AlarmHost;

import java.util.HashMap;

/**
 * 极光推送信息接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";
    /**
     * Keyed by deviceId + "-" + zone, for example device "A1" zone 3 gives "A1-3"; a key is
     * present only from the moment its alarm screen is launched until a background thread removes
     * it about 1000 ms later.
     */
    private HashMap<String,AlarmHost> cashs = new HashMap<>();//同一设备防区的报警在1秒内只弹出一次

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {

            processCustomMessage(context,customMessage);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        try {
            // With no login result a tapped notification opens nothing.
            if(KlxSmartApplication.app.loginResult==null){
                return;
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("action", 1);
            // NEW_TASK is needed because the receiver's Context is not an Activity; CLEAR_TOP
            // reuses an existing MainActivity and drops any activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }catch (Throwable throwable){

        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        SystemLog.out("--------------[onMultiActionClicked] 用户点击了通知栏按钮");
        // The extra chosen by the notification button decides which branch below only logs.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra==null){
            SystemLog.out("--------------ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            SystemLog.out("--------------[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            SystemLog.out("--------------[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            SystemLog.out("--------------[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            SystemLog.out("--------------[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        SystemLog.out("--------------[onNotifyMessageArrived] "+ message);
        Intent intent = new Intent();
        // Tells in-app listeners that a notification arrived; the intent carries no extras.
        intent.setAction("com.telromex.unialarm.notifcation");
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        SystemLog.out("--------------[onNotifyMessageDismiss] "+ message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        SystemLog.out("--------------[onRegister] "+ registrationId);
        // The registration id is stored as the channel id for later use by other code.
        com.telromex.unialarm.utils.SharePreferenceData.saveChannelId(context, registrationId);
    }


    @Override
    public void onConnected(Context context, boolean isConnected) {
        SystemLog.out("--------------[onConnected] "+ isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        SystemLog.out("--------------[onCommandResult] "+ cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper sees the result first, then the base class handles it.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context,jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context,jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context,jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context,jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    private void processCustomMessage(Context context, CustomMessage message) {
        String payload = message.message;
        String extras = message.extra;
        Intent intent = new Intent();
        // Sent before the payload is parsed, so listeners hear of every custom message, even one
        // later dropped by the call check or the duplicate check.
        intent.setAction("com.telromex.unialarm.ALARM_COME2");
        context.sendBroadcast(intent);
        SystemLog.out("---------------message自定义消息"+payload);
        // The payload must be AlarmHost JSON; its device id and zone form the duplicate key.
        final AlarmHost alarmHost = JSON.parseObject(payload,AlarmHost.class);
        // During a phone call no alarm screen opens and no key is recorded, so the same alarm can
        // show right after the call.
        if(KlxSmartApplication.app.isPhonePlaying){
            return;
        }

        // A second "A1-3" message within the second finds its key and is dropped; "A1-4" has its
        // own key and still opens a screen.
        if(!cashs.containsKey(alarmHost.getDeviceId()+"-"+alarmHost.getZone())){
            cashs.put(alarmHost.getDeviceId()+"-"+alarmHost.getZone(),alarmHost);
            Intent intent2 = new Intent(KlxSmartApplication.app, AlarmActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("alarmHost",alarmHost);
            KlxSmartApplication.app.startActivity(intent2);
            // After about 1000 ms the key is removed; if the sleep is interrupted, removal happens
            // at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cashs.remove(alarmHost.getDeviceId()+"-"+alarmHost.getZone());
                }
            }).start();
            // Logged only for alarms that actually opened a screen.
            SystemLog.out("---------------processCustomMessage=  message="+payload+"  extras="+extras);
        }


    }
}
