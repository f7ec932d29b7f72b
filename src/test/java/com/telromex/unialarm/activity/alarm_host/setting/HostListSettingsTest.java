/*
 * Drives the alarm host's list settings screens against a HostFixture that keeps the host's
 * parameters by key. hostHas seeds key/value pairs, open walks from the system settings through
 * the named buttons, and after saving, hostValue reads what the screen wrote back. List rows are
 * found by position in the ListView lv. Choices are made in popups, with the main looper idled
 * after each click so their handlers run before the next step.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.HostFixture;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host's settings screens that read lists of parameters of one type with queryMultiPara and
 * write them back with setMultiPara: user codes (4), receiving phones (2), timed defence (3) and
 * cross zones (5).
 */
@RunWith(RobolectricTestRunner.class)
public class HostListSettingsTest {
    private HostFixture host;

    @Before
    public void setUp() throws Exception {
        host = new HostFixture().start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Each button opens the next screen; waiting for it and running 1000 ms lets that screen's
     * query return before the next click or assert.
     */
    private void open(String... buttons) throws Exception {
        host.openSystemSettings();
        for (String button : buttons) {
            host.app.click(button);
            host.app.waitForNextScreen(3000);
            host.app.run(1000);
        }
    }

    /**
     * The type and wheel pickers appear in popup windows rather than as views of the screen, so
     * they are looked up through the application's shadow.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // getChildAt counts only the rows currently shown, so a position matches the list index
        // only while every row is on screen; the h2000dp test makes the screen tall for that
        // reason.
        return ((ListView) host.app.view("lv")).getChildAt(position);
    }

    @Test
    public void aUserCodeChangedInTheListIsSavedAsItsTypeAndCode() throws Exception {
        // Two user codes are seeded and only the second row is edited, so the first row's code
        // must come back unchanged.
        host.hostHas("4/1/1", "00", "4/1/2", "1234", "4/2/1", "01", "4/2/2", "5678");
        open("btn_pass_word", "btn_nor_user");

        EditText code = (EditText) row(1).findViewById(R.id.et_phone);
        // Each append fires the field's text change listeners once, as single keystrokes would.
        for (String digit : new String[]{"4", "3", "2", "1"}) {
            code.append(digit);
        }
        click(row(1).findViewById(R.id.btn_type));
        // Picking btn_three in the type popup gives the row the type 02 in the saved values.
        click(latestPopup().getContentView().findViewById(R.id.btn_three));
        host.app.click("btn_setting");
        host.app.run(1500);

        assertEquals("02", host.hostValue("4/2/1"));
        assertEquals("4321", host.hostValue("4/2/2"));
        assertEquals("1234", host.hostValue("4/1/2"));
    }

    @Test
    public void aUserCodeWithOneDigitTypedOverIsSavedWhole() throws Exception {
        host.hostHas("4/1/1", "01", "4/1/2", "1234");
        open("btn_pass_word", "btn_nor_user");

        ((EditText) row(0).findViewById(R.id.et_phone)).getText().replace(0, 1, "9");
        host.app.click("btn_setting");
        host.app.run(1500);

        assertEquals("9234", host.hostValue("4/1/2"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // the phones' rows and the footer below them all in view
    public void aReceivingPhoneAndTheRedialCountAreSaved() throws Exception {
        host.hostHas("2/1/1", "13900000001", "64", "3", "65", "2");
        open("btn_receiver");

        ((EditText) row(1).findViewById(R.id.et_phone)).setText("13900000002");
        // The row's right button opens the popup in which btn_sms_voice makes the row's second
        // value 3.
        click(row(1).findViewById(R.id.right));
        click(latestPopup().getContentView().findViewById(R.id.btn_sms_voice));
        // The value typed into et_bj is stored under key 64, and the untouched row 2/1/1 keeps its
        // number.
        host.app.type("et_bj", "5");
        host.app.click("btn_setting");
        host.app.run(2000);

        assertEquals("13900000002", host.hostValue("2/2/1"));
        assertEquals("3", host.hostValue("2/2/2"));
        assertEquals("13900000001", host.hostValue("2/1/1"));
        assertEquals("5", host.hostValue("64"));
    }

    @Test
    public void turningOnTimedDefenceSendsTheWeekdaysAsANumber() throws Exception {
        host.hostHas("3/1/1", "0", "3/1/2", "0800", "3/1/3", "1800", "3/1/4", "0111110", "3/1/5", "5,0");
        open("btn_timer_denfence");

        // btn_switch changes the first value from 0 to 1; the weekday string and the times go back
        // exactly as seeded.
        host.app.click("btn_switch");
        host.app.click("btn_setting");
        host.app.run(1500);

        assertEquals("1", host.hostValue("3/1/1"));
        assertEquals("0111110", host.hostValue("3/1/4"));
        assertEquals("0800", host.hostValue("3/1/2"));
        assertEquals("5,0", host.hostValue("3/1/5"));
    }

    @Test
    public void aCrossZonePickedOnTheWheelIsSaved() throws Exception {
        host.hostHas("5/1/1", "1", "5/1/2", "2", "5/1/3", "30", "5/1/4", "3");
        open("btn_across");

        host.app.click("wv_1");
        ((WheelView) latestPopup().getContentView().findViewById(R.id.wv_one)).setCurrentItem(4);
        click(latestPopup().getContentView().findViewById(R.id.btn_ensure));
        host.app.click("btn_setting");
        host.app.run(1500);

        assertEquals("4", host.hostValue("5/1/1"));
        assertEquals("2", host.hostValue("5/1/2"));
        assertEquals("30", host.hostValue("5/1/3"));
    }
}
