package com.telromex.unialarm.activity.alarm_host.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.HostFixture;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's settings screens that read their values with querySinglePara and write them back
 * with setSinglePara (and its operators, kept with operatorList and setOperator), reached from the
 * device list's settings button and the system menu; and the alarm status that the settings
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSettingsTest {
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
     * Waits up to 3 s for the chosen screen to replace the system menu, then lets 1 s of app time
     * pass so the screen's query for its parameters is answered and shown before the test reads
     * any view.
     */
    private void openFromSystemMenu(String button) throws Exception {
        host.openSystemSettings();
        host.app.click(button);
        host.app.waitForNextScreen(3000);
        host.app.run(1000);
    }

    /**
     * Gives the popup shown most recently in the application, so it must be called right after the
     * click that opens the popup.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks by resource id inside the popup's content view, then idles the main looper so the
     * click's posted work runs before the caller's next step.
     */
    private static void clickIn(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingTheHostsTimeKeepsItsWeekdayAndTimeZone() throws Exception {
        // Pairs of parameter number and value; 71 holds the clock with a two-digit suffix after
        // the comma, and 255 holds the time zone that the screen shows with a UTC prefix.
        host.hostHas("66", "10", "67", "3", "68", "5", "69", "2", "70", "1",
                "71", "2024-05-01 10:20:30,03", "255", "*08:00");
        openFromSystemMenu("btn_time");
        assertEquals("2024-05-01 10:20:30", ((TextView) host.app.view("tv_time")).getText().toString());
        assertEquals("UTC+08:00", ((TextView) host.app.view("tv_utc")).getText().toString());

        host.app.click("tv_time");
        // The wheels are indexed from their first entry, so year 2025 is item 2025 − 2010 = 15,
        // June is item 5 and the 7th is item 6; hour, minute and second start at 0.
        View wheels = latestPopup().getContentView();
        ((WheelView) wheels.findViewById(R.id.date_year)).setCurrentItem(2025 - 2010);
        ((WheelView) wheels.findViewById(R.id.date_month)).setCurrentItem(6 - 1);
        ((WheelView) wheels.findViewById(R.id.date_day)).setCurrentItem(7 - 1);
        ((WheelView) wheels.findViewById(R.id.date_hour)).setCurrentItem(8);
        ((WheelView) wheels.findViewById(R.id.date_minute)).setCurrentItem(9);
        ((WheelView) wheels.findViewById(R.id.date_miao)).setCurrentItem(10);
        // Closes the time popup; the new time is held on the screen until btn_setting writes it.
        clickIn(latestPopup(), R.id.btn_sure);
        host.app.type("et_denfence_time", "30");
        host.app.click("btn_setting");
        host.app.run(1500);

        // The new date and time are written while the ",03" suffix and the "*08:00" zone are kept
        // as the host had them, and the delay typed above lands in 66 by the same save.
        assertEquals("2025-06-07 08:09:10,03", host.hostValue("71"));
        assertEquals("*08:00", host.hostValue("255"));
        assertEquals("30", host.hostValue("66"));
        assertEquals("2025-06-07 08:09:10", ((TextView) host.app.view("tv_time")).getText().toString());
    }

    @Test
    public void anEventSwitchTurnedOffClearsItsBitOnTheHost() throws Exception {
        host.hostHas("80", "5", "81", "0", "82", "3", "83", "1", "84", "2", "85", "7", "86", "9", "87", "1");
        openFromSystemMenu("btn_event");
        // Group 0 is expanded and the looper idled so its rows are laid out before getChildAt
        // picks one; the group header is child 0.
        ExpandableListView groups = (ExpandableListView) host.app.view("ev");
        groups.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // "Siren prompts", bit 2 of parameter 80: on, as the host holds 5.
        groups.getChildAt(3).findViewById(R.id.iv_swicth).performClick();
        host.app.click("btn_setting");
        host.app.run(1500);

        // Clearing bit 2 (value 4) from 5 leaves 1, while the other parameters of the screen are
        // written back unchanged.
        assertEquals("1", host.hostValue("80"));
        assertEquals("0", host.hostValue("81"));
        assertEquals("3", host.hostValue("82"));
        assertEquals("9", host.hostValue("86"));
    }

    @Test
    public void anAddedReceiverIsSavedAfterTheFirstOne() throws Exception {
        // 54 holds the receivers as one comma-separated string; the screen shows one row per entry
        // and iv_add appends an empty row.
        host.hostHas("48", "1", "49", "smtp.example.com", "50", "25", "51", "me", "52", "pw",
                "53", "me@example.com", "54", "a@example.com");
        openFromSystemMenu("btn_email");
        host.app.click("iv_add");
        ViewGroup added = (ViewGroup) host.app.view("btn_more_container");
        ((TextView) added.getChildAt(added.getChildCount() - 1).findViewById(R.id.et)).setText("b@example.com");
        host.app.click("btn_setting");
        host.app.run(1500);

        // Receivers are joined in row order, so the added one follows the first after a comma.
        assertEquals("a@example.com,b@example.com", host.hostValue("54"));
        assertEquals("smtp.example.com", host.hostValue("49"));
    }

    @Test
    public void aMalformedServerAddressIsRefusedAndAGoodOneSaved() throws Exception {
        host.hostHas("33", "192.168.1.10", "34", "7000", "35", "", "36", "", "37", "30", "38", "5", "7", "8.8.8.8");
        openFromSystemMenu("btn_net_param");

        // "300.1.1" has only three parts and a part above 255, so the save is stopped after the
        // confirmation and 33 keeps its old address.
        host.app.type("et_ip_main", "300.1.1");
        host.app.click("btn_setting");
        confirm();
        assertEquals("192.168.1.10", host.hostValue("33"));
        assertEquals("The main IP address is not valid", host.app.lastToast());

        host.app.type("et_ip_main", "10.0.0.2");
        host.app.type("et_main_port", "7100");
        host.app.click("btn_setting");
        confirm();
        // Only this second save reaches the host, so the wait for its reply comes after this
        // confirm.
        host.app.run(1500);
        assertEquals("10.0.0.2", host.hostValue("33"));
        assertEquals("7100", host.hostValue("34"));
    }

    @Test
    public void aClearedHeartbeatIsRefusedWithItsRange() throws Exception {
        host.hostHas("33", "192.168.1.10", "34", "7000", "35", "", "36", "", "37", "30", "38", "5", "7", "8.8.8.8");
        openFromSystemMenu("btn_net_param");

        // An empty field is refused like a too-small number: the toast states the lower bound and
        // 37 keeps 30.
        host.app.type("et_heart_beat", "");
        host.app.click("btn_setting");
        confirm();
        assertEquals("Heartbeat period: at least 10 seconds", host.app.lastToast());
        assertEquals("30", host.hostValue("37"));
    }

    @Test
    public void anOperatorRenamedInTheListIsKeptByTheHost() throws Exception {
        // Builds the operator list the host starts with, as index and name pairs, and stores it
        // through the same setOperator request the app uses.
        JSONArray operators = new JSONArray();
        for (String[] o : new String[][]{{"1", "Tom"}, {"2", "Ann"}}) {
            JSONObject operator = new JSONObject();
            operator.put("index", o[0]);
            operator.put("name", o[1]);
            operators.add(operator);
        }
        JSONObject params = new JSONObject();
        params.put("deviceId", host.device().getDeviceId());
        params.put("paraList", operators);
        host.app.post("devices?", "setOperator", params);
        openFromSystemMenu("btn_user_name");

        ListView rows = (ListView) host.app.view("lv");
        // Rows follow the list order, so row 1 is the operator with index 2.
        assertEquals("Ann", ((TextView) rows.getChildAt(1).findViewById(R.id.et_phone)).getText().toString());
        ((TextView) rows.getChildAt(1).findViewById(R.id.et_phone)).setText("Bob");
        host.app.click("btn_setting");
        host.app.run(1500);

        // Reads the operators back from the server with the same params, so the check does not
        // depend on what the screen shows.
        JSONArray kept = host.app.post("devices?", "operatorList", params).getJSONObject("data").getJSONArray("paraList");
        assertEquals("Tom", kept.getJSONObject(0).getString("name"));
        assertEquals("Bob", kept.getJSONObject(1).getString("name"));
    }

    @Test
    public void afterAHostAlarmItsStatusScreenShowsTheZoneAlarm() throws Exception {
        // A pushed alarm for the fixture's host opens the alarm screen, which must be dismissed
        // with alarm_ignore_btn before the settings can be reached.
        host.server.hostAlarm(HostFixture.HOST_NO, "1130", "3", "Back door", "Burglary alarm");
        host.app.waitForNextScreen(5000);
        host.app.click("alarm_ignore_btn");
        host.app.waitForNextScreen(3000);
        host.app.openFrom("btn_setting");
        host.app.openFrom("btn_alarm_state");

        ImageView zoneAlarm = (ImageView) host.app.view("iv_fang_qu_bao_jing");
        // The zone alarm indicator is checked by the drawable resource it was created from, the
        // selected shape marking an active alarm.
        assertEquals(R.drawable.shape_alarmhost_status_sel, shadowOf(zoneAlarm.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aHostsAlarmPushesTurnedOffAreKeptForThatHostAlone() throws Exception {
        openFromSystemMenu("btn_message");
        // Turns alarm pushes off for this host; leaving and reopening the screen checks that the
        // state comes back from storage rather than from the view.
        host.app.click("btn_alarm_msg");
        host.app.run(1500);
        host.app.clickBack();
        host.app.openFrom("btn_message");
        host.app.run(1000);

        assertEquals(R.drawable.setting_status_off, shadowOf(((ImageView) host.app.view("btn_alarm_msg")).getDrawable()).getCreatedFromResId());
        // The account-wide push switch stays "1" while this host's alarm push is off, and a new
        // alarm for it is expected to reach 0 recipients.
        assertEquals("1", host.app.post("devices?", "getPushSwitch", new JSONObject()).getJSONObject("data").getString("alarmPush"));
        assertEquals(0, host.server.hostAlarm(HostFixture.HOST_NO, "1130", "3", "Back door", "Burglary alarm"));
    }

    /**
     * Presses the positive button of the newest alert dialog, the confirmation shown before a
     * save, and idles the looper so the save's request goes out.
     */
    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
