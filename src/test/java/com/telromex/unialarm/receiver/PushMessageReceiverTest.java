package com.telromex.unialarm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.activity.AlarmActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.jpush.android.service.JPushMessageReceiver;
import standin.AppServer;

/** A pushed alarm of a bound host, as the push SDK hands it to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        // the device plays any sound the app gives it (the alarm tone)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushedAlarmOpensTheAlarmScreenWithTheHostAndEvent() throws Exception {
        assertTrue(app.registerAndSignIn(server, "13800138010", "secret123") instanceof MainActivity);
        JSONObject host = new JSONObject();
        host.put("deviceNo", "50001");
        host.put("password", "123456");
        host.put("deviceType", "0");
        host.put("deviceModel", "99965");
        assertEquals("0", app.post("devices?", "bindDevice", host).getString("code"));
        String deviceId = app.post("devices?", "deviceList", new JSONObject())
                .getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("deviceId");

        JSONObject alarm = new JSONObject();
        alarm.put("deviceId", deviceId);
        alarm.put("deviceName", "Shop");
        alarm.put("deviceType", "0");
        alarm.put("deviceModel", "99965");
        alarm.put("eventCode", "1130");
        alarm.put("time", "2024-05-01 10:00:00");
        alarm.put("zone", "3");
        alarm.put("zoneName", "Back door");
        alarm.put("zoneNo", "03");
        alarm.put("partNo", "00");
        alarm.put("content", "Burglary alarm");
        Intent push = new Intent(JPushMessageReceiver.ACTION_MESSAGE_RECEIVED).setPackage(app.current().getPackageName());
        push.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, alarm.toJSONString());
        app.current().sendBroadcast(push);

        assertTrue(app.waitForNextScreen(5000) instanceof AlarmActivity);
        app.run(2000);
        assertTrue(app.screen(), app.current() instanceof AlarmActivity);
        assertEquals("Shop", ((TextView) app.view("alarm_device_text")).getText().toString());
        assertEquals("Burglary alarm", ((TextView) app.view("alarm_type_text")).getText().toString());
        assertEquals("Back door 03", ((TextView) app.view("alarm_area_text")).getText().toString());
    }
}
