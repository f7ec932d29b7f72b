package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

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
    public void theParametersAndTheArmingDateAreSaved() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // Every parameter the screen loads is held; "153=250610" is yyMMdd and is shown as
        // 2025/06/10.
        host.holds("21=1234", "22=5", "23=5", "64=3", "65=5", "66=1", "67=0", "73=00000000", "74=123456",
                "75=1234", "90=0", "91=0", "92=0", "93=0", "94=0", "150=0000", "151=0000", "153=250610");
        app.open(ParamsSetActivity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        app.run(1000);
        assertEquals("2025/06/10", ((TextView) app.view("et_lin")).getText().toString());

        app.click("et_lin");
        // The screen keeps its date picker in a field named dialog.
        DatePickerDialog date = ReflectionHelpers.getField(app.current(), "dialog");
        // DatePicker months start at 0, so 0 is January: 2026/01/05, sent as 260105.
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(200);
        assertEquals("2026/01/05", ((TextView) app.view("et_lin")).getText().toString());
        app.type("et_cid", "4321");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("260105", host.value("153"));
        assertEquals("4321", host.value("21"));
        // An untouched parameter keeps its held value after the save.
        assertEquals("123456", host.value("74"));
    }
}
