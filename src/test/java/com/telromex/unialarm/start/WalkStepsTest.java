/*
 * Runs real jobs in the app through the AppDriver operations that the walk's steps map to. These
 * are clicks in list rows, typing into and clicking views of the window on top, picking spinner
 * and wheel entries, picking a date, pulling a list to refresh it, swiping a pager, and going
 * back. Every test starts from a fresh AppServer and an account signed in by setUp. Where it can,
 * a test checks its result both in what the app shows and in what the server kept, read through
 * listed or kept1189.
 */
package com.telromex.unialarm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.activity.ModifyUserInfoActivity;
import com.telromex.unialarm.activity.alarm_host1189.timerDefence.TimerDenfenceSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.zone.AlarmDefenceDetail1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.zone.DefenceZoneList1189Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/**
 * The jobs that go through dialogs, popup windows, list rows, spinners, wheels, the date picker,
 * long clicks and pulls, each walked from the device list or the "Me" tab with the steps of the
 * start command's walk (AppDriver's window-on-top, row and picker methods, as WalkSteps runs them).
 */
@RunWith(RobolectricTestRunner.class)
public class WalkStepsTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        // Each test therefore begins on MainActivity's device list as this account.
        app.registerAndSignIn(server, "13800138020", "secret123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the server directly for the account's device list with post and returns entry i in the
     * server's order, so the checks see the server's state and not the screen's.
     */
    private JSONObject listed(int i) throws Exception {
        return app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices").getJSONObject(i);
    }

    @Test
    public void aHostIsArmedFromItsRowThroughThePasswordPopup() throws Exception {
        app.bindHost("10000016");
        // Row 0 is the only bound host. Its btn_defence opens a password popup, which typeOnTop
        // and clickOnTop reach because it is the window on top.
        app.clickRow("lv", 0, "btn_defence");
        app.typeOnTop("input1", "123456");
        app.clickOnTop("button1_text");
        app.run(2000);

        assertEquals("Operation succeeded", app.lastToast());
        // After a successful arm the server's record shows protectStatus "2"; the wrong-password
        // test below expects it to stay "0".
        assertEquals("2", listed(0).getString("protectStatus"));
    }

    @Test
    public void aHostIsNotArmedFromItsRowWithAWrongPassword() throws Exception {
        app.bindHost("10000016");
        app.clickRow("lv", 0, "btn_defence");
        app.typeOnTop("input1", "654321");
        app.clickOnTop("button1_text");
        app.run(2000);

        assertEquals("Wrong password", app.lastToast());
        assertEquals("0", listed(0).getString("protectStatus"));
    }

    @Test
    public void pullingTheDeviceListDownShowsAHostBoundElsewhere() throws Exception {
        app.bindHost("10000009");
        // the account's other phone binds a second host
        JSONObject bind = new JSONObject();
        bind.put("deviceNo", "10000021");
        bind.put("password", "123456");
        bind.put("deviceType", "0");
        assertEquals("0", app.post("devices?", "bindDevice", bind).getString("code"));
        app.run(1000);
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) app.view("lv")).getRefreshableView();
        // getCount includes the pull-to-refresh list's header views, so they are subtracted to
        // count device rows only.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());

        // Pulling reloads the list from the server, which adds the second host as row 1.
        app.pull("lv");
        app.run(1000);

        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        app.clickRow("lv", 1, "btn_setting");
        // The message passed to assertTrue is the new screen's class name, printed if the check
        // fails.
        assertTrue(app.waitForNextScreen(5000).getClass().getSimpleName(), app.screen().contains("\"10000021\""));
    }

    @Test
    public void aGsmHostChosenInTheDeviceTypeSpinnerIsListed() throws Exception {
        // btn_right opens a menu whose "Alarm host" entry leads to the add screen.
        app.clickOnTop("btn_right");
        app.clickTextOnTop("Alarm host");
        app.waitForNextScreen(5000);
        // Entry 1 of sp is the GSM model, whose device number is entered as a phone number.
        app.pick("sp", 1);
        assertEquals("KS_899 GSM host", ((Spinner) app.view("sp")).getSelectedItem());
        app.typeOnTop("et_device", "13912345678");
        app.clickOnTop("btn_add");
        app.waitForNextScreen(5000);
        app.run(2000);

        assertTrue(app.current() instanceof MainActivity);
        // The list names this model's row "KS-899 " followed by its number.
        assertTrue(app.screen(), app.screen().contains("\"KS-899 13912345678\""));
    }

    @Test
    public void aZonesTypeIsSetOnTheDetailOfItsRow() throws Exception {
        app.bindHost("118900");
        app.clickRow("lv", 0, "btn_setting");
        app.waitForNextScreen(5000);
        app.clickOnTop("btn_sys");
        app.waitForNextScreen(5000);
        app.clickOnTop("btn_zone");
        app.waitForNextScreen(5000);
        app.run(1000);
        // Row 1 is the second zone. Its detail screen opens, the type spinner is set to entry 3,
        // saved with btn_setting, and back returns to the zone list.
        app.clickRow("lv", 1, null);
        assertTrue(app.waitForNextScreen(5000) instanceof AlarmDefenceDetail1189Activity);
        app.run(1000);
        app.pick("spinner_fang_qu_lei_xing", 3);
        app.clickOnTop("btn_setting");
        app.run(1500);
        app.back();
        app.run(500);
        assertTrue(app.current() instanceof DefenceZoneList1189Activity);

        // Reopening the same row loads the zone again; the "Zone2" title confirms it is the same
        // zone, and position 3 shows the type was kept.
        app.clickRow("lv", 1, null);
        app.waitForNextScreen(5000);
        app.run(1500);
        assertEquals("Zone2", ((TextView) app.view("tv_title")).getText().toString());
        assertEquals(3, ((Spinner) app.view("spinner_fang_qu_lei_xing")).getSelectedItemPosition());
    }

    @Test
    public void theSecondGroupsArmTimeIsTurnedOnTheWheelsAndKept() throws Exception {
        app.bindHost("118900");
        app.clickRow("lv", 0, "btn_setting");
        app.waitForNextScreen(5000);
        app.clickOnTop("btn_sys");
        app.waitForNextScreen(5000);
        app.clickOnTop("btn_timer_denfence");
        app.waitForNextScreen(5000);
        app.run(1000);
        // true moves the pager to its next page, the second group's.
        app.swipe("view_pager", true);
        app.clickOnTop("btn_defence_time");
        // Wheel entries 7 and 30 make hour 07 and minute 30, which the server keeps as "0730" and
        // the screen shows as 07:30.
        app.pick("wv_one", 7);
        app.pick("wv_two", 30);
        app.clickOnTop("btn_ensure");
        app.clickOnTop("btn_setting");
        app.run(1500);
        assertEquals("Operation succeeded", app.lastToast());
        app.back();
        app.run(500);

        app.clickOnTop("btn_timer_denfence");
        assertTrue(app.waitForNextScreen(5000) instanceof TimerDenfenceSetting1189Activity);
        app.run(1500);
        // kept1189 reads what the server stored under "timingguardpara" for this host's id; group
        // 0 was not touched and stays "0000".
        com.alibaba.fastjson.JSONArray groups = server.kept1189(listed(0).getString("deviceId"), "timingguardpara").getJSONArray("paraList");
        assertEquals("0000", groups.getJSONObject(0).getString("doGuardTime"));
        assertEquals("0730", groups.getJSONObject(1).getString("doGuardTime"));
        assertTrue(app.screen(), app.screen().contains("#tv_time1 \"07:30\""));
    }

    @Test
    public void theBirthDatePickedInTheDialogIsKept() throws Exception {
        app.clickTextOnTop("Me");
        app.clickOnTop("btn_user_info");
        app.waitForNextScreen(5000);
        // the screen keeps the date in the user info that it asks the server for first
        app.run(1500);
        app.clickOnTop("btn_born");
        // pickDate sets the date picker on top; button1 is the dialog's positive button, which
        // accepts the date.
        app.pickDate("1990-05-17");
        app.clickOnTop("button1");
        app.clickOnTop("btn_setting");
        app.run(1500);
        app.back();
        app.run(500);
        assertTrue(app.current() instanceof MainActivity);

        app.clickOnTop("btn_user_info");
        assertTrue(app.waitForNextScreen(5000) instanceof ModifyUserInfoActivity);
        app.run(1500);
        // The field shows month and day without leading zeros, so the picked 1990-05-17 reads back
        // as "1990-5-17".
        assertEquals("1990-5-17", ((TextView) app.view("tv_born")).getText().toString());
    }
}
