/*
 * Drives the app through AppDriver against a local AppServer as a user who has just bound host
 * 10000023, then walks that host's system setting screens. Each test opens screens by button id
 * and saves one field with btn_setting. It waits for the reply, then leaves and reopens the screen
 * before reading the field. A passing check therefore shows the value came back from the host
 * rather than staying in the widget.
 */
package com.telromex.unialarm.activity.alarm_600G;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** A newly bound KS-600 (model 23): its setting screens open on its factory values. */
@RunWith(RobolectricTestRunner.class)
public class NewHost600GTest {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138231", "secret123");
        app.bindHost("10000023");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSettingScreensOpenAndAValueSavedIsReadBack() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        // Each sub-screen is opened and closed once, only to show it opens on a new host's values;
        // nothing on it is checked.
        for (String screen : new String[]{"btn_receiver", "btn_time", "btn_gsm", "btn_net_param", "btn_pass_word"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        app.openFrom("btn_phone_center");
        app.type("et_test", "5");
        app.click("btn_setting");
        // The 1500 ms run lets the save's reply arrive before leaving; reopening sooner could read
        // the old value.
        app.run(1500);
        app.clickBack();
        app.openFrom("btn_phone_center");

        assertEquals("5", ((TextView) app.view("et_test")).getText().toString());
    }

    @Test
    public void theClockScreenKeepsTheDelaysItDoesNotChange() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        app.openFrom("btn_time");
        app.type("et_denfence_time", "15");
        app.click("btn_setting");
        app.run(1500);
        app.clickBack();
        app.openFrom("btn_time");

        assertEquals("15", ((TextView) app.view("et_denfence_time")).getText().toString());
        // The alarm-out delay was never typed, so it must still read 180 after the save: saving
        // one field must leave the others as they were.
        assertEquals("180", ((TextView) app.view("et_alarm_out_time")).getText().toString());
    }
}
