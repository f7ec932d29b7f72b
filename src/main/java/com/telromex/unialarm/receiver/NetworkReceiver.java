/*
 * Listens for connectivity changes, server ack results, package replacement, outgoing calls and
 * any other action it is given, and keeps a small amount of state from them. A connectivity change
 * records in the static mNetWorkType whether the active network is Wi-Fi or something else, and
 * reloads the saved login data. An ack whose result is a network error or missing permission is
 * handled at most once per 15-second window: isToast is cleared, and mHandler restores it after
 * the delay. Only the permission case shows a toast. Any action not matched by the earlier
 * branches registers the phone-state listener, which records call activity on the application
 * object and rebroadcasts the idle and ringing states.
 */
package com.telromex.unialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.telromex.unialarm.BroadConstant;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.utils.SharePreferenceData;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every instance and readable app-wide. It starts as Wi-Fi before
     * any connectivity broadcast arrives and keeps its last value when the connection drops.
     */
    public static NETWORK_TYPE mNetWorkType = NETWORK_TYPE.NETWORK_WIFI;
    /**
     * Call-state callbacks arrive only after the last branch of onReceive has registered this
     * listener with TelephonyManager.
     */
    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only idle and ringing are rebroadcast; offhook just marks a call in progress.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // isPhonePlaying on the application object is false only in the idle state;
                    // ringing and offhook both set it to true.
                    KlxSmartApplication.app.isPhonePlaying = false;
                    SystemLog.out("挂断");
                    Intent intent = new Intent();
                    intent.setAction("com.telromex.unialarm.CALL_STATE_IDLE");
                    // Sent from the application context with no target package.
                    KlxSmartApplication.app.sendBroadcast(intent);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    KlxSmartApplication.app.isPhonePlaying = true;
                    SystemLog.out("响铃:来电号码" + incomingNumber);
                    Intent intent2 = new Intent();
                    intent2.setAction("com.telromex.unialarm.CALL_STATE_RINGING");
                    KlxSmartApplication.app.sendBroadcast(intent2);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    KlxSmartApplication.app.isPhonePlaying = true;
                    SystemLog.out("接听");
                    break;
            }
        }
    };

    public NetworkReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            final Intent networkIntent = new Intent();
            // A null active network, as when nothing is connected, falls to the unavailable branch
            // and leaves mNetWorkType unchanged.
            if (activeNetwork != null && activeNetwork.isAvailable()) { // connected to the internet
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    // connected to wifi
                    mNetWorkType = NETWORK_TYPE.NETWORK_WIFI;
                } else {
                    // Every connected type other than Wi-Fi, mobile data or any other transport,
                    // is recorded as NETWORK_2GOR3G4G.
                    mNetWorkType = NETWORK_TYPE.NETWORK_2GOR3G4G;
                }
                //登入有网操作
                SharePreferenceData.getLoginDate(KlxSmartApplication.app);
                // The intent is given an action here but never sent.
                networkIntent.setAction("com.telromex.unialarm.net_work_able");
            }else{
                networkIntent.setAction("com.telromex.unialarm.net_work_unable");
            }
        } else if (action.equals("com.telromex.unialarm.ack")){
            // A missing result extra reads as 0 and is then compared with the ack constants like
            // any other code.
            int code = intent.getIntExtra("result",0);
            if(code==BroadConstant.ACK_RESULT.ACK_NET_ERROR){
                SharePreferenceData.getLoginDate(KlxSmartApplication.app);
                // The net-error case shows no toast but still uses up the window, so a permission
                // toast in the next 15 seconds is suppressed as well.
                if (isToast) {
                    isToast = false;
                    // 15*1000 ms is 15000 ms; when the empty message arrives, mHandler sets
                    // isToast back to true.
                    mHandler.sendEmptyMessageDelayed(0,15*1000);
                }
            }else if (code==BroadConstant.ACK_RESULT.ACK_INSUFFICIENT_PERMISSIONS&&isToast){
                isToast = false;
                // Shown with the application context, so it does not depend on any activity being
                // in front.
                Toast.makeText(KlxSmartApplication.app, KlxSmartApplication.app.getResources().getString(R.string.quan_xian_bu_zu), Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0,15*1000);
            }
        }else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            //安装包被替换
            SystemLog.out("------------安装包被替换，启动");
        }else if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phoneNum = null;
            try {
                // The number is read into a local and used no further; any exception while reading
                // it is ignored.
                phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            }catch (Exception e){

            }
        }
        else {
            //获取电话管理者对象
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Wrapped in try because listen can throw, for example a SecurityException when
                // the phone-state permission is missing; on failure, call states go unobserved.
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }catch (Exception e){

            }
        }
    }

    /**
     * Two coarse classes: Wi-Fi, and every other connected network type.
     */
    public enum NETWORK_TYPE {
        NETWORK_2GOR3G4G, NETWORK_WIFI
    }
    /**
     * True when a new ack window may start. It is cleared when one starts and restored by
     * mHandler.
     */
    private boolean isToast = true;


    /**
     * Handler() binds to the looper of the thread that constructs the receiver. Every message
     * re-enables isToast, whatever its what value.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isToast= true;
        }
    };

}
