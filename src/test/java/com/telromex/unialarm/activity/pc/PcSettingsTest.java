package com.telromex.unialarm.activity.pc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PcPanel;

/**
 * A new panel's settings screens open on its factory values, and two values set and saved on each
 * are shown when it is opened again (time, events, wireless siren, GPRS, passwords and user codes,
 * timed arming).
 */
@RunWith(RobolectricTestRunner.class)
public class PcSettingsTest {
    private AppDriver app;
    private PcPanel panel;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        panel = new PcPanel(RuntimeEnvironment.getApplication(), "12345678901234", "Shop", "127.0.0.1");
        SearchDevice device = new SearchDevice();
        device.setDeviceNo("12345678901234");
        device.setDeviceName("Shop");
        device.setDeviceType("0");
        device.setIpFlag("127.0.0.1");
        // the panel's menu, as PcFarAwayActivity's system settings button opens it
        app.open(PcActivity.class, new Intent().putExtra("data", device));
    }

    @After
    public void tearDown() {
        panel.close();
    }

    private String text(String id) throws Exception {
        return ((TextView) app.viewOnTop(id)).getText().toString();
    }

    private int picture(View v) {
        // Pictures are compared by the resource id the drawable was made from.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Saves, leaves the screen and opens it again from the menu's button. */
    private void saveAndReopen(String button) throws Exception {
        app.click("btn_setting");
        app.run(1000);
        // The toast is checked before leaving, and a failed save stops the test here. clickBack
        // returns to the menu and openFrom opens the screen anew.
        assertEquals("Operation succeeded", app.newToast());
        app.clickBack();
        app.openFrom(button);
    }

    @Test
    public void theTimeScreenShowsThePanelsClockAndKeepsTheDelays() throws Exception {
        app.openFrom("btn_time");
        // A new panel's clock starts at 2015-01-01 00:00:00, and the weekday is worked out from
        // that date: 1 January 2015 was a Thursday.
        assertEquals("2015-01-01 00:00:00", text("tv_time"));
        assertEquals("Thursday", text("tv_week"));
        app.typeOnTop("et_denfence_time", "30");
        app.typeOnTop("et_alarm_time", "45");
        saveAndReopen("btn_time");
        assertEquals("30", text("et_denfence_time"));
        assertEquals("45", text("et_alarm_time"));
    }

    @Test
    public void theEventSwitchesTurnedOnStayOn() throws Exception {
        app.openFrom("btn_event");
        // the first group's rows follow it once it is opened
        app.clickRow("ev", 0, null);
        app.clickRow("ev", 1, "iv_swicth");
        app.clickRow("ev", 3, "iv_swicth");
        saveAndReopen("btn_event");
        app.clickRow("ev", 0, null);
        ListView events = (ListView) app.view("ev");
        // After reopening, the group is opened again; rows 1 and 3 were switched on, and row 2 was
        // never touched and must stay off.
        assertEquals(R.drawable.setting_status_on, picture(events.getChildAt(1).findViewById(R.id.iv_swicth)));
        assertEquals(R.drawable.setting_status_off, picture(events.getChildAt(2).findViewById(R.id.iv_swicth)));
        assertEquals(R.drawable.setting_status_on, picture(events.getChildAt(3).findViewById(R.id.iv_swicth)));
    }

    @Test
    public void theWirelessSirensSwitchAndNumberAreKept() throws Exception {
        app.openFrom("btn_unlink");
        // A new panel's siren number is eight zeros.
        assertEquals("00000000", text("tv_alarm_no"));
        app.click("btn_switch");
        // Index 2 on the third wheel sets the third digit to 2, turning 00000000 into 00200000.
        app.pick("wv_three", 2);
        saveAndReopen("btn_unlink");
        assertEquals("00200000", text("tv_alarm_no"));
        assertEquals(R.drawable.setting_status_on, picture(app.view("btn_switch")));
    }

    @Test
    public void theGprsApnAndSwitchAreKept() throws Exception {
        app.openFrom("btn_gsm");
        assertEquals(R.drawable.setting_status_off, picture(app.view("btn_switch")));
        app.typeOnTop("et_anp_name", "internet");
        app.click("btn_switch");
        saveAndReopen("btn_gsm");
        assertEquals("internet", text("et_anp_name"));
        assertEquals(R.drawable.setting_status_on, picture(app.view("btn_switch")));
    }

    @Test
    public void theInstallerCodeAndAUserCodeAreKeptWithThePanelsBindingPassword() throws Exception {
        app.openFrom("btn_pass_word");
        // The binding password shows the panel's 123456. The installer code is saved here without
        // reopening, and the user-code screen is then opened from this screen.
        assertEquals("123456", text("et_bind_pass_word"));
        app.typeOnTop("et_install_user_code", "987654");
        app.click("btn_setting");
        app.run(1000);
        assertEquals("Operation succeeded", app.newToast());
        app.openFrom("btn_nor_user");
        app.typeInRow("lv", 0, "et_phone", "4321");
        // btn_type opens a chooser; its btn_two is the type shown as "Arm and disarm" after
        // reopening.
        app.clickRow("lv", 0, "btn_type");
        app.clickOnTop("btn_two");
        saveAndReopen("btn_nor_user");
        View first = ((ListView) app.view("lv")).getChildAt(0);
        assertEquals("4321", ((TextView) first.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("Arm and disarm", ((TextView) first.findViewById(R.id.btn_type)).getText().toString());
        // Two backs leave the user-code screen and then the password screen, so the password
        // screen opens anew from the menu and reads the panel again.
        app.clickBack();
        app.clickBack();
        app.openFrom("btn_pass_word");
        assertEquals("987654", text("et_install_user_code"));
        assertEquals("123456", text("et_bind_pass_word"));
    }

    @Test
    public void aGroupsTimesSavedAreShownWithTheWeekdaysThePanelHolds() throws Exception {
        // group 1's weekdays (kind 3, item 4) set at the panel: Monday and Wednesday, the lowest bits
        panel.setItem(3, 1, 4, new byte[]{0x05});
        app.openFrom("btn_timer_denfence");
        // With no time set, group 1 shows 00:00.
        assertEquals("00:00", text("tv_time1"));
        app.click("btn_defence_time");
        app.pick("wv_one", 8);
        // Hour wheel 8 and minute wheel 30 give 08:30; the disarm time sets only the hour, so its
        // minutes stay 00 and it shows 17:00.
        app.pick("wv_two", 30);
        app.clickOnTop("btn_ensure");
        app.click("btn_undenfence_time");
        app.pick("wv_one", 17);
        app.clickOnTop("btn_ensure");
        saveAndReopen("btn_timer_denfence");
        assertEquals("08:30", text("tv_time1"));
        assertEquals("17:00", text("tv_time2"));
        // tv_chang_one opens group 1's weekday list, where ticked days show btn_check_yes.
        app.openFrom("tv_chang_one");
        ListView days = (ListView) app.view("lv");
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < days.getChildCount(); i++) {
            if (picture(days.getChildAt(i).findViewById(R.id.iv)) == R.drawable.btn_check_yes) {
                ticked.append(((TextView) days.getChildAt(i).findViewById(R.id.tv_dec)).getText()).append(' ');
            }
        }
        // 0x05 is binary 101, so its lowest bit and the bit two places up tick the first and third
        // days.
        assertEquals("Monday Wednesday", ticked.toString().trim());
    }

    @Test
    public void aGroupsTimeConfirmedUnchangedAfterTheScreenTurnsKeepsThePanelsTime() throws Exception {
        // Bytes 0x08 and 0x30 at item 2 are shown as 08:30: each byte's two hex digits are read as
        // decimal digits.
        panel.setItem(3, 1, 2, new byte[]{0x08, 0x30});
        app.openFrom("btn_timer_denfence");
        // recreate rebuilds the activity as a configuration change does; run(2000) lets the new
        // screen read the panel again.
        app.recreate();
        app.run(2000);
        assertEquals("08:30", text("tv_time1"));
        app.click("btn_defence_time");
        // Confirming the picker without moving a wheel must keep 08:30 and not save the picker's
        // own starting values.
        app.clickOnTop("btn_ensure");
        saveAndReopen("btn_timer_denfence");
        assertEquals("08:30", text("tv_time1"));
    }
}
