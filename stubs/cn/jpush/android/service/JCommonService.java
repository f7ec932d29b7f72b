/*
 * Stand-in for the push SDK's JCommonService (cn.jpush.android.service): the service the push SDK
 * runs in. The push server is not reached by this stand-in, so the service holds no connection.
 * When it starts it registers this install once: it makes a registration id of its own (kept for
 * later starts) and hands it to the app's push receiver, as the SDK does after registering.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class JCommonService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("push_stand_in", MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).commit();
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
}
