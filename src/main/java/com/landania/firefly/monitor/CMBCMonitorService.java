/*
 * Runs as a started foreground service that checks once a second, through MonitorTask, whether the
 * app is still on screen. MonitorTask writes the static foreground flag and isForeground reads it.
 * The service registers itself with AppManager on every start command and removes itself on
 * destroy.
 */
package com.landania.firefly.monitor;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.landania.firefly.AppManager;
import com.landania.firefly.utils.CMBCLog;

import java.util.Timer;
import java.util.TimerTask;

public class CMBCMonitorService extends Service {
    ActivityManager activityManager;
    /**
     * The package treated as the app's own; MonitorTask sets it to the service's package name on
     * its first run.
     */
    String foregroundPackage = null;
    private long delay = 0;
    private long period = 1000;
    private boolean monitoring = false;
    private Timer timer = new Timer();
    private TimerTask timerTask = new MonitorTask(this);
    
    static boolean foreground = true;
    
    public static boolean isForeground() {
        return foreground;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onDestroy() {
        try {
            if (activityManager != null) {
                activityManager = null;
            }
            
            if (timer != null) {
                timer.cancel();
                monitoring = false;
            }
        } catch (Exception e) {
            CMBCLog.e("CMBCMonitorService", "onDestroy() error", e);
        }
        
        AppManager.getInstance(getApplicationContext()).removeService(this);
        
        super.onDestroy();      
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppManager.getInstance(getApplicationContext()).addService(this);
        
        try {
            // Guards against scheduling the same TimerTask twice, which Timer rejects, when the
            // service receives several start commands.
            if (!monitoring) {
                // 设置该Service为前置行为
                Notification note = new Notification();
                startForeground(19901008, note);
                
                this.activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                
                // Delay 0 and period 1000 ms: the first check runs at once and later ones run each
                // second.
                this.timer.scheduleAtFixedRate(this.timerTask, this.delay, this.period);
                
                monitoring = true;
            }
        } catch (Exception e) {
            CMBCLog.e("CMBCMonitorService", "onStartCommand() error", e);
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
    
}
