/*
 * Drives remote pairing on a bound Z801C host. A slot's button starts pairing, then the host's
 * server sends a pairing code as if the remote had been pressed, and the slot's value on the host
 * and its button label change to match. Deleting through a confirm dialog undoes both, and
 * slotButton finds a slot's button among the list's laid-out rows.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pairing the Z801C's remotes, as the host programming menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class ControlSetting801zActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void aRemotePairsIntoItsSlotAndIsDeleted() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        app.open(ControlSetting801zActivity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        app.run(1000);

        // The in-progress toast is checked before any code is sent, so this tap must stay ahead of
        // sendPairingCode.
        slotButton(app, 2).performClick();
        app.run(2000);
        assertEquals(app.current().getString(R.string.zheng_zai_dui_ma), app.lastToast());
        // the remote's button is pressed near the host
        assertTrue(host.server.sendPairingCode(Z801cHost.NO));
        app.run(2000);

        assertEquals(app.current().getString(R.string.cao_zuo_cheng_gong), app.lastToast());
        // The slot's value reads 4 once paired and 0 after the delete, and its button label
        // switches between the delete and pair strings to match.
        assertEquals("4", host.value("32/1/1"));
        assertEquals(app.current().getString(R.string.shan_chu), slotButton(app, 2).getText().toString());

        slotButton(app, 2).performClick();
        // A paired slot's button first asks for confirmation, and only the positive button of the
        // latest dialog carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(1000);
        assertEquals("0", host.value("32/1/1"));
        assertEquals(app.current().getString(R.string.dui_ma), slotButton(app, 2).getText().toString());
    }

    private static TextView slotButton(AppDriver app, int slot) {
        ListView lv = (ListView) app.view("lv");
        // getChildAt counts laid-out rows only, so slot is an index among the visible children,
        // not an adapter position.
        return (TextView) lv.getChildAt(slot).findViewById(R.id.btn_code);
    }
}
