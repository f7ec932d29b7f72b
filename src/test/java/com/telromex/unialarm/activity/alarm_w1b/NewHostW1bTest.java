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
        for (String screen : new String[]{"btn_zone", "btn_control", "btn_net_param", "btn_unlink", "btn_timer_denfence", "btn_pass_word"}) {
            open(screen);
            back();
        }
        open("btn_time");
        app.type("et_denfence_time", "30");
        app.click("btn_setting");
        app.run(1500);
        back();
        open("btn_time");

        assertEquals("30", ((TextView) app.view("et_denfence_time")).getText().toString());
    }

    @Test
    public void aFactoryResetBringsBackTheFactoryValues() throws Exception {
        open("btn_setting");
        open("btn_sys");
        open("btn_time");
        app.type("et_denfence_time", "30");
        app.click("btn_setting");
        app.run(1500);
        back();
        back();
        app.click("btn_restore");
        app.clickOnTop("button1");
        app.run(1500);
        open("btn_sys");
        open("btn_time");

        assertEquals("0", ((TextView) app.view("et_denfence_time")).getText().toString());
    }
}
