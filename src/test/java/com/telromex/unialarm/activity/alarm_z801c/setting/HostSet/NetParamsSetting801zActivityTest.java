/*
 * Checks the alarm centre screen against values held on the host. It loads the main address, then
 * refuses a heartbeat of 5 and a malformed backup address with toasts, leaving the host unchanged.
 * Finally it saves a valid backup address, port and heartbeat. save taps the set button, confirms
 * the dialog and waits.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Z801C's alarm centre addresses and heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class NetParamsSetting801zActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void theCentreSettingsAreCheckedThenSaved() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // main and backup centre with ports, heartbeat, interval, DNS
        host.holds("33=centre.example.com", "34=7000", "35=", "36=", "37=30", "38=5", "7=1");
        app.open(NetParamsSetting801zActivity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        app.run(1000);
        assertEquals("centre.example.com", ((EditText) app.view("et_ip_main")).getText().toString());

        // A heartbeat of 5 is refused, and the toast joins the heartbeat label with its range
        // text, so both strings are compared as one.
        app.type("et_heart_beat", "5");
        save(app);
        assertEquals(app.current().getString(R.string.xin_tiao_zhou_qi) + app.current().getString(R.string.xin_tiao_zhou_qi_fan_wei),
                app.lastToast());
        app.type("et_heart_beat", "60");
        app.type("et_fu", "not an address!");
        save(app);
        assertEquals(app.current().getString(R.string.fu_ip_di_zhi_ge_shi_cuo_wu), app.lastToast());
        // Key 37 still holds 30, which shows the refused save sent nothing even though the
        // heartbeat of 60 was valid.
        assertEquals("30", host.value("37"));

        app.type("et_fu", "backup.example.com");
        app.type("et_port_fu", "7001");
        save(app);
        assertEquals("backup.example.com", host.value("35"));
        assertEquals("7001", host.value("36"));
        assertEquals("60", host.value("37"));
    }

    private static void save(AppDriver app) throws Exception {
        app.click("btn_setting");
        // Saving asks for confirmation first, and nothing reaches the host until the positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(1000);
    }
}
