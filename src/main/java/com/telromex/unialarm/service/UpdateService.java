/*
 * Runs a foreground service that, like MService, registers a non-exported receiver for
 * START_DWON_APK, but this receiver only logs each broadcast. onCreate puts the service in the
 * foreground with notification id 1 on Android O and later, then registers the receiver, which
 * onDestroy removes. getUpdate builds a checkUpdate request with the saved login token, places the
 * JSON after the business URL's query mark, and starts an UpdateHelper check. That check's
 * listener broadcasts when a download starts and when an update is needed.
 */
package com.telromex.unialarm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.entry.bean.UpdateInfo;
import com.telromex.unialarm.entry.post.Update;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.update.UpdateHelper;
import com.telromex.update.listener.OnUpdateListener;

public class UpdateService extends Service {
    /**
     * Same string as MService.START_DWON_APK, so one broadcast reaches both services while both
     * receivers are registered.
     */
    public static final String START_DWON_APK = "start_dwon_apk";
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(START_DWON_APK)){
                // Logs only; no update check starts from this receiver.
                SystemLog.out("---------------------new-收到广播");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel and notification are built separately on O_MR1 and later; plain O uses a
            // class-named channel created in its own branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                String id = "xxx";
                //前台服务通知
                NotificationChannel channel = new NotificationChannel(id, "xxx", NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // A missing notification manager returns from onCreate before startForeground and
                // before the receiver is registered.
                if (manager == null) return;
                manager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this, id)
                        .setAutoCancel(true)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
                // A service started with startForegroundService must call startForeground
                // promptly, or the system stops it; 1 is the notification id.
                startForeground(1, notification);
            } else {
                // On API 26 exactly, this is the simple class name, "UpdateService", used as both
                // the channel id and its visible name.
                String channelId = this.getClass().getSimpleName();
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
                Notification.Builder builder = new Notification.Builder(this, channelId);
                startForeground(1, builder.build());

            }
        }

        SystemLog.out("-----------new-update服务开启");
        IntentFilter filter= new IntentFilter();
        filter.addAction(START_DWON_APK);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as after the early return in onCreate; the catch lets onDestroy finish.
            unregisterReceiver(receiver);
        }catch (Exception e){

        }
    }

    /**
     * Receives UpdateHelper.check progress. Only the download-start and need-update callbacks act,
     * each by broadcasting.
     */
    private OnUpdateListener onUpdateListener = new OnUpdateListener() {
        @Override
        public void onStartCheck() {

        }

        @Override
        public void onFinishCheck(UpdateInfo info) {

        }

        @Override
        public void onDownloading(int progress) {

        }

        @Override
        public void onFinshDownload() {

        }

        @Override
        public void onStartDownload() {
            Intent intent = new Intent();
                intent.setAction("com.telromex.unialarm.Pass_update");
                // Untargeted broadcast, so any registered receiver for this action gets it.
                sendBroadcast(intent);
        }

        @Override
        public void isNeedUpdate() {
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarm.isNeedUpdate");
            sendBroadcast(intent);
        }
    };

    public void getUpdate(){
        JSONstr mJSon = new JSONstr();
        // Request envelope: method checkUpdate, a freshly constructed Update as params, and a
        // token.
        mJSon.setMethod("checkUpdate");
        Update mUpdate = new Update();
        mJSon.setParams(mUpdate);
        LoginBean loginDate = SharePreferenceData.getLoginDate(KlxSmartApplication.app);
        // Without saved login data the token is the empty string rather than null.
        if(loginDate != null){
            mJSon.setToken(loginDate.getToken());
        }else{
            mJSon.setToken("");
        }
        String requestJson = JSON.toJSONString(mJSon); //请求接口Bean转JSON字符串
        // The JSON text follows the query mark as produced, without Uri.encode.
        String url = ConstantUrl.HOST_NAME+ "business?"+requestJson;
        // Both the Builder and build take this service as context; results arrive through
        // onUpdateListener.
        new UpdateHelper.Builder(this)
                .checkUrl(url)
                .isAutoInstall(true)
                .isHintNewVersion(false)
                .build(this)
                .check(onUpdateListener);
    }
}
