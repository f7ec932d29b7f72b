/*
 * Checks the zone screens against a fake host held by HostFixture. Each test seeds host values by
 * key, walks the app from the host's settings to a zone screen, saves, and then reads the values
 * the host holds. setUp starts a fresh fixture for each test and tearDown stops it.
 */
package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's defence zones: the zone list, a zone's settings, and bypassing a zone. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostZonesTest {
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
     * Finds the row whose tv label equals the text exactly. It searches only the rows the ListView
     * currently has as children, so a row scrolled out of view is not found and an AssertionError
     * is thrown.
     */
    private View rowShowing(String text) {
        ListView zones = (ListView) host.app.view("lv");
        for (int i = 0; i < zones.getChildCount(); i++) {
            TextView tv = zones.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && text.contentEquals(tv.getText())) {
                return zones.getChildAt(i);
            }
        }
        throw new AssertionError("no zone row shows \"" + text + "\"");
    }

    @Test
    public void aZoneRenamedInItsSettingsIsListedUnderItsNewName() throws Exception {
        // Zone 3's entries are keyed 1/3/n: the name Hall is seeded at 1/3/8 and the other entries
        // as plain digits.
        host.hostHas("1/3/1", "0", "1/3/2", "1", "1/3/3", "0", "1/3/4", "0", "1/3/5", "0", "1/3/6", "0",
                "1/3/7", "0", "1/3/8", "Hall", "1/3/9", "0", "1/3/10", "1", "1/3/11", "0", "1/3/12", "0");
        host.openSystemSettings();
        host.app.click("btn_zone");
        host.app.waitForNextScreen(3000);
        host.app.run(1000);
        assertTrue(host.app.screen(), host.app.screen().contains("\"Hall\""));

        // the list's first item is its pull-to-refresh header: zone 3 is at position 3
        ListView zones = (ListView) host.app.view("lv");
        zones.performItemClick(rowShowing("Hall"), 3, 0);
        host.app.waitForNextScreen(3000);
        host.app.run(1000);
        assertEquals("Hall", ((TextView) host.app.view("et")).getText().toString());
        host.app.type("et", "Front door");
        host.app.click("btn_yun_xu_pang_lu");
        host.app.click("btn_setting");
        host.app.run(1500);

        // The host holds the name as the app sent it, with the space written as +, while the list
        // below shows it as Front door.
        assertEquals("Front+door", host.hostValue("1/3/8"));
        // Pressing btn_yun_xu_pang_lu is expected to set 1/3/3 to 1; 1/3/2 was already 1 and must
        // stay so.
        assertEquals("1", host.hostValue("1/3/3"));
        assertEquals("1", host.hostValue("1/3/2"));
        host.app.click("btn_back");
        host.app.run(1500);
        assertTrue(host.app.screen(), host.app.screen().contains("\"Front door\""));
    }

    @Test
    public void aZoneBypassedOnItsDetailIsShownBypassedWhenOpenedAgain() throws Exception {
        host.openSystemSettings();
        host.app.openFrom("btn_zone");
        host.app.clickRow("lv", 0, null);
        host.app.waitForNextScreen(3000);
        host.app.run(1000);
        host.app.click("btn_panglu_switch");
        host.app.click("btn_setting");
        host.app.run(1500);
        host.app.clickBack();

        host.app.clickRow("lv", 0, null);
        host.app.waitForNextScreen(3000);
        host.app.run(1000);
        // The screen dump shows a switch's drawable in brackets, so the reopened zone must show
        // the saved bypass as on.
        assertTrue(host.app.screen(), host.app.screen().contains("#btn_panglu_switch [setting_status_on]"));
    }

    @Test
    public void aZoneBypassedFromTheBypassListIsHeldByTheHost() throws Exception {
        host.hostHas("1/1/12", "0", "1/2/12", "0");
        host.app.click("btn_setting");
        host.app.waitForNextScreen(3000);
        host.app.click("btn_pang");
        host.app.waitForNextScreen(3000);
        host.app.run(1000);

        // Zone labels carry a leading space. The row for 02 is expected to change 1/2/12 only and
        // leave 1/1/12 at 0.
        rowShowing(" 02").findViewById(R.id.btn_switch).performClick();
        host.app.run(1500);

        assertEquals("1", host.hostValue("1/2/12"));
        assertEquals("0", host.hostValue("1/1/12"));
    }
}
