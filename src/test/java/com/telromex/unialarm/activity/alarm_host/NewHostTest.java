package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** A newly bound generic host (model 9): its setting screens open on its factory values. */
@RunWith(RobolectricTestRunner.class)
public class NewHostTest {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138091", "secret123");
        app.bindHost("10000009");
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
    public void theSettingScreensOpenAndWhatIsSetIsReadBack() throws Exception {
        open("btn_setting");
        open("btn_sys");
        for (String screen : new String[]{"btn_zone", "btn_control", "btn_receiver", "btn_time",
                "btn_timer_denfence", "btn_event", "btn_unlink", "btn_across"}) {
            open(screen);
            back();
        }
        open("btn_control");
        app.clickRow("lv", 0, "btn_code");
        app.run(3000);
        back();
        open("btn_control");
        assertEquals("Delete", ((TextView) app.view("btn_code")).getText().toString());
        back();
        open("btn_user_name");
        assertEquals(8, ((ListView) app.view("lv")).getCount());
        back();
        open("btn_phone_center");
        app.type("et_phone", "5551234");
        app.click("btn_setting");
        app.run(1500);
        back();
        open("btn_phone_center");

        assertEquals("5551234", ((TextView) app.view("et_phone")).getText().toString());
    }
}
