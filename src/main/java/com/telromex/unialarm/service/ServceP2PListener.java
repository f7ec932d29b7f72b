/*
 * Turns callbacks from the P2P SDK into app broadcasts, system notifications, or a launch of
 * AlarmActivity. It runs as a bound Android service that goes foreground on Android O and later.
 * Alarm callbacks ignore any source id that is missing from StateDatas.getDevices(). Status events
 * become notifications, and real alarms open the alarm screen. The isOpen flag and mHandler share
 * state so that the alarm screen opens at most about once per second. The service can also post
 * the device-list request through a Volley queue and store the parsed devices back into
 * StateDatas.
 */
package com.telromex.unialarm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telromex.unialarm.AV29protocol.property.AlarmType;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.AlarmActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmHost;
import com.telromex.unialarm.entry.bean.Alarming;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.entry.post.DeviceList;
import com.telromex.unialarm.utils.HttpUitl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.utils.Utils;
import com.p2p.core.P2PInterface.IP2P;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServceP2PListener extends Service implements IP2P {


    /**
     * Returned by onBind for every client. A client in the same process casts the IBinder to
     * MyBinder and calls getService() to reach this instance directly.
     */
    private MyBinder mBinder=new MyBinder();
    /**
     * The Volley queue is set in onCreate. getNetDate must not be called before then, or add() has
     * no queue to use.
     */
    private RequestQueue mRequest;
    /**
     * These constants are request kinds for getNetDate's netType. Only POST builds a request, so
     * passing GET does nothing.
     */
    public static final int POST=1;
    public static final int GET=2;

    public ServceP2PListener() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * The binder only hands back the outer service. This works only for clients in the same
     * process, because the object is returned as is and not marshalled.
     */
    public class MyBinder extends Binder{
        public ServceP2PListener getService(){
            return ServceP2PListener.this;
        }
    }

    /**
     * 收到打开通知的广播时显示常驻运行通知
     */
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action reaching this receiver is ignored. The filter registered in
            // onCreate holds only this action.
            if(intent.getAction().equals("com.telromex.unialarm.OPEN_NOCATION")){
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(ServceP2PListener.this);
                builder.setContentText(getResources().getString(R.string.zheng_zai_yun_xing));
                builder.setContentTitle(getResources().getString(R.string.app_name));
                builder.setSmallIcon(R.mipmap.log_n);
                builder.setTicker(getResources().getString(R.string.app_name));
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                builder.setVibrate(new long[]{0});
                Intent intent1 = new Intent(ServceP2PListener.this, MainActivity.class);
                intent1.putExtra("action", 0);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 and an equal MainActivity intent are also used by
                // showDefaultNotification. With flags 0, an existing PendingIntent is reused and
                // keeps the extras it was first created with. Extras such as "action" do not make
                // the intents differ.
                builder.setContentIntent(PendingIntent.getActivity(ServceP2PListener.this, 0, intent1, 0));
                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // showDefaultNotification shares this channel id. Once a channel exists,
                        // createNotificationChannel only updates its name and description.
                        // Settings like bypass-DND and vibration are fixed by whichever path
                        // creates it first.
                        NotificationChannel channel = new NotificationChannel("my_channel_01", "my_channel",
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setDescription("This is my channel");
                        channel.setBypassDnd(true);
                        channel.enableLights(true);
                        channel.setLightColor(Color.RED);
                        channel.enableVibration(true);
                        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                        channel.setShowBadge(false);
                        manager.createNotificationChannel(channel);
                        builder.setChannelId("my_channel_01");
                        notification = builder.build();
                    } else {
                        notification = builder.build();
                    }
                } else {
                    notification = builder.getNotification();
                }
                // Assigning here, not OR-ing, replaces every flag the builder set, including
                // FLAG_AUTO_CANCEL from setAutoCancel. The result is a notification the user
                // cannot swipe away.
                notification.flags = Notification.FLAG_NO_CLEAR;
                // The fixed id 6000 means repeated broadcasts replace the same notification
                // instead of stacking. The foreground notification uses id 1 and the alarm
                // notifications use time-based ids, so none of them collide.
                manager.notify(6000, notification);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O on, a started service must call startForeground within a few seconds. On
        // 8.0 the channel id passed to the builder is created here first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 8.1 and later the notification has a low-importance channel, service category and
            // ongoing flag. On 8.0 it is a bare notification on a channel named after the class.
            // Both branches post it as foreground notification id 1.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O_MR1){
                String CHANNEL_ONE_ID = "xxx";
                String CHANNEL_ONE_NAME = "xxx";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // An early return here also skips creating the Volley queue and registering the
                // receiver below.
                if (manager == null) return;
                manager.createNotificationChannel(notificationChannel);
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID).setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_SERVICE).setOngoing(true)
                        .setPriority(Notification.PRIORITY_MAX).build();
                // If startForeground is missing on O and later, the system stops a service started
                // with startForegroundService shortly after launch.
                startForeground(1, notification);
            }else{
                NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(ServceP2PListener.class.getSimpleName(),
                        ServceP2PListener.class.getSimpleName(), NotificationManager.IMPORTANCE_LOW));
                Notification.Builder builder = new Notification.Builder(this, ServceP2PListener.class.getSimpleName()); //获取一个Notification构造器
                Notification notification = builder.build(); // 获取Notification
                startForeground(1, notification);
            }

        }


        // The queue and the receiver are set up after the foreground call on every API level.
        // Below O, only these two steps run.
        mRequest= HttpUitl.getvolleyHttp(this);
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.telromex.unialarm.OPEN_NOCATION");
        // Registration here pairs with unregisterReceiver in onDestroy. The receiver is live only
        // while the service exists.
        registerReceiver(mReceiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This step assumes onCreate registered mReceiver. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    /**
     * 设备注册列表
     */
    private void getDeviceDates(int type){
        // Builds a "deviceList" call with default DeviceList params. getNetDate adds the token and
        // posts it.
        JSONstr js=new JSONstr();
        js.setMethod("deviceList");
        js.setParams(new DeviceList());
        String url = ConstantUrl.HOST_NAME + "devices?";
        // The type argument travels through getNetDate as netWorkType. netSuccess parses the
        // device list only when it is 0, so any other value gets a response that is dropped.
        getNetDate(url, js,POST,type,this);
    }
    /**
     * 发送网络请求
     * @param url 请求地址
     * @param js 请求内容
     * @param netType 只处理POST
     * @param netWorkType 回调时区分请求类型
     */
    public void getNetDate(String url, JSONstr js, int netType, final int netWorkType, Context context){
        if(netType==POST){
            // The token is read from saved login data on every call. Without a saved login it is
            // sent as an empty string, not left out.
            LoginBean loginBean = SharePreferenceData.getLoginDate(context);//直接从本地文件获取数据
            if(loginBean!=null) {
                js.setToken(loginBean.getToken());
            }else{
                js.setToken("");
            }

            // The request is serialized with fastjson, then reparsed into org.json's JSONObject.
            // Volley's JsonObjectRequest takes only the org.json type.
            String post = JSON.toJSONString(js);

            try {
                JSONObject jsonRequest = new JSONObject(post);
                SystemLog.out("-------------------object="+url);
                // A non-null body makes this JsonObjectRequest constructor use POST. The listeners
                // run on the main thread.
                JsonObjectRequest objectRequest = new JsonObjectRequest(url, jsonRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any exception thrown while netSuccess parses the reply is caught and
                            // dropped here. A malformed reply or a non-numeric code leaves
                            // StateDatas unchanged.
                            netSuccess(response.toString(),netWorkType);
                        }catch (Exception e){}
                    }
                }, new Response.ErrorListener() {
                    // Timeouts and HTTP errors end here. netSuccess is never called for them.
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });
                objectRequest.setShouldCache(false);
                // Sets a 12 s first timeout and one retry with backoff multiplier 1.0. Volley adds
                // timeout times multiplier, so the retry waits 24 s. A dead host takes about 36 s
                // before the error listener fires.
                objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        12 * 1000, 1, 1.0f));
                mRequest.add(objectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 网络请求成功的回调
     * @param resultStr 返回内容
     * @param netWorkType 请求类型
     */
    public void netSuccess(String resultStr, int netWorkType){
        // The reply is expected to be an object with a "result" string. That string is parsed
        // again into Result, whose code and data drive everything else.
        com.alibaba.fastjson.JSONObject json= JSON.parseObject(resultStr);
        String result = json.getString("result");
        Result  resultObject= JSON.parseObject(result,Result.class);
        // Integer.valueOf fails on a null or non-numeric code. The exception reaches the catch in
        // getNetDate's onResponse.
        String code = resultObject.getCode();
        String mgs = (String) MyCodeUitls.getToastStr(this, code);
        //注册列表
        if(Integer.valueOf(code)==0 && netWorkType==0){
            // The data field is a JSON string of its own. Its "devices" member holds the array of
            // DeviceBean objects.
            String data = resultObject.getData();
            com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(data);
            String devices = dataJson.getString("devices");
            // An empty or missing "devices" keeps the previously stored lists. It does not clear
            // them.
            if(!TextUtils.isEmpty(devices)) {
                List<DeviceBean> deviceBeanList = JSON.parseArray(devices, DeviceBean.class);
                // The same parsed list is passed to both StateDatas setters.
                StateDatas.setDevicesDatas(deviceBeanList);
                StateDatas.setDevicesDatas2(deviceBeanList);
            }
        }

    }

    private HashMap<String,AlarmHost> cashs=new HashMap<>();

    @Override
    public void vRetPlayNumber(int i, int number, int[] ints) {

        SystemLog.out("-------------P2PListener-------vRetPlayNumber  i="+i+"   i1="+number);
        Intent intent = new Intent();
        // There is no dot between the prefix and the suffix, so receivers must match the exact
        // action "com.telromex.unialarmP2P_MONITOR_NUMBER_CHANGE". Only number is forwarded; the
        // first argument and the array are only logged or dropped.
        intent.setAction("com.telromex.unialarm" + "P2P_MONITOR_NUMBER_CHANGE");
        intent.putExtra("number", number);
        sendBroadcast(intent);
    }
    @Override
    public void vReject(String s, int reasonCode, int i1, int i2, int i3) {
        Intent intent = new Intent();
        // Only reasonCode is forwarded. The id string and the other three ints are dropped.
        intent.setAction("com.yoosee.P2P_REJECT");
        intent.putExtra("reason_code", reasonCode);
        sendBroadcast(intent);
    }

    @Override
    public void vRetRTSPNotify(int i, String s) {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service. The
     * delayed message is delivered on that thread, typically the main one.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This toggles instead of setting false. It relies on each true setting being paired
            // with exactly one delayed message. Example: isOpen goes true at t=0, and the message
            // at t=1000 ms flips it back to false.
            isOpen=!isOpen;
        }
    };
    /**
     * While true, the alarm screen is not opened again. Both v29Allarming and vAllarmingWitghTime
     * check and set it; vAllarming does not.
     */
    private  boolean isOpen=false;
    /**
     * Takes alarm events with integer type codes. Codes in the first switch only post a
     * notification. All other codes build an Alarming and may open the alarm screen.
     */
    public void v29Allarming(String srcId,int alarmType,int iGroup,int iItem){

        SystemLog.out("-------------P2PListener-------v29Allarming  type="+alarmType+" id="+srcId);
        DeviceBean knownDevice = StateDatas.getDevices().get(srcId);
        // Events from ids not in the device map are dropped before any notification or screen.
        if(knownDevice==null)return;
        String eve="";
        Alarming alarming=new Alarming();
        // 状态类事件只发通知
        switch (alarmType){
            case 82:
                eve=KlxSmartApplication.app.getString(R.string.tong_xun_gu_zhang);
                break;
            case 103:
                eve=KlxSmartApplication.app.getString(R.string.ce_fang);
                break;
            case 107:
                eve=KlxSmartApplication.app.getString(R.string.fang_qu_pang_lu);
                break;
            case 208:
                eve=KlxSmartApplication.app.getString(R.string.hui_fu_chu_chang);
                break;
            case 98:
                eve=KlxSmartApplication.app.getString(R.string.zai_jia_bu_fang);
                break;
            case 99:
                eve=KlxSmartApplication.app.getString(R.string.li_jia_bu_fang);
                break;
            case 118:
                eve=KlxSmartApplication.app.getString(R.string.kai_ji_bao_gao);
                break;
            case 119:
                eve=KlxSmartApplication.app.getString(R.string.guan_ji_bao_gao);
                break;
            case 134:
                eve=KlxSmartApplication.app.getString(R.string.tong_xun_gu_zhang_hui_fu);
                break;
            case 135:
                eve=KlxSmartApplication.app.getString(R.string.fang_qu_hui_fu);
                break;
            case 48:
                eve=KlxSmartApplication.app.getString(R.string.xi_tong_gu_zhang);
                break;
            case 49:
                eve=KlxSmartApplication.app.getString(R.string.jiao_liu_duan_dian);
                break;
            case 50:
                eve=KlxSmartApplication.app.getString(R.string.dian_chi_di_dian);
                break;
            case 128:
                eve=KlxSmartApplication.app.getString(R.string.xi_tong_gu_zhang_hui_fu);
                break;
            case 129:
                eve=KlxSmartApplication.app.getString(R.string.jiao_liu_duan_dian_hui_fu);
                break;
            case 130:
                eve=KlxSmartApplication.app.getString(R.string.dian_chi_di_dian_hui_fu);
                break;
            default:
                eve="";
                break;
        }
        // A non-empty eve means a status code from the first switch. These codes get a
        // notification titled with the device name, or with srcId if the second lookup fails, and
        // then return.
        if(!TextUtils.isEmpty(eve)){
            DeviceBean device = StateDatas.getDevices().get(srcId);
            if(device!=null){
                KlxSmartApplication.app.getP2pListener().showDefaultNotification(device.getDeviceName(),eve);
            }else{
                KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
            }
            return;
        }
        // Group and item are copied as received. The Alarming is passed whole to AlarmActivity as
        // an intent extra.
        alarming.setSrcId(srcId);
        alarming.setiGroup(iGroup);
        alarming.setiItem(iItem);
        alarming.setType(alarmType);
        // Only the listed codes get a description. A code in neither switch, such as 5, still
        // reaches the alarm screen with the description left unset.
        switch (alarmType){
            case 4:
                alarming.setTypeDes(getMyString(R.string.allarm_type22));
                break;
            case 6:
                alarming.setTypeDes(getMyString(R.string.fang_huo_bao_jing));
                break;
            case 13:
                alarming.setTypeDes(getMyString(R.string.yao_kong_qi_jin_ji_bao_jing));
                break;
            case 21:
                alarming.setTypeDes(getMyString(R.string.fang_cai_bao_jing));
                break;
            case 32:
                alarming.setTypeDes(getMyString(R.string.fang_dao_bao_jing));
                break;
            case 34:
                alarming.setTypeDes(getMyString(R.string.zhou_jie_bao_jing));
                break;
            case 8:
                alarming.setTypeDes(getMyString(R.string.mei_qi_xie_lu));
                break;
            case 9:
                alarming.setTypeDes(getMyString(R.string.yi_liao_qiu_zhu));
                break;
            case 10:
                alarming.setTypeDes(getMyString(R.string.jin_ji_an_jian_bao_jing));
                break;
            case 11:
                alarming.setTypeDes(getMyString(R.string.wu_sheng_jie_chi_bao_jing));
                break;
            default:
                break;
        }

        // While the app flag isPhonePlaying is set, the alarm is dropped entirely: no
        // notification, no screen.
        if(KlxSmartApplication.app.isPhonePlaying){
            return;
        }
        // Two broadcasts, actions "com.telromex.unialarm.alarm" and "...ALARM_COME2", go out
        // before the activity starts. FLAG_ACTIVITY_NEW_TASK is required because the start comes
        // from the application context.
        if(!isOpen) {
            SystemLog.out("--------------弹窗eve=" + eve);
            SystemLog.out("------------------alarming=" + alarming.toString());
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm."+"alarm");
            KlxSmartApplication.app.sendBroadcast(intent);
            Intent intent1 = new Intent();
            intent1.setAction("com.telromex.unialarm."+"ALARM_COME2");
            KlxSmartApplication.app.sendBroadcast(intent1);
            Intent intent2 = new Intent(KlxSmartApplication.app, AlarmActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("alarming", alarming);
            KlxSmartApplication.app.startActivity(intent2);

            isOpen=!isOpen;
            // Example: alarms at 0 ms and 400 ms open one screen. At 1000 ms the handler resets
            // isOpen, so an alarm at 1200 ms opens another.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
    /**
     * Uses the application's resources, so the text does not depend on this service instance.
     */
    public String getMyString(final int resId) {
        return KlxSmartApplication.app.getResources().getString(resId);
    }

    /**
     * Posts a high-importance notification that opens MainActivity with action extra 1. It then
     * broadcasts "com.telromex.unialarm.notifcation". Alarm paths reach it through the
     * application's listener and not through this directly.
     */
    public void showDefaultNotification(String title, String content) {
        SystemLog.out("--------------------showDefaultNotification");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.mipmap.log_n);
        builder.setTicker(title);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setVibrate(new long[]{0});
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same PendingIntent rule as the receiver: request code 0 and an equal intent mean an
        // existing one keeps its first extras.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This channel matches the receiver's id but does not call setBypassDnd. If this
                // path creates the channel first, it never bypasses Do Not Disturb.
                NotificationChannel channel = new NotificationChannel("my_channel_01", "my_channel",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("This is my channel");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
                builder.setChannelId("my_channel_01");
                notification = builder.build();
            } else {
                notification = builder.build();
            }
        } else {
            notification = builder.getNotification();
        }
        // The preference must equal exactly 1 to add sound or vibration. On O and later, the
        // channel's settings decide sound and vibration and these defaults have no effect.
        if (SharePreferenceData.getSounds(this) == 1) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (SharePreferenceData.getShock(this) == 1) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        SystemLog.out("--------------------showDefaultNotification getLongDateTime");
        // The id comes from TimeUtils' time value narrowed to int, which keeps the low 32 bits.
        // Different values stack as separate notifications; an equal value replaces the earlier
        // one.
        manager.notify((int) TimeUtils.getLongDateTime(TimeUtils.getCurrentTime()), notification);
        Intent intent1 = new Intent();
        intent1.setAction("com.telromex.unialarm.notifcation");
        sendBroadcast(intent1);
        SystemLog.out("--------------------showDefaultNotification sendBroadcast");
    }

    /**
     * Takes alarms whose type is read as a single byte. Types that AlarmType marks as having
     * recorded video open the alarm screen; every other type becomes a notification.
     */
    @Override
    public void vAllarming(String srcId, int type, boolean b, int iGroup, int iItem, boolean b1) {
        String eve="";
        SystemLog.out("-------------P2PListener-------vAllarming  alarm_type="+type+" srcId="+srcId);
        DeviceBean knownDevice = StateDatas.getDevices().get(srcId);
        if(knownDevice==null)return;
        // Only the low byte of type is checked. For example, 0x120 is tested as 0x20.
        if (AlarmType.isAlarmHasRecordedVedio((byte)(type&0xFF))) {
            // When isPhonePlaying is set, a video alarm is dropped with no notification. Non-video
            // alarms below still notify.
            if(KlxSmartApplication.app.isPhonePlaying){
                return;
            }
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm."+"alarm");
            KlxSmartApplication.app.sendBroadcast(intent);
            Intent intent2 = new Intent();
            intent2.setAction("com.telromex.unialarm."+"ALARM_COME2");
            KlxSmartApplication.app.sendBroadcast(intent2);
            Intent intent1 = new Intent(KlxSmartApplication.app, AlarmActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The Alarming is built with empty paths, zero option and image count, and device type
            // 3. The video path does not use the isOpen debounce, so every call starts
            // AlarmActivity.
            Alarming alarming = new Alarming(srcId,type, 0, iGroup, iItem, 0, "","","","", 3);
            switch (type){
                case 1:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.allarm_type1);
                    break;
                case 2:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.allarm_type2);
                    break;
                case 3:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.allarm_type3);
                    break;
                case 4:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.tiao_shi);
                    break;
                case 7:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.ren_ti_hong_wai);
                    break;
                case 8:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.bu_fang);
                    break;
                case 9:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
                    break;
                case 14:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.an_jian_cu_fa_bao_jing);
                    break;
                case 17:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.chuan_kou_shu_ru_bao_jing);
                    break;
                case 18:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.fang_huo_bao_jing);
                    break;
                case 19:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.mei_qi_xie_lu);
                    break;
                case 20:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.fang_dao_bao_jing);
                    break;
                case 21:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.zhou_jie_bao_jing);
                    break;
                case 22:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.allarm_type22);
                    break;
                case 23:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.yi_liao_qiu_jiu);
                    break;
                case 24:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.fang_cai_bao_jing);
                    break;
                case 30:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.bu_fang);
                    break;
                case 31:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
                    break;
                case 32:
                    eve = KlxSmartApplication.app.getResources().getString(R.string.men_ci_bao_jing);
                    break;
                default:
                    // Any code not listed still opens the alarm screen, described as "unknow".
                    eve="unknow";
                    break;
            }
            alarming.setTypeDes(eve);
            intent1.putExtra("alarming",alarming);
            SystemLog.out("-------------------------alarming="+alarming.toString());
            KlxSmartApplication.app.startActivity(intent1);


        }else {
            // The text comes from Utils for the masked byte. The title is the device name when the
            // device is known, otherwise srcId.
            eve=Utils.AV29getAlarmEventString(KlxSmartApplication.app,(byte)(type&0xff));
            DeviceBean device = StateDatas.getDevices().get(srcId);
            if(device!=null){
                KlxSmartApplication.app.getP2pListener().showDefaultNotification(device.getDeviceName(),eve);
            }else{
                KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
            }
        }
    }


    /**
     * Handles alarms that carry capture paths, sensor name and device type. Listed status codes
     * notify and stop; listed alarm codes in the default branch open the alarm screen; any other
     * code is ignored.
     */
    @Override
    public void vAllarmingWitghTime(String srcId, int type, int option, int iGroup, int iItem, int imageCounts, String imagePath, String alarmCapDir, String videoPath, String sensorName, int deviceType) {
        SystemLog.out("------------P2PListener--------vAllarmingWitghTime srcId="+srcId+" type="+type+" option="
        +option+" iGroup="+iGroup+" iItem="+iItem+" imagecounts="+imageCounts+" imagePath="+imagePath
        +" alarmCapDir="+alarmCapDir+" VideoPath="+videoPath+" sensorName="+sensorName+" deviceType="+deviceType);
        // All received fields go into the Alarming before the device check. Only alarms from known
        // devices use it.
        Alarming alarming=new Alarming(srcId, type, option, iGroup, iItem, imageCounts, imagePath, alarmCapDir, videoPath, sensorName, deviceType);
        DeviceBean knownDevice = StateDatas.getDevices().get(srcId);
        // After this return the device is always known, so every notification below is titled with
        // its name.
        if(knownDevice==null)return;
        String eve="";

        // These cases call showDefaultNotification through the application's listener and never
        // open the alarm screen. Codes 11 and 12 share the same text.
        switch (type){
            case 4:
                eve= KlxSmartApplication.app.getResources().getString(R.string.tiao_shi);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 6:
                eve= KlxSmartApplication.app.getResources().getString(R.string.di_dian_ya);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 35:
                eve= KlxSmartApplication.app.getResources().getString(R.string.gao_jing_lu_xiang);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 15:
                eve= KlxSmartApplication.app.getResources().getString(R.string.lu_xiang_shi_bai);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 16:
                eve= KlxSmartApplication.app.getResources().getString(R.string.you_xiang_fa_song_guo_yu_pin_fan);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 8:
                eve= KlxSmartApplication.app.getResources().getString(R.string.bu_fang);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 9:
                eve= KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 10:
                eve= KlxSmartApplication.app.getResources().getString(R.string.dian_chi_di_dian);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 11:
                eve= KlxSmartApplication.app.getResources().getString(R.string.can_shu_shang_chuan_fu_wu_qi);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 12:
                eve= KlxSmartApplication.app.getResources().getString(R.string.can_shu_shang_chuan_fu_wu_qi);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 13:
                eve= KlxSmartApplication.app.getResources().getString(R.string.men_ling_tui_song);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 26:
                eve= KlxSmartApplication.app.getResources().getString(R.string.di_dian_bao_gao);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 27:
                eve= KlxSmartApplication.app.getResources().getString(R.string.di_dian_hui_fu_bao_gao);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 28:
                eve= KlxSmartApplication.app.getResources().getString(R.string.kai_ji_bao_gao);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 29:
                eve= KlxSmartApplication.app.getResources().getString(R.string.guan_ji_bao_gao);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 30:
                eve= KlxSmartApplication.app.getResources().getString(R.string.bu_fang);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            case 31:
                eve= KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
                if(knownDevice!=null){
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(knownDevice.getDeviceName(),eve);
                }else{
                    KlxSmartApplication.app.getP2pListener().showDefaultNotification(srcId,eve);
                }
                break;
            default:
                // 报警类事件弹出报警界面，其余类型忽略
                if(type==1)
                    eve= KlxSmartApplication.app.getString(R.string.allarm_type1);
                else if(type==2)
                    eve= KlxSmartApplication.app.getString(R.string.allarm_type2);
                else if(type==3)
                    eve= KlxSmartApplication.app.getString(R.string.allarm_type3);
                else if(type==40)
                    eve= KlxSmartApplication.app.getString(R.string.allarm_type40);
                else if(type==41)
                    eve= KlxSmartApplication.app.getString(R.string.allarm_type41);
                else if(type==43)
                    eve= KlxSmartApplication.app.getString(R.string.allarm_type43);
                else if(type==17)
                    eve= KlxSmartApplication.app.getString(R.string.chuan_kou_shu_ru_bao_jing);
                else if(type==18)
                    eve= KlxSmartApplication.app.getString(R.string.fang_huo_bao_jing);
                else if(type==22)
                    eve= KlxSmartApplication.app.getString(R.string.allarm_type22);
                else if(type==7)
                    eve= KlxSmartApplication.app.getString(R.string.ren_ti_hong_wai);
                else if(type==14)
                    eve= KlxSmartApplication.app.getString(R.string.an_jian_cu_fa_bao_jing);
                else if(type==19)
                    eve= KlxSmartApplication.app.getString(R.string.mei_qi_xie_lu);
                else if(type==20)
                    eve= KlxSmartApplication.app.getString(R.string.fang_dao_bao_jing);
                else if(type==21)
                    eve= KlxSmartApplication.app.getString(R.string.zhou_jie_bao_jing);
                else if(type==23)
                    eve= KlxSmartApplication.app.getString(R.string.yi_liao_qiu_jiu);
                else if(type==24)
                    eve= KlxSmartApplication.app.getString(R.string.fang_cai_bao_jing);
                else if(type==32)
                    eve= KlxSmartApplication.app.getString(R.string.men_ci_bao_jing);
                else if(type==33)
                    eve= KlxSmartApplication.app.getString(R.string.sheng_yin_bao_jing);
                else
                    return;

                // Only alarm codes reach this point; any other value returned in the chain above.
                // Example: type 33 gets its text here, while type 5 returns silently.
                alarming.setTypeDes(eve);
                // If isPhonePlaying is set, the alarm is dropped here with no notification.
                if(KlxSmartApplication.app.isPhonePlaying){
                    return;
                }
                if(!isOpen) {
                    Intent intent = new Intent();
                    intent.setAction("com.telromex.unialarm." + "ALARM_COME2");
                    // Only ALARM_COME2 is broadcast on this path. The "alarm" action that the
                    // other two alarm methods send is not.
                    sendBroadcast(intent);
                    SystemLog.out("---------------s发送广播"+intent.getAction());
                    Intent intent1 = new Intent(KlxSmartApplication.app,AlarmActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("alarming", alarming);
                    startActivity(intent1);

                    isOpen = !isOpen;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;

        }
    }



    /**
     * The SDK's int argument is not forwarded. Receivers get only the action.
     */
    @Override
    public void vConnectReady(int i) {
        Intent intent = new Intent();
        intent.setAction("com.yoosee.P2P_READY");
        sendBroadcast(intent);
    }

    @Override
    public void vAccept(int frameCount, int bps, int onLineState) {
        Intent intent = new Intent();
        intent.setAction("com.yoosee.P2P_ACCEPT");
        // Receivers read frame count and bps as an int array under the "type" key. onLineState is
        // dropped.
        int[] param = { frameCount, bps };
        intent.putExtra("type", param);
        sendBroadcast(intent);
    }

    /**
     * The first argument is dropped. Receivers get max and current as separate int extras.
     */
    @Override
    public void vRetPlayBackPos(int i0, int max, int current) {
        Intent intent = new Intent();
        intent.setAction("com.yoosee.PLAYBACK_CHANGE_SEEK");
        intent.putExtra("max", max);
        intent.putExtra("current", current);
        sendBroadcast(intent);
    }

    /**
     * Only state is forwarded. The first argument is dropped.
     */
    @Override
    public void vRetPlayBackStatus(int i0, int state) {
        Intent intent = new Intent();
        intent.setAction("com.yoosee.PLAYBACK_CHANGE_STATE");
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    /**
     * This callback and the empty ones after it produce no broadcast or other effect.
     */
    @Override
    public void vChangeVideoMask(int i0, int i1) {

    }

    @Override
    public void vRetPlaySize(int i, int i1, int i2, boolean isH264) {}

    @Override
    public void vRetPostFromeNative(int i, int i1, int i2, int i3, String s, int i4) {

    }

    @Override
    public void vCalling(boolean isIpCall, String to, int avChannel,
                         int callType) {

    }

    @Override
    public void vRecvAudioVideoData(byte[] bytes, int i, int i1, long l,
                                    byte[] bytes1, int i2, long l1) {

    }

    @Override
    public void vRetNewSystemMessage(int i, int i1) {

    }

    @Override
    public void vRetUserData(int i, byte b, byte b1, int[] ints) {

    }

    @Override
    public void vGXNotifyFlag(int i) {

    }

    /**
     * These are hex alarm codes, while the switches above use decimal literals. For example,
     * GAS_PROBER_ALARM 0x13 is 19 and PROBER_ALARM 0x21 is 33.
     */
    static public class AlarmType_Pxy {
        public static final int NONE_ALARM=0x00;
        public static final int DEBUG_ALARM=0x4;
        public static final int TH_ALARM=0x0C;
        public static final int FORCE_FROM_KEYPRESS_ALARM=0x0E;
        public static final int PROBER_ALARM=0x21;
        /**
         * The values are not ordered by name or by value. Compare them as numbers, not by their
         * place in the list.
         */
        public static final int STEAL_PROBER_ALARM=0x14;
        public static final int GAS_PROBER_ALARM=0x13;//煤气泄漏
        public static final int FIRE_PROBER_ALARM=0x12;
        public static final int DEF_PROBER_ALARM=0x1E;
        public static final int DEFDIS_PROBER_ALARM=0x1F;
        public static final int EXT_PROBER_ALARM=0x20;
        public static final int AROUND_PROBER_ALARM=0x15;
        public static final int FORCE_PROBER_ALARM=0x16;
        public static final int I20_PROBER_ALARM=0x17;
        public static final int PREVENTDISCONNECT_PROBER_ALARM=0x18;
        public static final int LOW_POWER_PROBER_ALARM=0x1A;
        public static final int LOW_POWER_RECOVERY_PROBER_ALARM=0x1B;
        public static final int POWERONPROBER_ALARM=0x1C;
        public static final int POWEROFF_PROBER_ALARM=0x1D;
        public static final int COMMUNICATION_TIMING_PROBER_ALARM=0x19;
        public static final int PARAM_ID_UPDATE_TO_SER=0x0B;

        public static final int UART_INPUT_ALARM=0x11;
        public static final int EMAIL_TOO_OFTEN_ALARM=0x10;
    }
}
