package com.telromex.unialarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydara.entity.LoginGResult;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.activity.AlarmActivity;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.utils.SharePreferenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.AppServer;

/** Events that a device sends over P2P to the listener that the application binds. */
@RunWith(RobolectricTestRunner.class)
public class ServceP2PListenerTest {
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
    public void aStatusEventIsNotifiedAndAnAlarmOpensTheAlarmScreen() throws Exception {
        assertTrue(app.registerAndSignIn(server, "13800138020", "secret123") instanceof MainActivity);
        JSONObject camera = new JSONObject();
        camera.put("deviceNo", "60001");
        camera.put("password", "123456");
        camera.put("deviceType", "0");
        camera.put("deviceModel", "99965");
        assertEquals("0", app.post("devices?", "bindDevice", camera).getString("code"));
        JSONObject name = new JSONObject();
        name.put("deviceId", app.post("devices?", "deviceList", new JSONObject())
                .getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("deviceId"));
        name.put("deviceName", "Garage");
        app.post("devices?", "modifyDeviceName", name);
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(2000);
        // what the camera cloud's sign-in keeps (the cloud can't be reached here)
        LoginGResult cloud = new LoginGResult();
        cloud.setUserID("1");
        SharePreferenceData.saveJWlogin(app.current(), JSON.toJSONString(cloud));
        ServceP2PListener device = KlxSmartApplication.app.getP2pListener();

        device.vAllarming("60001", 0x31, false, 0, 0, false);
        app.run(500);
        assertTrue(app.current() instanceof MainActivity);
        NotificationManager manager = (NotificationManager) app.current().getSystemService(Context.NOTIFICATION_SERVICE);
        String text = null;
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if ("Garage".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                text = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        assertEquals("AC power off", text);

        device.vAllarming("60001", 32, false, 1, 2, false);
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmActivity);
        app.run(1000);
        assertEquals("Garage", ((TextView) app.view("alarm_device_text")).getText().toString());
        assertEquals("Door contact alarm", ((TextView) app.view("alarm_type_text")).getText().toString());
    }
}
