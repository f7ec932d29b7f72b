package com.landania.firefly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the auto-exit alarm that AppAutoExit sets when the app has gone to the background (it
 * is cancelled when the app comes back), and closes the app.
 */
public class ExitBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If nothing was registered, exitApp finds nothing to close.
        AppManager.getInstance(context.getApplicationContext()).exitApp();
    }
}
