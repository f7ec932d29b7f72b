/*
 * Seeds timer 1 on host 10000009 with five values (type 3, order 1, ids 1 to 5) and opens its week
 * list. It ticks the first and third days and saves twice. It then checks both the host's id 4
 * value and the days shown ticked after the screen is reopened.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BoundHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timed arming's weekdays, picked from the week list, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class TimerDenfenceSettingTest {
    private BoundHost host;

    @Before
    public void setUp() throws Exception {
        host = new BoundHost().start("10000009");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The days that the week list shows ticked. */
    private String tickedDays() {
        ListView days = (ListView) host.app.view("lv");
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < days.getChildCount(); i++) {
            ImageView tick = days.getChildAt(i).findViewById(R.id.iv);
            if (shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.btn_check_yes) {
                ticked.append(((TextView) days.getChildAt(i).findViewById(R.id.tv_dec)).getText()).append(' ');
            }
        }
        return ticked.toString().trim();
    }

    @Test
    public void theWeekdaysPickedAndSavedAreTheDaysShownWhenTheScreenIsOpenedAgain() throws Exception {
        // Id 4 starts as 0000000, with no day set, so the two clicks alone decide the value saved.
        String[] timer = {"1", "0800", "1800", "0000000", "5,0"};
        for (int id = 1; id <= 5; id++) {
            host.hostHas("3", "1", String.valueOf(id), timer[id - 1]);
        }
        host.open("btn_setting", "btn_sys", "btn_timer_denfence", "tv_chang_one");
        ListView days = (ListView) host.app.view("lv");
        // Clicking positions 0 and 2 must give 1010000: only the first and third of the seven
        // characters set.
        days.performItemClick(days.getChildAt(0), 0, 0);
        days.performItemClick(days.getChildAt(2), 2, 0);
        // btn_setting is pressed twice with a wait after each, and the host's value is checked
        // only after both.
        host.app.click("btn_setting");
        host.app.run(1000);
        host.app.click("btn_setting");
        host.app.run(1500);
        // hostValue reads id 4 from the server, so this checks what the host now holds, not the
        // screen.
        assertEquals("1010000", host.hostValue("3", "1", "4"));

        host.app.click("btn_back");
        host.app.run(1000);
        // The timer screen is reopened so the week list is rebuilt from the host's saved value
        // rather than the earlier clicks.
        host.open("btn_timer_denfence", "tv_chang_one");
        assertEquals("Monday Wednesday", tickedDays());
    }
}
