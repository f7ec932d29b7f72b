/*
 * Each run compares the package of the top running task with the app's own package and updates the
 * shared foreground flag of CMBCMonitorService. Leaving the app starts the AppAutoExit timer and
 * shows a tip on a new thread. Coming back, with the app's process foreground or visible, stops
 * the timer.
 */
package com.landania.firefly.monitor;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;

import com.landania.firefly.utils.CMBCLog;

import java.util.List;
import java.util.TimerTask;

final class MonitorTask extends TimerTask {
    final CMBCMonitorService service;
    
    MonitorTask(CMBCMonitorService service) {
        super();
        this.service = service;
    }
    
    // 以最后一个同名进程的重要性为准
    private boolean isProcessForeground(String packageName) {
        boolean foreground = false;
        // processName must equal the package name exactly for a process to count.
        List<RunningAppProcessInfo> infos = service.activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo info : infos) {
            if (packageName.equals(info.processName)) {
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    foreground = true;
                } else {
                    foreground = false;
                }
            }
        }

        return foreground;
    }
    
    @Override
    public final void run() {
        try {
            List<RunningTaskInfo> runningTasks = service.activityManager.getRunningTasks(1);
            // An empty list throws here; the catch below logs it and the tick is skipped.
            RunningTaskInfo info = runningTasks.get(0);
            ComponentName componentName = info.topActivity;
            String packageName = componentName.getPackageName();

            if (service.foregroundPackage == null) {
                service.foregroundPackage = service.getPackageName();
            }

            if (!service.foregroundPackage.equals(packageName)) {
                // Only the first tick after leaving acts; later background ticks skip this branch,
                // so the tip and timer start once per departure.
                if (CMBCMonitorService.foreground) {

                    if (isProcessForeground(service.foregroundPackage)) {
                        CMBCMonitorService.foreground = true;
                        AppAutoExit.stopExitTimer();
                    } else {
                        // 移至后台
                        if(!"com.tencent.mm".equals(packageName)){

                            new Thread(new MonitorTipRunnable(this)).start();

                         }

                        CMBCMonitorService.foreground = false;
                        AppAutoExit.startExitTimer(service.getApplicationContext());
                    }
                }
            } else {
                // 切换至前台
                if (isProcessForeground(service.foregroundPackage)) {
                    AppAutoExit.stopExitTimer();
                    CMBCMonitorService.foreground = true;
                }
            }
        } catch (Exception e) {
            CMBCLog.e("CMBCMonitorService", "mTimerTask.run() error", e);
        }
    }
}
