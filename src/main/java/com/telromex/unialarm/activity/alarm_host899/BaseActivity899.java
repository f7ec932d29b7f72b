/*
 * Gives the host 899 screens a shared base. From onCreate to onDestroy it listens for the app's
 * "com.telromex.unialarm.msg_come" broadcast and hands each carried Message to msgCome, which
 * subclasses override. sendMsg sends text commands to a device by SMS.
 */
package com.telromex.unialarm.activity.alarm_host899;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.PopupWindow;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.PopWindowInstance;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BaseActivity899 extends BaseActivity {

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.msg_come")) {
                Message message = (Message) intent.getSerializableExtra("data");
                msgCome(message);
            }
        }
    };

    /**
     * Empty by default, so a subclass that does not override it ignores incoming messages.
     */
    public void msgCome(Message message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.telromex.unialarm.msg_come");
        // Both branches register the receiver as not exported, so broadcasts from other apps
        // cannot reach it; ContextCompat supplies the same flag below API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        popMsgLoading = PopWindowInstance.msgLoadingWindow(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; without it the receiver would
        // stay registered after this activity is destroyed.
        super.onDestroy();
        //       解除注册的BroadcastReceiver
        unregisterReceiver(receiver);
    }

    public void sendMsg(DeviceBean device, final String command) {
        SystemLog.out("--------------msg=" + command);
        SmsManager smsMng = SmsManager.getDefault();
        // divideMessage splits a command too long for one SMS into parts. Each part is sent with
        // no sent or delivery callback, so the toast confirms only that sending was requested.
        ArrayList<String> smses = smsMng.divideMessage(command);
        for (String sms : smses) {
            smsMng.sendTextMessage(device.getDeviceNo(), null, sms, null, null);
        }
        Toast(getMyText(R.string.msg_sended));
    }

    public PopupWindow popMsgLoading;

}
