/*
 * Robolectric tests that drive two Z801C settings screens against a Z801cHost and check what each
 * screen writes back. Each test makes its own host and binds it. It seeds the host's stored values
 * by key with holds before opening the screen, so the screen's first read already sees them. It
 * then operates the screen through the host's AppDriver and compares the host's stored values
 * after the save.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

/** The Z801C's system parameters: the temporary arming date goes to the host as yyMMdd. */
@RunWith(RobolectricTestRunner.class)
public class ParamsSetActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void aRelayFollowingAZoneShowsAndSavesItsPartition() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // relay 1 follows a zone: output type 1, partition 5, follow output type 0, 3 minutes
        host.holds("38/1/16=1", "38/1/17=1", "38/1/18=5", "38/1/19=0", "38/1/20=3");
        app.open(Gsz801zActivity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        // btn_find reads the relay settings from the host; run(1000) lets the reply fill tv_szone
        // before it is checked.
        app.click("btn_find");
        app.run(1000);
        assertEquals("5", ((TextView) app.view("tv_szone")).getText().toString());

        app.click("tv_szone");
        PopupWindow pop = shadowOf(app.current().getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(R.id.wv_one)).setCurrentItem(6);
        pop.getContentView().findViewById(R.id.btn_ensure).performClick();
        app.click("btn_setting");
        app.run(1000);

        // Key 38/1/19 must still be 0 after the save, so changing the partition leaves the follow
        // output type as seeded.
        assertEquals("7", host.value("38/1/18"));
        assertEquals("0", host.value("38/1/19"));
    }

    @Test
    public void theParametersAndTheArmingDateAreSaved() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        host.holds("21=1234", "22=5", "23=5", "64=3", "65=5", "66=1", "67=0", "73=00000000", "74=123456",
                "75=1234", "90=0", "91=0", "92=0", "93=0", "94=0", "150=0000", "151=0000", "153=250610");
        app.open(ParamsSetActivity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        app.run(1000);
        // Key 153 holds 250610 as yyMMdd, and the screen shows it as yyyy/MM/dd: yy 25, MM 06 and
        // dd 10 give 2025/06/10.
        assertEquals("2025/06/10", ((TextView) app.view("et_lin")).getText().toString());

        app.click("et_lin");
        // The activity keeps its DatePickerDialog in a private field named dialog; reflection is
        // the only way the test reaches that dialog.
        DatePickerDialog date = ReflectionHelpers.getField(app.current(), "dialog");
        // DatePicker months are zero-based, so month 0 is January: 2026/01/05 is shown and goes to
        // the host as 260105.
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(200);
        assertEquals("2026/01/05", ((TextView) app.view("et_lin")).getText().toString());
        app.type("et_cid", "4321");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("260105", host.value("153"));
        assertEquals("4321", host.value("21"));
        // Key 74 was never edited; it is checked to show that the save writes an untouched value
        // back unchanged.
        assertEquals("123456", host.value("74"));
    }
}
