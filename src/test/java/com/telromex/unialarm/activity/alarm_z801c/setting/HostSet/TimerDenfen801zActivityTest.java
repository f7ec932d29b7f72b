/*
 * Checks timed arm and disarm against two groups held on the host. Group 2's row is found by its
 * arm time and its disarm time is checked. Its arm time is then changed with the two wheels of a
 * time popup and saved. The assertions confirm that group 2's new time reached the host and that
 * group 1's time and weekdays did not change. turn imitates a finished drag on a wheel, and row
 * looks up a group's row by the arm time it shows.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The Z801C's timed arm and disarm, by partition group. */
@RunWith(RobolectricTestRunner.class)
public class TimerDenfen801zActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void aGroupsArmTimeIsShownAndChangedOnTheHost() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // groups 1 and 2: arm time, disarm time, weekdays (Monday to Friday)
        host.holds("3/1/2=0700", "3/1/3=1800", "3/1/4=31", "3/2/2=2200", "3/2/3=0600", "3/2/4=127");
        app.open(TimerDenfen801zActivity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        app.run(1000);
        // A held time such as 2200 is shown as 22:00, so rows are found by the displayed form.
        View group2 = row(app, "22:00");
        assertEquals("06:00", ((TextView) group2.findViewById(R.id.tv_time2)).getText().toString());

        group2.findViewById(R.id.tv_time1).performClick();
        Object adapter = ((ListView) app.view("lv")).getAdapter();
        // The popup is a private field popTimeSel of the list's adapter. That adapter is unwrapped
        // only when the list has wrapped it in a HeaderViewListAdapter, so the lookup works with
        // or without header or footer views.
        View pop = ((PopupWindow) ReflectionHelpers.getField(
                adapter instanceof android.widget.HeaderViewListAdapter
                        ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter,
                "popTimeSel")).getContentView();
        // Hour item 21 and minute item 30 are stored together as 2130 under 3/2/2.
        turn((WheelView) pop.findViewById(R.id.wv_one), 21);
        turn((WheelView) pop.findViewById(R.id.wv_two), 30);
        pop.findViewById(R.id.btn_ensure).performClick();
        app.click("btn_setting");
        app.run(1000);

        assertEquals("2130", host.value("3/2/2"));
        // Group 1's arm time and weekdays must come back untouched, so a save that changed them
        // would fail here.
        assertEquals("0700", host.value("3/1/2"));
        assertEquals("31", host.value("3/1/4"));
    }

    /** The user turns the wheel to the item and lets go. */
    @SuppressWarnings("unchecked")
    private static void turn(WheelView wheel, int item) {
        // setCurrentItem only moves the wheel, so every listener in the wheel's private
        // scrollingListeners list is then called by hand, as the end of a drag would.
        wheel.setCurrentItem(item);
        for (OnWheelScrollListener l : (List<OnWheelScrollListener>) ReflectionHelpers.getField(wheel, "scrollingListeners")) {
            l.onScrollingFinished(wheel);
        }
    }

    private static View row(AppDriver app, String armTime) {
        ListView lv = (ListView) app.view("lv");
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_time1);
            // Rows without tv_time1 are skipped, and contentEquals compares the shown CharSequence
            // with the string directly.
            if (t != null && armTime.contentEquals(t.getText())) {
                return lv.getChildAt(i);
            }
        }
        // The failure carries the screen dump, so a missing time can be checked against what was
        // actually shown.
        throw new AssertionError("no group arms at " + armTime + "\n" + app.screen());
    }
}
