/*
 * Goes from the device list, through the menu password, into password management. It sets the
 * first user's code and type, saves, then leaves and reopens the user screen and checks the text
 * dump for the saved code and type. open taps a button on the top screen, waits for the next
 * screen and lets the app run.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import static org.junit.Assert.assertTrue;

import com.telromex.unialarm.activity.alarm_z801c.Z801cHost;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Z801C's user codes, from its password management: a code and its type shown again as saved. */
@RunWith(RobolectricTestRunner.class)
public class UserCode801zTest {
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

    @Test
    public void aUserCodeAndItsTypeAreShownAgainAsSaved() throws Exception {
        host = new Z801cHost();
        AppDriver app = host.app;
        host.bind();
        app.clickRow("lv", 0, "btn_setting");
        app.waitForNextScreen(5000);
        app.run(1000);
        app.clickOnTop("btn_sys");
        app.typeOnTop("input1", "1234");
        open("button1_text");
        open("btn_pass_word");
        open("btn_nor_user");

        // the field keeps the last four digits typed, as after typing 5678 into its zeros
        app.typeOnTop("et_phone", "05678");
        // btn_type opens a choice, and btn_two in it is the type later shown as Arm and disarm.
        app.clickRow("lv", 0, "btn_type");
        app.clickOnTop("btn_two");
        app.clickOnTop("btn_setting");
        app.run(1000);
        // Reopening the user screen means the asserts check what it shows after the save, not the
        // fields as they were typed.
        app.back();
        app.run(500);
        open("btn_nor_user");

        assertTrue(app.screen(), app.screen().contains("#et_phone \"5678\""));
        assertTrue(app.screen(), app.screen().contains("#btn_type \"Arm and disarm\""));
    }
}
