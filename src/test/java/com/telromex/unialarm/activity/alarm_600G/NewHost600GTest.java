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

    private void open(String button) throws Exception {
        app.click(button);
        app.waitForNextScreen(3000);
        app.run(1500);
    }

    private void back() throws Exception {
        app.click("btn_back");
        app.run(500);
    }

    @Test
    public void theSettingScreensOpenAndAValueSavedIsReadBack() throws Exception {
        open("btn_setting");
        open("btn_sys");
        for (String screen : new String[]{"btn_receiver", "btn_time", "btn_gsm", "btn_net_param", "btn_pass_word"}) {
            open(screen);
            back();
        }
        open("btn_phone_center");
        app.type("et_test", "5");
        app.click("btn_setting");
        app.run(1500);
        back();
        open("btn_phone_center");

        assertEquals("5", ((TextView) app.view("et_test")).getText().toString());
    }

    @Test
    public void theClockScreenKeepsTheDelaysItDoesNotChange() throws Exception {
        open("btn_setting");
        open("btn_sys");
        open("btn_time");
        app.type("et_denfence_time", "15");
        app.click("btn_setting");
        app.run(1500);
        back();
        open("btn_time");

        assertEquals("15", ((TextView) app.view("et_denfence_time")).getText().toString());
        assertEquals("180", ((TextView) app.view("et_alarm_out_time")).getText().toString());
    }
}
