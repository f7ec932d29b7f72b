/*
 * Sets the Z801C's clock through the host programming menu, with openClock signing in with the
 * menu password and opening the clock screen. One test sets the date and time on the wheels,
 * saves, and reopens the screen to read them back along with the weekday the host reports. The
 * other test picks a weekday and checks the value the host stores under 71.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setting the Z801C's clock from the host programming menu. */
@RunWith(RobolectricTestRunner.class)
public class TimeSettingZ801ActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    private void open(String button) throws Exception {
        host.app.clickOnTop(button);
        host.app.waitForNextScreen(5000);
        host.app.run(1000);
    }

    /** Signs in, binds the host and opens its clock from the host programming menu. */
    private AppDriver openClock() throws Exception {
        // Each test builds its own host here, and tearDown stops it.
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        app.clickRow("lv", 0, "btn_setting");
        app.waitForNextScreen(5000);
        app.run(1000);
        app.clickOnTop("btn_sys");
        app.typeOnTop("input1", "1234");
        open("button1_text");
        open("btn_time");
        return app;
    }

    @Test
    public void theClockSetFromTheWheelsIsShownAgainWithTheHostsWeekday() throws Exception {
        AppDriver app = openClock();

        app.clickOnTop("tv_time");
        String[] wheels = {"date_year", "date_month", "date_day", "date_hour", "date_minute", "date_miao"};
        // Wheel items count from zero where the calendar does not, so month item 5 shows as 06 and
        // day item 9 as 10. Hour item 8, minute item 30 and second item 0 show as 08, 30 and 00.
        int[] items = {15, 5, 9, 8, 30, 0};
        for (int i = 0; i < wheels.length; i++) {
            app.pick(wheels[i], items[i]);
        }
        app.clickOnTop("btn_sure");
        app.clickOnTop("btn_setting");
        app.run(1000);
        // Leaving and reopening the screen shows what it loads then, not what was just picked.
        app.back();
        app.run(500);
        open("btn_time");

        assertEquals("2025-06-10 08:30:00", ((TextView) app.view("tv_time")).getText().toString());
        // the weekday a new host reports (Thursday, 4)
        String[] days = app.current().getResources().getStringArray(R.array.xing_qi);
        // The array is zero-based, so weekday 4 is its entry at index 3.
        assertEquals(days[3], ((TextView) app.view("tv_week")).getText().toString());
    }

    @Test
    public void theWeekdayPickedIsTheOneSent() throws Exception {
        AppDriver app = openClock();

        app.clickOnTop("tv_week");
        // Item 1 of the weekday wheel is expected to reach the host as 02, one above the index.
        app.pick("wv_one", 1);
        app.clickOnTop("btn_ensure");
        app.clickOnTop("btn_setting");
        app.run(1000);

        // the clock's value ends with its weekday, 2 (Tuesday)
        assertTrue(host.value("71"), host.value("71").endsWith(",02"));
    }
}
