/*
 * Does for generic host 10000009 what NewHost600GTest does for its host: it opens each system
 * settings sub-screen once. It then pairs the first control's code, checks that the user name list
 * has 8 entries, and saves a central phone number. Each result is checked after the screen is
 * reopened.
 */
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

    @Test
    public void theSettingScreensOpenAndWhatIsSetIsReadBack() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        for (String screen : new String[]{"btn_zone", "btn_control", "btn_receiver", "btn_time",
                "btn_timer_denfence", "btn_event", "btn_unlink", "btn_across"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        app.openFrom("btn_control");
        // clickRow clicks btn_code inside row 0 of lv; the reopened screen must still show Delete,
        // so the pairing was kept.
        app.clickRow("lv", 0, "btn_code");
        app.run(3000);
        app.clickBack();
        app.openFrom("btn_control");
        assertEquals("Delete", ((TextView) app.view("btn_code")).getText().toString());
        app.clickBack();
        app.openFrom("btn_user_name");
        // getCount counts the adapter's items, not just the laid-out rows, so all 8 names are
        // counted.
        assertEquals(8, ((ListView) app.view("lv")).getCount());
        app.clickBack();
        app.openFrom("btn_phone_center");
        app.type("et_phone", "5551234");
        app.click("btn_setting");
        app.run(1500);
        app.clickBack();
        app.openFrom("btn_phone_center");

        assertEquals("5551234", ((TextView) app.view("et_phone")).getText().toString());
    }
}
