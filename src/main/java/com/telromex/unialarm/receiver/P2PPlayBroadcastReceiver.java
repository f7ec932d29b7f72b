/*
 * A broadcast receiver whose onReceive body is empty, so any broadcast delivered to it is ignored.
 */
package com.telromex.unialarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class P2PPlayBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
