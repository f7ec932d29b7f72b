/*
 * Tests the Z801C settings screen, entered from the device list's settings button. Z801cHost
 * supplies the server, the driver and the bound host, and setUp sets status word 7 before opening
 * the screen. Each test then goes through a password popup, an output-choice wheel, the sound
 * switch or the alarm-status link, and checks the host's stored values or the next screen.
 */
package com.telromex.unialarm.activity.alarm_z801c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_w1b.AlarmHostAlarmStatusW1bActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Z801C's settings screen, opened from the device list's settings button. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostAllSettingZ801ActivityTest {
    private Z801cHost host;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        host = new Z801cHost();
        app = host.app;
        // bind must run before reports and holds, which need the bound host.
        host.bind();
        // its alarm sound on (status word 7); a new host's installer code (75) is 1234
        host.reports("7=0020000000000000");
        app.click("btn_setting");
        app.waitForNextScreen(3000);
        app.run(1500);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void hostProgrammingOpensOnlyWithTheInstallerCode() throws Exception {
        app.click("btn_sys");
        // The popup is read from the activity's field, because the check runs on its own input1
        // and button1_text.
        PopupWindow pop = ((AlarmHostAllSettingZ801Activity) app.current()).popPassAQM;
        EditText code = (EditText) pop.getContentView().findViewById(R.id.input1);

        code.setText("9999");
        pop.getContentView().findViewById(R.id.button1_text).performClick();
        assertEquals(app.current().getString(R.string.mi_ma_cuo_wu), app.lastToast());

        code.setText("1234");
        pop.getContentView().findViewById(R.id.button1_text).performClick();
        assertTrue(app.waitForNextScreen(2000) instanceof AlarmHostSetting801zActivity);
    }

    @Test
    public void aCancelledOutputChoiceIsNotSaved() throws Exception {
        // the output mapping (170): relay, output point and siren, two hex digits each
        host.holds("170=010203");
        app.click("btn_sys");
        // Host programming is opened with the installer code before the output screen can be
        // reached.
        app.typeOnTop("input1", "1234");
        app.clickOnTop("button1_text");
        app.waitForNextScreen(2000);
        app.click("btn_out");
        app.waitForNextScreen(2000);
        app.run(1000);

        app.click("et_ji_dian_qi");
        // A wheel pick that is cancelled must not reach the save, so id 170 keeps "010203".
        app.pick("wv_one", 5);
        app.clickOnTop("btn_cannel");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("010203", host.value("170"));
    }

    @Test
    public void theAlarmSoundSwitchTurnsTheSoundOffOnTheHost() throws Exception {
        ImageView sound = (ImageView) app.view("iv_alarm_sound_switch");
        assertEquals(R.drawable.setting_status_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

        app.click("iv_alarm_sound_switch");
        app.run(1500);

        // Turning the sound off must leave status word 7 all zeros and redraw the switch as off.
        assertEquals("0000000000000000", host.status("7"));
        assertEquals(R.drawable.setting_status_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theAlarmStatusOpensFromTheSettings() throws Exception {
        app.click("btn_alarm_state");

        assertTrue(app.waitForNextScreen(2000) instanceof AlarmHostAlarmStatusW1bActivity);
    }
}
