/*
 * Tests the Z801B host's settings screens under Robolectric against a per-test AppServer. setUp
 * signs a new account in, binds host 10000027 and takes the bean from the device list. hostHolds
 * puts several "type|order|id=value" parameters on the server in one setMultiPara. hostValue and
 * reported read back what a screen saved, through queryMultiPara and deviceStatus. The popup and
 * list helpers reach widgets that the driver does not name directly.
 */
package com.telromex.unialarm.activity.alarm_z801b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.TimerDenfenceSetting80bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.UserCode801bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.NetParamsSetting801bActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppServer;

/** The Z801B host's settings (model "27"), set through the app and read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class Z801bHostTest {
    private AppServer server;
    private AppDriver app;
    private DeviceBean host;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138270", "secret123");
        app.bindHost("10000027");
        // The first device in the list is the one just bound, because the account is new.
        host = JSON.parseObject(app.post("devices?", "deviceList", new JSONObject())
                .getJSONObject("data").getJSONArray("devices").getString(0), DeviceBean.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the host holds before the app asks: "type|order|id=value" each. */
    private void hostHolds(String... paras) throws Exception {
        JSONArray list = new JSONArray();
        for (String p : paras) {
            String[] kv = p.split("=", 2);
            String[] key = kv[0].split("\\|", -1);
            JSONObject para = new JSONObject();
            para.put("paraType", key[0]);
            para.put("paraOrder", key[1]);
            para.put("paraID", key[2]);
            para.put("paraValue", kv[1]);
            list.add(para);
        }
        // All entries go in one request, with no top-level paraType, unlike the 858G helpers.
        JSONObject params = new JSONObject();
        params.put("deviceId", host.getDeviceId());
        params.put("paraList", list);
        app.post("command?", "setMultiPara", params);
    }

    /**
     * Queries one parameter and returns paraValue of the first answer entry.
     */
    private String hostValue(String type, String order, String id) throws Exception {
        JSONObject para = new JSONObject();
        para.put("paraType", type);
        para.put("paraOrder", order);
        para.put("paraID", id);
        JSONArray list = new JSONArray();
        list.add(para);
        JSONObject params = new JSONObject();
        params.put("deviceId", host.getDeviceId());
        params.put("paraList", list);
        return app.post("command?", "queryMultiPara", params).getJSONObject("data")
                .getJSONArray("paraList").getJSONObject(0).getString("paraValue");
    }

    /** Opens a settings screen as AlarmHostSetting801bActivity does. */
    private void openSetting(Class<? extends android.app.Activity> cls) throws Exception {
        app.open(cls, new Intent().putExtra("device_id", host.getDeviceId()).putExtra("device", host));
        app.run(1500);
    }

    @Test
    public void theHostsTimeIsSetFromTheSystemMenuKeepingTheWeekdayItShows() throws Exception {
        // Opening the time screen needs two hops: btn_sys, then btn_time, each waiting for its
        // screen.
        hostHolds("||71=2024-03-15 10:20:30,5");
        app.open(AlarmHostAllSetting801bActivity.class, new Intent().putExtra("device", host));
        app.click("btn_sys");
        app.waitForNextScreen(3000);
        app.click("btn_time");
        app.waitForNextScreen(3000);
        app.run(1500);
        assertEquals("2024-03-15 10:20:30", ((TextView) app.view("tv_time")).getText().toString());

        app.click("tv_time");
        // The picker is a PopupWindow, so its wheels are found through the latest popup's content
        // view, not the activity.
        PopupWindow pop = shadowOf(app.current().getApplication()).getLatestPopupWindow();
        int[] wheels = {R.id.date_year, R.id.date_month, R.id.date_day, R.id.date_hour, R.id.date_minute, R.id.date_miao};
        int[] items = {15, 5, 6, 8, 9, 10};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) pop.getContentView().findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        pop.getContentView().findViewById(R.id.btn_sure).performClick();
        app.click("btn_setting");
        app.run(1500);

        assertEquals("Operation succeeded", app.lastToast());
        // 2025-06-07 08:09:10 and the weekday shown, Friday (5), kept in the form the screen reads
        assertEquals("2025-06-07 08:09:10,05", hostValue("", "", "71"));
    }

    @Test
    public void aTimedDefenceGroupIsSwitchedOff() throws Exception {
        // Id 1 holds the group's on flag; ids 2 and 3 hold the start and end as HHMM. The switch
        // must clear only id 1, and id 4's "3" must survive.
        hostHolds("3|1|1=1", "3|1|2=0800", "3|1|3=1830", "3|1|4=3", "3|1|5=5,0");
        openSetting(TimerDenfenceSetting80bActivity.class);
        assertTrue(app.screen(), app.screen().contains("#tv_time1 \"08:00\""));

        app.click("btn_switch");
        app.click("btn_setting");
        app.run(1500);

        assertEquals("0", hostValue("3", "1", "1"));
        assertEquals("3", hostValue("3", "1", "4"));
    }

    @Test
    public void aUserCodeIsSet() throws Exception {
        openSetting(UserCode801bActivity.class);
        app.type("et_phone", "4321");
        app.click("btn_setting");
        app.run(1500);

        assertEquals("Operation succeeded", app.lastToast());
        // The code typed on this screen is stored under type 41, order 1, id 106.
        assertEquals("4321", hostValue("41", "1", "106"));
    }

    @Test
    public void theNetworkCentreTakesAHeartbeatOfTenSecondsOrMore() throws Exception {
        // Ids 33 to 38 are seeded so that the screen has every field filled, and only the
        // heartbeat (37) is changed.
        hostHolds("||33=10.0.0.1", "||34=7000", "||35=10.0.0.2", "||36=7001", "||37=30", "||38=5");
        openSetting(NetParamsSetting801bActivity.class);

        app.type("et_heart_beat", "5");
        app.click("btn_setting");
        // Each save goes through a confirmation dialog. The value 5 is refused with a heartbeat
        // toast and the stored 30 stays; 45 is then saved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(1000);
        assertTrue(app.lastToast(), app.lastToast().startsWith("Heartbeat period"));
        assertEquals("30", hostValue("", "", "37"));

        app.type("et_heart_beat", "45");
        app.click("btn_setting");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(1500);
        assertEquals("45", hostValue("", "", "37"));
    }

    /** What the host reports in deviceStatus under the name. */
    private String reported(String field) throws Exception {
        // Sends deviceStatus with a single paraID "1" entry and returns the named field from the
        // data object, for example zoneStatus or sysStatus.
        JSONObject params = new JSONObject();
        params.put("deviceId", host.getDeviceId());
        params.put("paraList", JSONArray.parseArray("[{\"paraID\":\"1\"}]"));
        return app.post("command?", "deviceStatus", params).getJSONObject("data").getString(field);
    }

    /**
     * Opens the arming popup from btn_def, types the password and confirms. The run lets the
     * server's reply arrive before the caller checks the toast.
     */
    private void armWith(String password) throws Exception {
        app.click("btn_def");
        PopupWindow pop = shadowOf(app.current().getApplication()).getLatestPopupWindow();
        ((android.widget.EditText) pop.getContentView().findViewById(R.id.input1)).setText(password);
        pop.getContentView().findViewById(R.id.button1_text).performClick();
        app.run(1500);
    }

    @Test
    public void aZoneIsArmedOnlyWithTheHostsPassword() throws Exception {
        app.open(AlarmHostAllSetting801bActivity.class, new Intent().putExtra("device", host));
        app.run(1500);
        app.click("btn_dfqbcf");
        app.waitForNextScreen(3000);
        app.run(1500);

        android.widget.ListView zones = (android.widget.ListView) app.view("lv");
        // The row view is built through the adapter, not taken from the laid-out children, so the
        // click works even before layout.
        zones.performItemClick(zones.getAdapter().getView(0, null, zones), 0, 0);
        // The wrong password must leave zoneStatus at "0000". The right one changes it to "0100".
        armWith("000000");
        assertEquals(app.current().getString(R.string.mi_ma_cuo_wu), app.lastToast());
        assertEquals("0000", reported("zoneStatus"));

        armWith("123456");
        assertEquals("Operation succeeded", app.lastToast());
        assertEquals("0100", reported("zoneStatus"));
    }

    @Test
    public void theBypassListShowsTheZonesNames() throws Exception {
        // zone 3 named on its detail screen (parameter 8 of the zone)
        hostHolds("1|3|8=Kitchen");
        app.open(AlarmHostAllSetting801bActivity.class, new Intent().putExtra("device", host));
        app.run(1500);
        app.click("btn_pang");
        app.waitForNextScreen(3000);
        app.run(1500);

        android.widget.ListView zones = (android.widget.ListView) app.view("lv");
        // Counts header rows as the adapter's total minus 8 zone rows, so zone 3 sits at headers +
        // 2; with one header, that is position 3.
        int headers = zones.getAdapter().getCount() - 8;
        TextView zone3 = (TextView) zones.getAdapter().getView(headers + 2, null, zones).findViewById(R.id.tv);
        assertEquals("Kitchen", zone3.getText().toString());
    }

    @Test
    public void thePgmOutputSwitchedOnIsShownOnAgain() throws Exception {
        app.open(AlarmHostAllSetting801bActivity.class, new Intent().putExtra("device", host));
        app.run(1500);
        app.click("iv_alarm_sound_switch");
        app.run(1500);
        // Leaving and reopening the screen makes the switch image come from the host's status
        // again, not from the first screen's state.
        app.click("btn_back");
        app.run(500);
        app.open(AlarmHostAllSetting801bActivity.class, new Intent().putExtra("device", host));
        app.run(1500);

        // the PGM output, bit 0x10 of the status word
        assertEquals("16", reported("sysStatus"));
        android.widget.ImageView pgm = (android.widget.ImageView) app.view("iv_alarm_sound_switch");
        assertEquals(R.drawable.setting_status_on, shadowOf(pgm.getDrawable()).getCreatedFromResId());
    }
}
