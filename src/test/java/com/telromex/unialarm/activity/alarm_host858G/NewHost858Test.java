/*
 * Binds host 10000016 for a freshly registered user and walks its setting screens. Each listed
 * system screen opens and closes, an APN name round-trips, the siren-output save reports success
 * on factory values, and the type picked in a receiver row's popup shows on that row's button.
 */
package com.telromex.unialarm.activity.alarm_host858G;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** A newly bound KS-858G (model 16): its setting screens open on its factory values. */
@RunWith(RobolectricTestRunner.class)
public class NewHost858Test {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138161", "secret123");
        app.bindHost("10000016");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSettingScreensOpenAndAValueSavedIsReadBack() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        // Each button opens one screen and clickBack returns to the system menu, so the loop only
        // proves that each screen opens on a new host's values.
        for (String screen : new String[]{"btn_zone", "btn_control", "btn_receiver", "btn_phone_center", "btn_time", "btn_delay", "btn_timer_denfence", "btn_event", "btn_unlink", "btn_alarm_out", "btn_relay", "btn_pass_word"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        app.openFrom("btn_apn");
        app.type("et_anp_name", "cmnet");
        app.click("btn_setting");
        app.run(1500);
        app.clickBack();
        // Reopening btn_apn makes the field read what was saved rather than what was typed.
        app.openFrom("btn_apn");

        assertEquals("cmnet", ((TextView) app.view("et_anp_name")).getText().toString());
    }

    @Test
    public void theSirenOutputSavesOnANewHost() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        app.openFrom("btn_alarm_out");
        // Nothing is changed before saving, so the factory values alone must be accepted.
        app.click("btn_setting");
        app.run(1500);

        assertEquals("Operation succeeded", app.lastToast());
    }

    @Test
    public void theTypeChosenInThePopupReadsOnItsRowAsOnItsButton() throws Exception {
        app.openFrom("btn_setting");
        app.openFrom("btn_sys");
        app.openFrom("btn_receiver");
        app.clickRow("lv", 0, "btn_type");
        // The label is read from the popup before it is clicked, so the assertion does not depend
        // on which type btn_sms names.
        String chosen = ((TextView) app.viewOnTop("btn_sms")).getText().toString();
        app.clickOnTop("btn_sms");
        app.run(300);

        // Row 0 is fetched again after the popup closes, so its button shows the refreshed text.
        View row = ((ListView) app.view("lv")).getChildAt(0);
        assertEquals(chosen, ((TextView) row.findViewById(R.id.btn_type)).getText().toString());
    }
}
