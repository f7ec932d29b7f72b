/*
 * Checks that the signal the server reports for host 10000016, and firmware 2.1 published for
 * model 16, appear on the settings and system screens. It also checks that the update button
 * offers the new version in a popup. BoundHost handles setup and teardown, and the test uses its
 * server and app fields directly.
 */
package com.telromex.unialarm.activity.alarm_host858G;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BoundHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 858G's signal, firmware version and firmware update offer. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostSetting858Test {
    private BoundHost host;

    @Before
    public void setUp() throws Exception {
        host = new BoundHost().start("10000016");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String text(String id) {
        return ((TextView) host.app.view(id)).getText().toString();
    }

    @Test
    public void theHostsSignalAndVersionAreShownAndANewerFirmwareIsOffered() throws Exception {
        // Both values are put on the server before any screen opens, so the first load of each
        // screen sees them.
        host.server.report("10000016", "csq", "18");
        host.server.firmware.publish("16", "2.1");
        host.open("btn_setting");
        assertEquals("CSQ:18", text("tv_csq"));
        host.open("btn_sys");
        // The host's own version reads 1.0, older than the published 2.1, and the update message
        // says a new version was found.
        assertEquals("1.0", text("tv_device_msg"));
        assertEquals("CSQ:18", text("tv_csq"));
        assertEquals("New version found", text("tv_update_message"));

        host.app.click("btn_check_udpate");
        // The offer is the application's latest PopupWindow. Its text joins the message and the
        // version with no space between them.
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("New version found2.1", ((TextView) offer.getContentView().findViewById(R.id.tv_content)).getText().toString());
    }
}
