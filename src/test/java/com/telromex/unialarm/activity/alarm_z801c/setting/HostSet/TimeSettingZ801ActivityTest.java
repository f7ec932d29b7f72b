package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void theHostClockIsSetFromTheWheelsKeepingItsWeekday() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        host.holds("71=2024-01-02 03:04:05,2");
        app.open(TimeSettingZ801Activity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        app.run(1000);
        assertEquals("2024-01-02 03:04:05", ((TextView) app.view("tv_time")).getText().toString());
        String[] days = app.current().getResources().getStringArray(R.array.xing_qi);
        assertEquals(days[1], ((TextView) app.view("tv_week")).getText().toString());

        app.click("tv_time");
        View time = ((PopupWindow) ReflectionHelpers.getField(app.current(), "popTime")).getContentView();
        int[] items = {15, 5, 9, 8, 30, 0};
        int[] wheels = {R.id.date_year, R.id.date_month, R.id.date_day, R.id.date_hour, R.id.date_minute, R.id.date_miao};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) time.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        time.findViewById(R.id.btn_sure).performClick();
        app.click("btn_setting");
        app.run(1000);

        // the time, then "0" and the weekday the host reported (Tuesday, 2)
        assertEquals("25061008300002", host.value("71"));
        assertEquals("2025-06-10 08:30:00", ((TextView) app.view("tv_time")).getText().toString());
    }
}
