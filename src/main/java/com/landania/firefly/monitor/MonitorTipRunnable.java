package com.landania.firefly.monitor;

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
        // Gives this new thread a looper so it can show a Toast.
        Looper.prepare();
        
        ResourceManager resMgr = ResourceManager.getInstance(task.service);
        String tipFormat = task.service.getString(resMgr.getStringId("fw_monitor_tip"));
        // The tip format takes the app name as its single argument.
        String tip = String.format(tipFormat, task.service.getString(resMgr.getStringId("app_name")));
        Toast.makeText(task.service.getApplicationContext(), tip, 0).show();
        
        // Blocks forever; each tip keeps its own thread alive.
        Looper.loop();
    }
}
