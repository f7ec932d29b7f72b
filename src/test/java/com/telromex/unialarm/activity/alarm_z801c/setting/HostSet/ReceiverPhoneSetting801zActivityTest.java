/*
 * Checks the alarm phone list against two phone records and two counts held on the host. The first
 * row shows its number and calling type, while the second row gets a new number and a calling type
 * chosen from that row's popup. One count under the list is changed, and a single tap on set
 * writes all of it. The other record and count are checked to stay as held.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The Z801C's alarm phone numbers and how each is called (a screen tall enough for both rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReceiverPhoneSetting801zActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void aPhoneNumberAndItsWayOfCallingAreSetOnTheHost() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        // two phones (number, type), then the redial and ring counts
        host.holds("2/1/1=13800000001", "2/1/2=1", "2/2/1=", "2/2/2=0", "64=3", "65=5");
        app.open(ReceiverPhoneSetting801zActivity.class, new Intent()
                .putExtra("device_id", host.device.getDeviceId()).putExtra("device", host.device));
        app.run(1000);
        ListView lv = (ListView) app.view("lv");
        // getChildAt only sees laid-out rows, so row 1 can be reached here only because both rows
        // fit on the screen.
        assertEquals("13800000001", ((EditText) lv.getChildAt(0).findViewById(R.id.et_phone)).getText().toString());
        // A held type of 1 is shown with the gsm_to_cid label.
        assertEquals(app.current().getString(R.string.gsm_to_cid),
                ((TextView) lv.getChildAt(0).findViewById(R.id.btn_type)).getText().toString());

        ((EditText) lv.getChildAt(1).findViewById(R.id.et_phone)).setText("13900000002");
        lv.getChildAt(1).findViewById(R.id.right).performClick();
        // The popup is a private field named pop in the list's own adapter. It is reached through
        // reflection after unwrapping the HeaderViewListAdapter that the list puts around that
        // adapter.
        View pop = ((PopupWindow) ReflectionHelpers.getField(((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter(), "pop")).getContentView();
        pop.findViewById(R.id.btn_gsm_yu_yin).performClick();
        // the counts under the list
        app.type("et_bj", "4");
        // One tap on set sends the edited row, the untouched row and both counts together.
        app.click("btn_setting");
        app.run(1500);

        assertEquals("13900000002", host.value("2/2/1"));
        // The second phone's type becomes 4 from the voice button chosen in the popup.
        assertEquals("4", host.value("2/2/2"));
        assertEquals("13800000001", host.value("2/1/1"));
        // The value typed into et_bj moves 64 from 3 to 4 while 65 keeps 5, so the two counts are
        // not mixed up.
        assertEquals("4", host.value("64"));
        assertEquals("5", host.value("65"));
    }
}
