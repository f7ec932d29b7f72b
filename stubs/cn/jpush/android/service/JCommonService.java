/*
 * Stand-in for the push SDK's JCommonService (cn.jpush.android.service): the service the push SDK
 * runs in. The push server is not reached by this stand-in, so the service holds no connection.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
