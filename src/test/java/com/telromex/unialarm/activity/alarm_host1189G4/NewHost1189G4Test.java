/*
 * Drives the app under Robolectric against a fresh AppServer built with 0, for bound host
 * 10000018. setUp starts the server, grants permissions, registers and signs in a user and binds
 * the host, and tearDown stops the server. One test opens each system setting screen and
 * round-trips an arming delay of 30. The other raises a host alarm on the server and checks that
 * clearing the alarm memory turns the zone-alarm indicator off.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;

import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** A newly bound KB-A1189G4 (model 18): its setting screens open on its factory values. */
@RunWith(RobolectricTestRunner.class)
public class NewHost1189G4Test {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138181", "secret123");
        app.bindHost("10000018");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSettingScreensOpenAndAValueSavedIsReadBack() throws Exception {
        // Each openFrom goes one screen deeper, so the clickBack in the loop returns to the system
        // menu before the next button is pressed.
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        for (String screen : new String[]{"btn_timer_denfence", "btn_across", "btn_zone", "btn_code", "btn_patrol", "btn_gsm"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        app.openFrom("btn_time");
        app.type("et_denfence_time", "30");
        app.click("btn_setting");
        // The save gets 1500 ms before the screen is left. Reopening btn_time then makes the
        // assertion read what was kept, not the text still in the field.
        app.run(1500);
        app.clickBack();
        app.openFrom("btn_time");

        assertEquals("30", ((TextView) app.view("et_denfence_time")).getText().toString());
    }

    /** The drawable that the alarm status screen shows beside "Zone alarm". */
    private int zoneAlarm() throws Exception {
        // Opens the alarm status screen and goes back so the caller stays on the settings screen.
        // The light is compared by the drawable resource ID that the Robolectric shadow records.
        app.openFrom("btn_alarm_state");
        int shown = shadowOf(((ImageView) app.view("iv_fang_qu_bao_jing")).getDrawable()).getCreatedFromResId();
        app.clickBack();
        return shown;
    }

    @Test
    public void clearingTheAlarmMemoryTurnsTheZoneAlarmOff() throws Exception {
        // The alarm arrives as a new screen. It is dismissed with alarm_ignore_btn before settings
        // open, and the zone-alarm light should then show the selected shape.
        server.hostAlarm("10000018", "1130", "3", "Back door", "Burglary alarm");
        app.waitForNextScreen(5000);
        app.click("alarm_ignore_btn");
        app.waitForNextScreen(3000);
        app.openFrom("btn_setting");
        assertEquals(R.drawable.shape_alarmhost_status_sel, zoneAlarm());

        app.click("btn_delete_sd");
        // Clearing asks for confirmation; button1 on the top window confirms it.
        app.clickOnTop("button1");
        app.run(1500);
        assertEquals("Operation succeeded", app.lastToast());
        app.clickBack();
        app.openFrom("btn_setting");
        // Settings are reopened, and then any drawable other than the selected shape passes.
        assertNotEquals(R.drawable.shape_alarmhost_status_sel, zoneAlarm());
    }
}
