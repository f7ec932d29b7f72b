/*
 * Binds host 10000021 for a new user and checks its settings against the server. Each listed
 * system screen opens and closes, an arming delay of 30 saved on the time screen reads back on
 * reopening, and a factory reset from the settings screen returns the delay to 0.
 */
package com.telromex.unialarm.activity.alarm_w1b;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** A newly bound KS-W1B (model 21): its setting screens open on its factory values. */
@RunWith(RobolectricTestRunner.class)
public class NewHostW1bTest {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138211", "secret123");
        app.bindHost("10000021");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSettingScreensOpenAndAValueSavedIsReadBack() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        // Each button opens one screen and clickBack returns to the system menu, so the loop
        // checks only that each screen opens on a new host.
        for (String screen : new String[]{"btn_zone", "btn_control", "btn_net_param", "btn_unlink", "btn_timer_denfence", "btn_pass_word"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        app.openFrom("btn_time");
        app.type("et_denfence_time", "30");
        app.click("btn_setting");
        app.run(1500);
        app.clickBack();
        // Reopening btn_time makes the field read the saved delay rather than the typed text.
        app.openFrom("btn_time");

        assertEquals("30", ((TextView) app.view("et_denfence_time")).getText().toString());
    }

    @Test
    public void aFactoryResetBringsBackTheFactoryValues() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        app.openFrom("btn_time");
        app.type("et_denfence_time", "30");
        app.click("btn_setting");
        app.run(1500);
        // The two clickBack steps leave the time screen and the system menu, so btn_restore is
        // pressed on the settings screen.
        app.clickBack();
        app.clickBack();
        app.click("btn_restore");
        // The reset asks for confirmation, and button1 on the top window confirms it. The delay
        // then reads 0, not the 30 saved before.
        app.clickOnTop("button1");
        app.run(1500);
        app.openFrom("btn_sys");
        app.openFrom("btn_time");

        assertEquals("0", ((TextView) app.view("et_denfence_time")).getText().toString());
    }
}
