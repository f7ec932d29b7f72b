/*
 * Walks a newly bound MF1 host, 10000029, through its screens in one pass. It opens the readings
 * screen from the device picture, passes the password popup to settings, and opens the device
 * state screen. On the parameter screen it sets a Voltage 1 threshold of 250, which must show
 * again as 250V after leaving and reopening.
 */
package com.telromex.unialarm.activity.alarm_mf1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** A newly bound KS-MF1 (model 29): its status and setting screens open on its registers. */
@RunWith(RobolectricTestRunner.class)
public class NewHostMf1Test {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138291", "secret123");
        app.bindHost("10000029");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call fetches the newest popup again, so it finds the threshold popup after the password
     * one.
     */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theScreensOpenAndAThresholdSetIsShownAgain() throws Exception {
        // the device's picture: its readings
        app.openFrom("iv_bg");
        app.click("btn_back");
        app.run(500);
        // The settings button asks for the host password first, and 123456 is typed to pass it.
        app.click("btn_setting");
        ((EditText) latestPopup().findViewById(R.id.input1)).setText("123456");
        latestPopup().findViewById(R.id.button1_text).performClick();
        app.waitForNextScreen(3000);
        app.run(1500);
        app.openFrom("btn_device_state");
        app.click("btn_back");
        app.run(500);
        app.openFrom("btn_sys");
        // The rows must be built before clickText can find the threshold row.
        shadowOf((ListView) app.view("lv")).populateItems();
        app.clickText("Voltage 1 alarm threshold");
        ((EditText) latestPopup().findViewById(R.id.et)).setText("250");
        latestPopup().findViewById(R.id.btn_sure).performClick();
        app.run(1500);
        app.click("btn_back");
        app.run(500);
        // Reopening the parameter screen makes the check read the saved value, not what the popup
        // left on screen.
        app.openFrom("btn_sys");
        shadowOf((ListView) app.view("lv")).populateItems();

        assertTrue(app.screen(), app.screen().contains("\"250V\""));
    }
}
