/*
 * Sends P2P events at a bound camera through the P2PHandler singleton and checks how the app shows
 * them. A status event becomes a notification titled with the device number while the main screen
 * stays put, and an alarm event opens AlarmActivity with the device and alarm type. setUp gives
 * each test a freshly started AppServer that the app is pointed at, and tearDown stops it.
 */
package com.telromex.unialarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.activity.AlarmActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.AppServer;

/** Events that a bound camera sends over P2P to the listener that the application binds. */
@RunWith(RobolectricTestRunner.class)
public class ServceP2PListenerTest {
    /**
     * Shared by setUp, the test and tearDown, which stops it after each test.
     */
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
        app.bindHost("30000003");
        // The camera is bound before any event is sent, so 30000003 is in the account's device
        // list when the events reach the app.
        com.p2p.core.P2PHandler camera = com.p2p.core.P2PHandler.getInstance();

        // The test expects event code 0x31 with zero arguments to raise only a notification;
        // app.run gives the main looper time to handle it, and the screen must still be
        // MainActivity.
        camera.deviceAlarm("30000003", 0x31, 0, 0);
        app.run(500);
        assertTrue(app.current() instanceof MainActivity);
        NotificationManager manager = (NotificationManager) app.current().getSystemService(Context.NOTIFICATION_SERVICE);
        String text = null;
        // Scans every posted notification and keeps the text of the last one titled with the
        // device number; if none matches, text stays null and the assertEquals below fails.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if ("30000003".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                text = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        assertEquals("AC power off", text);

        // The test expects event 32 with arguments 1 and 2 to open the alarm screen;
        // waitForNextScreen waits up to 3000 ms for it.
        camera.deviceAlarm("30000003", 32, 1, 2);
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmActivity);
        app.run(1000);
        assertEquals("30000003", ((TextView) app.view("alarm_device_text")).getText().toString());
        assertEquals("Door contact alarm", ((TextView) app.view("alarm_type_text")).getText().toString());
    }
}
