/*
 * Arms and cancels one alarm that broadcasts to ExitBroadcastReciever a fixed time after
 * startExitTimer. All state is static, so one pending exit is shared by the whole process. The
 * timerRunning flag makes a start while armed, or a stop while idle, a no-op.
 */
package com.landania.firefly.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.landania.firefly.ExitBroadcastReciever;
import com.landania.firefly.utils.CMBCLog;

import java.util.Calendar;

public class AppAutoExit {
    /**
     * Seconds before the exit broadcast: 180 s means the alarm fires three minutes after
     * startExitTimer.
     */
    public static final int AUTO_EXIT_APP_TIMELIMIT = 180;
    
    private static Calendar exitTime;
    private static boolean timerRunning = false;
    private static PendingIntent exitIntent = null;
    private static AlarmManager alarmManager = null;
    
    public static void startExitTimer(final Context context) {
        try {
            // While an alarm is armed, further calls do nothing, so repeated starts do not push
            // back the deadline.
            if (!timerRunning) {
                if (exitTime == null) {
                    exitTime = Calendar.getInstance();
                }

                if (null == exitIntent) {
                    // 绑定传入的广播事件
                    exitIntent = PendingIntent.getBroadcast(context, 0, new Intent(context,
                            ExitBroadcastReciever.class), 0);
                }

                if (null == alarmManager) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                }

                exitTime.setTimeInMillis(System.currentTimeMillis());
                exitTime.add(Calendar.SECOND, AUTO_EXIT_APP_TIMELIMIT);
                // RTC_WAKEUP fires against wall-clock time and wakes the device if it is asleep.
                alarmManager.set(AlarmManager.RTC_WAKEUP, exitTime.getTimeInMillis(), exitIntent);

                timerRunning = true;
            }
        } catch (Exception e) {
            CMBCLog.e("AppAutoExit", "startExitTimer error", e);
        }
    }
    
    public static void stopExitTimer() {
        try {
            if (timerRunning) {
                if (alarmManager != null && exitIntent != null) {
                    alarmManager.cancel(exitIntent);
                }

                timerRunning = false;
            }
        } catch (Exception e) {
            CMBCLog.e("AppAutoExit", "stopExitTimer error", e);
        }
    }
}
