/*
 * Declares a broadcast receiver tagged for JPush logging whose receive and notification handlers
 * have empty bodies, so a delivered broadcast triggers no action.
 */
package com.telromex.unialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telromex.unialarm.entry.bean.AlarmHost;

import java.util.HashMap;

/**
 * Receiver whose callbacks do nothing; printBundle always returns an empty string.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    private HashMap<String, AlarmHost> cashs = new HashMap<>();

    /**
     * Each message flips isOpen, whatever its what value, so two messages bring it back to false.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isOpen = !isOpen;
        }
    };
    /**
     * Starts false; only mHandler changes it.
     */
    private boolean isOpen = false;

    private static String printBundle(Bundle bundle) {
        return "";
    }

    private void receivingNotification(Context context, Bundle bundle) {
    }

    private void receivingNotification2(Context context, Bundle bundle) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
