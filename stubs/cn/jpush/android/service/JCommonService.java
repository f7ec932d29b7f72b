/*
 * Stand-in for the push SDK's JCommonService (cn.jpush.android.service): the service the push SDK
 * runs in. The push server is not reached by this stand-in, so the service holds no connection.
 * When it starts it registers this install once: it makes a registration id of its own (kept for
 * later starts) and hands it to the app's push receiver, as the SDK does after registering. A
 * message pushed to that id (deliver, which the app server's stand-in calls) reaches the app's
 * push receiver as the SDK hands it on, on the main thread.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

public class JCommonService extends Service {
    /** The install registered in this process (one app a process) and its registration id. */
    private static String installId;
    private static Context install;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("push_stand_in", MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).commit();
        }
        synchronized (JCommonService.class) {
            installId = id;
            install = getApplicationContext();
        }
        Intent intent = new Intent(JPushMessageReceiver.ACTION_REGISTRATION_ID);
        intent.setPackage(getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, id);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A custom message pushed to the install with that registration id: the app's push receiver
     * gets it (as onMessage). False when no install here has that id.
     */
    public static boolean deliver(String registrationId, final String message) {
        final Context context;
        synchronized (JCommonService.class) {
            context = registrationId != null && registrationId.equals(installId) ? install : null;
        }
        if (context == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(JPushMessageReceiver.ACTION_MESSAGE_RECEIVED);
                intent.setPackage(context.getPackageName());
                intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
                context.sendBroadcast(intent);
            }
        });
        return true;
    }
}
