/*
 * Walks from the device list into the host programming menu and on to the keypad screen. It sets
 * the first keypad's type and partition with the wheel picker, saves, then leaves and reopens the
 * screen, and checks the text dump for the saved choices. open taps a button on the top screen and
 * waits for the next screen to appear.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertTrue;

import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Z801C's keypads: a keypad's type and partition, set, saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class KeyOther801zActivityTest {
    private Z801cHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Waits up to 5000 ms for a new screen, then lets the app run 1000 ms more before the test
     * goes on.
     */
    private void open(String button) throws Exception {
        host.app.clickOnTop(button);
        host.app.waitForNextScreen(5000);
        host.app.run(1000);
    }

    @Test
    public void aKeypadsTypeAndPartitionAreShownAgainAsSaved() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        app.clickRow("lv", 0, "btn_setting");
        app.waitForNextScreen(5000);
        app.run(1000);
        app.clickOnTop("btn_sys");
        // The menu password 1234 goes into input1 before button1_text is tapped to move on.
        app.typeOnTop("input1", "1234");
        open("button1_text");
        open("btn_key_other");

        app.clickRow("lv", 0, "left");
        app.pick("wv_one", 1);
        app.clickOnTop("btn_ensure");
        app.clickRow("lv", 0, "right");
        app.pick("wv_one", 2);
        app.clickOnTop("btn_ensure");
        app.clickOnTop("btn_setting");
        app.run(1000);
        app.back();
        app.run(500);
        open("btn_key_other");

        // Passing app.screen() as the message prints the whole dump when the expected text is
        // missing.
        assertTrue(app.screen(), app.screen().contains("#btn_type \"LCD keypad\""));
        assertTrue(app.screen(), app.screen().contains("#btn_zone \"Partition 2\""));
    }
}
