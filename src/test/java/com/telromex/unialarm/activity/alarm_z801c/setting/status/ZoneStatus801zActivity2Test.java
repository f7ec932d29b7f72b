/*
 * Checks the partition status screen. A status report is queued on the host and the screen is
 * opened. The partition count and the state text of the first three partitions are then compared
 * with the app's strings. state reads a group's row straight from the adapter.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Z801C's partition status, opened from the device list's status button. */
@RunWith(RobolectricTestRunner.class)
public class ZoneStatus801zActivity2Test {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void eachPartitionShowsTheStateTheHostReports() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // four partitions: 1 armed away, 2 disarmed, 3 armed at home; three status bytes each
        host.reports("6=03" + "010000" + "000000" + "020000" + "000000" + "000000" + "000000" + "000000" + "000000");
        app.open(ZoneStatus801zActivity2.class, new Intent().putExtra("data", host.device));
        app.run(1500);

        // Only the end of the count text is checked, so a label before the number may change
        // freely.
        assertTrue(((TextView) app.view("fen_qu_shu")).getText().toString().endsWith("4"));
        ExpandableListView ev = (ExpandableListView) app.view("ev");
        // The three partitions are compared against three different strings, so a screen that
        // shows one state for all of them fails.
        assertEquals(app.current().getString(R.string.li_jia_bu_fang2), state(ev, 0));
        assertEquals(app.current().getString(R.string.ce_fang), state(ev, 1));
        assertEquals(app.current().getString(R.string.zai_jia_bu_fang2), state(ev, 2));
    }

    private static String state(ExpandableListView ev, int group) {
        // getGroupView is called with no convert view, so it builds the row anew and works whether
        // or not the group is laid out on screen.
        return ((TextView) ev.getExpandableListAdapter().getGroupView(group, false, null, ev)
                .findViewById(R.id.tv_cf)).getText().toString();
    }
}
