/*
 * Checks one zone end to end. The zone list opens zone 1's detail screen, which shows the type
 * held on the host. A new name and type are then saved, the host values are checked, and the list
 * is checked for the new name. The response time held for zone 1 must survive the save.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Z801C's zone settings: the zone list and a zone's own settings. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSet801zActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void aZoneIsRenamedAndRetypedAndTheListShowsItsName() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // zone 1's record on the host: type, bypass, home, response time, event, partition, group
        host.holds("1/1/2=1", "1/1/3=0", "1/1/7=0", "1/1/10=2", "1/1/11=0", "1/1/16=0", "1/1/17=0");
        app.open(ZoneSet801zActivity.class, new Intent().putExtra("data", host.device));
        app.run(1000);
        ListView lv = (ListView) app.view("lv");
        // Clicks list position 1, and the detail screen it opens must show the type 1 held for
        // zone 1.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertTrue(app.waitForNextScreen(2000) instanceof ZoneSetDetail801zActivity);
        app.run(1000);
        // The spinner position matches the held type value: 1 here, just as the 3 chosen below is
        // stored as 3.
        assertEquals(1, ((Spinner) app.view("spinner_fang_qu_lei_xing")).getSelectedItemPosition());

        app.type("et", "Front door");
        ((Spinner) app.view("spinner_fang_qu_lei_xing")).setSelection(3);
        // A short run between selecting and saving leaves the new selection in place before set is
        // tapped.
        app.run(300);
        app.click("btn_setting");
        app.run(1000);

        assertEquals("3", host.value("1/1/2"));
        // 1/1/10 keeps 2, so a field that was not edited is written back as held.
        assertEquals("2", host.value("1/1/10"));
        app.click("btn_back");
        app.run(1500);
        assertTrue(app.screen(), app.screen().contains("\"Front door\""));
    }
}
