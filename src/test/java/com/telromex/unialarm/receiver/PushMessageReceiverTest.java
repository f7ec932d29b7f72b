package com.telromex.unialarm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A bound host's alarm, pushed by the server through the push service to the app's receiver. */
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
        app.bindHost("10000009");

        // the host reports a burglary in zone 3; the server keeps it and pushes it to the app
        assertEquals(1, server.hostAlarm("10000009", "1130", "3", "Back door", "Burglary alarm"));

        assertTrue(app.waitForNextScreen(5000) instanceof AlarmActivity);
        app.run(2000);
        // Checked again after two seconds, so an alarm screen that closes itself fails.
        assertTrue(app.screen(), app.current() instanceof AlarmActivity);
        assertEquals("10000009", ((TextView) app.view("alarm_device_text")).getText().toString());
        assertEquals("Burglary alarm", ((TextView) app.view("alarm_type_text")).getText().toString());
        // The zone number is padded to two digits after the zone name, so zone 3 shows as "Back
        // door 03".
        assertEquals("Back door 03", ((TextView) app.view("alarm_area_text")).getText().toString());
    }
}
