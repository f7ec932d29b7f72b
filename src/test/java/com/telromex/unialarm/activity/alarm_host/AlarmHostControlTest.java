/*
 * Opens the control screen for the HostFixture host directly, with the host's DeviceBean as the
 * "data" extra. It then presses away arm, home arm and disarm in turn. After each press it checks
 * both the protect status the server now lists for the host (2, 3, then 0) and the state text the
 * screen shows, so screen and server must agree at every step.
 */
package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's control screen: arming it for going out or at home, and disarming it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostControlTest {
    private HostFixture host;

    @Before
    public void setUp() throws Exception {
        host = new HostFixture().start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the protect status of the first device in a fresh deviceList post; only one host is
     * bound, so it is the fixture's host.
     */
    private String protectStatus() throws Exception {
        return host.app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("protectStatus");
    }

    private String shownState() {
        return ((TextView) host.app.view("tv_time")).getText().toString();
    }

    @Test
    public void armingAwayThenAtHomeThenDisarmingLeavesTheHostInEachState() throws Exception {
        host.app.open(AlarmHostControlActivity.class, new Intent().putExtra("data", host.device()));
        host.app.run(1500);
        // A newly bound host starts disarmed, before any button is pressed.
        assertTrue(shownState(), shownState().startsWith("Disarm"));

        host.app.click("btn_out_home");
        // The 1500 ms run lets the command's reply arrive and the screen update before both are
        // read.
        host.app.run(1500);
        assertEquals("2", protectStatus());
        assertTrue(shownState(), shownState().startsWith("Away arm"));

        host.app.click("btn_in_home");
        host.app.run(1500);
        assertEquals("3", protectStatus());
        assertTrue(shownState(), shownState().startsWith("Home arm"));

        host.app.click("btn_undefence");
        host.app.run(1500);
        assertEquals("0", protectStatus());
        assertTrue(shownState(), shownState().startsWith("Disarm"));
    }
}
