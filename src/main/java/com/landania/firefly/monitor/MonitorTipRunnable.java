/*
 * Builds the background tip from the fw_monitor_tip format with the app_name string filled in,
 * then shows it as a short Toast.
 */
package com.landania.firefly.monitor;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.landania.firefly.resource.ResourceManager;

final class MonitorTipRunnable implements Runnable {
    final MonitorTask task;
    
    MonitorTipRunnable(MonitorTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        // The Toast is shown on the main thread, which already has a looper.
        ResourceManager resMgr = ResourceManager.getInstance(task.service);
        String tipFormat = task.service.getString(resMgr.getStringId("fw_monitor_tip"));
        // The app name fills the format's first placeholder; String.format throws if the format
        // needs more arguments than this one.
        final String tip = String.format(tipFormat, task.service.getString(resMgr.getStringId("app_name")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Duration 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(task.service.getApplicationContext(), tip, 0).show();
            }
        });
    }
}
