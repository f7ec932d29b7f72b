/*
 * Publishes firmware 2.0 for model 9 on the server, opens host 10000009's system settings and runs
 * the update from its popup. Before the update the screen must show version 1.0 and that a newer
 * version exists. Afterwards it must show 2.0 and the latest-version message, and the check button
 * must be disabled.
 */
package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's firmware update, from its system settings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostFirmwareTest {
    private BoundHost host;

    @Before
    public void setUp() throws Exception {
        host = new BoundHost().start("10000009");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String text(String id) {
        return ((TextView) host.app.view(id)).getText().toString();
    }

    @Test
    public void aFirmwarePublishedForTheModelIsOfferedAndTheHostRunsItAfterTheUpdate() throws Exception {
        // Published before the screen opens, so the screen finds it when it loads.
        host.server.firmware.publish("9", "2.0");
        host.open("btn_setting", "btn_sys");
        assertEquals("Current version: 1.0", text("tv_device_msg"));
        assertEquals("New version found", text("tv_update_message"));

        host.app.click("btn_check_udpate");
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's text is the message and the version joined with no space between.
        assertEquals("New version found2.0", ((TextView) offer.getContentView().findViewById(R.id.tv_content)).getText().toString());
        offer.getContentView().findViewById(R.id.btn_sure).performClick();
        // Idling the main looper runs what the confirm click posted before the long wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        // 20000 ms of app time covers the whole update, until the host reports 2.0.
        host.app.run(20000);

        assertEquals("Current version: 2.0", text("tv_device_msg"));
        assertEquals("This is already the latest version", text("tv_update_message"));
        assertFalse(host.app.view("btn_check_udpate").isEnabled());
    }
}
