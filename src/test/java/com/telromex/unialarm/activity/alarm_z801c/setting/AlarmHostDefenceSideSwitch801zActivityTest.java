/*
 * Checks that the zone bypass screen shows each zone's switch from the bypass value held on the
 * host, and that tapping a switch writes a new value to the host and turns that switch on. A
 * Z801cHost supplies the app driver and the bound device. row finds a zone's row in the list, and
 * switchOf reads which drawable that row's switch shows.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bypassing the Z801C's zones from its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostDefenceSideSwitch801zActivityTest {
    /**
     * Each test creates and binds its own host, and tearDown stops it; the field stays null if a
     * test fails before creating it, hence the null check there.
     */
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void aZoneIsBypassedOnTheHostAndShownSo() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // zones 1..16 bypass bitmap: zone 9 already bypassed
        host.holds("40/1/67=0001");
        app.open(AlarmHostDefenceSideSwitch801zActivity.class, new Intent().putExtra("data", host.device));
        // The assertions below need the screen to have read the host's bypass value, so this wait
        // must come before them.
        app.run(1500);
        assertEquals(R.drawable.setting_status_on, switchOf(app, 9));
        assertEquals(R.drawable.setting_status_off, switchOf(app, 3));

        row(app, 3).findViewById(R.id.iv2).performClick();
        app.run(1000);

        assertEquals("0401", host.value("40/1/67"));
        assertEquals(R.drawable.setting_status_on, switchOf(app, 3));
    }

    private static View row(AppDriver app, int zone) {
        ListAdapter adapter = ((android.widget.ListView) app.view("lv")).getAdapter();
        // The list is taken to end with 192 zone rows after some header rows, so an adapter count
        // of 193 gives 1 header and puts zone 3 at position 1 + 3 - 1 = 3.
        int headers = adapter.getCount() - 192;
        return adapter.getView(headers + zone - 1, null, (android.widget.ListView) app.view("lv"));
    }

    private static int switchOf(AppDriver app, int zone) {
        // Robolectric's shadow records the resource id the drawable was created from, which is
        // then compared with the on and off drawables.
        return shadowOf(((ImageView) row(app, zone).findViewById(R.id.iv2)).getDrawable()).getCreatedFromResId();
    }
}
