package com.telromex.unialarm.activity.alarm_z801b;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;

/** A newly bound KS-Z80B (model 27): its status and setting screens open on its factory values. */
@RunWith(RobolectricTestRunner.class)
public class NewHost801bTest {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138271", "secret123");
        app.bindHost("10000027");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSettingScreensOpenAndAValueSavedIsReadBack() throws Exception {
        app.openFrom("btn_setting");
        // These two screens open straight from the settings screen, while the loop below opens
        // from the btn_sys menu.
        for (String screen : new String[]{"btn_dfqbcf", "btn_pang"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        app.openFrom("btn_sys");
        for (String screen : new String[]{"btn_zone", "btn_control", "btn_net_param", "btn_email", "btn_time", "btn_event", "btn_timer_denfence", "btn_pass_word"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        app.openFrom("btn_phone_center");
        app.type("et_adress", "192.168.1.20");
        // Saving asks for confirmation in an AlertDialog. Its positive button is pressed on the
        // latest dialog, and then the save is given 1500 ms.
        app.click("btn_setting");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(1500);
        app.clickBack();
        // Reopening the phone-center screen makes the field read the saved address, not the typed
        // one.
        app.openFrom("btn_phone_center");

        assertEquals("192.168.1.20", ((TextView) app.view("et_adress")).getText().toString());
    }
}
