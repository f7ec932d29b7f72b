/*
 * Drives the 858G host's settings screens from start to finish under Robolectric. Before each
 * test, setUp starts a fresh AppServer, signs a new account in and binds host 10000016. A test may
 * place parameters on the server with hold, opens a screen with the driver, works its views, and
 * then reads the stored values back with held through the same command endpoints. zoneRow,
 * clickDialogButton and field reach list rows, dialogs and private widgets that AppDriver has no
 * call for. Each test gets its own server, started in setUp and stopped in tearDown, so no
 * parameter carries over from one test to the next.
 */
package com.telromex.unialarm.activity.alarm_host858G;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host858G.fragment.TimerDenfence858Fragment;
import com.telromex.unialarm.activity.alarm_host858G.setting.AlarmHostDefence858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.AlarmHostDefenceDetail858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.ControlSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.NetParamsSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.PassWordManage858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.ReceiverPhoneSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.TimeSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.TimerDenfenceSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.UserCodeSetting858Activity;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import standin.AppServer;

/** The 858G's jobs: its settings screens, signed in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Host858Test {
    /**
     * Started in setUp and stopped in tearDown, so every test begins with an empty server.
     */
    private AppServer server;
    private AppDriver app;
    private DeviceBean device;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138858", "secret123");
        app.bindHost("10000016");
        JSONArray list = app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
        // The bean comes from the raw device list, and settingExtras passes it to the screens.
        device = JSON.parseObject(list.getString(0), DeviceBean.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The settings screens' extras, as AlarmHostSetting858Activity passes them. */
    private Intent settingExtras() {
        return new Intent().putExtra("device_id", device.getDeviceId()).putExtra("device", device);
    }

    /** What the host holds (the test's own query, as the screens ask it). */
    private String held(String type, String order, String id) throws Exception {
        JSONObject para = new JSONObject();
        para.put("paraType", type);
        para.put("paraOrder", order);
        para.put("paraID", id);
        JSONObject params = new JSONObject();
        // paraType is sent both at the top level and inside the entry, matching the form the
        // screens use; hold sends it the same way.
        params.put("deviceId", device.getDeviceId());
        params.put("paraType", type);
        params.put("paraList", new JSONArray().fluentAdd(para));
        return app.post("command?", "queryMultiPara", params).getJSONObject("data").getJSONArray("paraList")
                .getJSONObject(0).getString("paraValue");
    }

    /** Puts a value on the host, as it holds it before the user opens the screen. */
    private void hold(String type, String order, String id, String value) throws Exception {
        JSONObject para = new JSONObject();
        para.put("paraType", type);
        para.put("paraOrder", order);
        para.put("paraID", id);
        para.put("paraValue", value);
        JSONObject params = new JSONObject();
        params.put("deviceId", device.getDeviceId());
        params.put("paraType", type);
        params.put("paraList", new JSONArray().fluentAdd(para));
        app.post("command?", "setMultiPara", params);
    }

    /** The zone list's row that shows the zone's label. */
    private android.view.View zoneRow(String label) {
        ListView lv = (ListView) app.view("lv");
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && tv.getText().toString().trim().equals(label)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no zone " + label);
    }

    private void clickDialogButton(int which) {
        // Uses the most recently shown dialog, so the screen must have just opened its
        // confirmation.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Idles the main looper so that work the button posts runs before the test carries on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Walks up from the runtime class to Object and returns the first declared field with this
     * name, so a subclass field hides a superclass field of the same name. It throws
     * NoSuchFieldException only after every class has been checked.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void theSirenSwitchTurnsTheHostsSirenOn() throws Exception {
        // Opened with only the "device" extra, unlike the screens that take settingExtras.
        app.open(AlarmHostAllSetting858Activity.class, new Intent().putExtra("device", device));
        app.run(1000);

        app.click("iv_alarm_sound_switch");
        app.run(1500);

        JSONObject status = new JSONObject();
        status.put("deviceId", device.getDeviceId());
        // Asks the server for deviceStatus and checks that bit 0x10 of sysStatus is set; for
        // example a status of 16 passes and 0 fails. The switch image must also show the "on"
        // drawable.
        int sys = Integer.parseInt(app.post("command?", "deviceStatus", status).getJSONObject("data").getString("sysStatus"));
        assertTrue(sys + "", (sys & 0x10) != 0);
        ImageView sw = (ImageView) app.view("iv_alarm_sound_switch");
        assertEquals(R.drawable.setting_status_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRemoteControlIsPairedIntoTheFirstSlot() throws Exception {
        app.open(ControlSetting858Activity.class, settingExtras());
        app.run(1000);

        ListView lv = (ListView) app.view("lv");
        // Pairs the first row's slot. The server must then hold "1" under type 5, order 1, id 1,
        // and the row's button text changes to "Delete".
        lv.getChildAt(0).findViewById(R.id.btn_code).performClick();
        app.run(3000);

        assertEquals("Operation succeeded", app.lastToast());
        assertEquals("1", held("5", "1", "1"));
        TextView code = (TextView) ((ListView) app.view("lv")).getChildAt(0).findViewById(R.id.btn_code);
        assertEquals("Delete", code.getText().toString());
    }

    @Test
    public void theHostsTimeAndZoneAreSet() throws Exception {
        // Id 71 holds date and time plus a ",03" suffix. The screen shows "Wednesday" from it, and
        // after the save the suffix comes back unchanged in the stored value.
        hold("", "", "71", "2024-05-06 07:08:09,03");
        hold("", "", "255", "*08:00");
        TimeSetting858Activity screen = (TimeSetting858Activity) app.open(TimeSetting858Activity.class, settingExtras());
        app.run(1000);
        assertEquals("2024-05-06 07:08:09", ((TextView) app.view("tv_time")).getText().toString());
        assertEquals("Wednesday", ((TextView) app.view("tv_week")).getText().toString());
        assertEquals("UTC+08:00", ((TextView) app.view("tv_utc")).getText().toString());

        // Opening tv_time sets up the wheels that field then reaches privately. The items chosen
        // map to 2025-03-04 10:20:30: year item 15 is 2025, so the year wheel starts at 2010;
        // month item 2 is 03 and day item 3 is 04, so both are zero-based; hour, minute and second
        // items equal their values.
        app.click("tv_time");
        ((WheelView) field(screen, "mvYear")).setCurrentItem(15);
        ((WheelView) field(screen, "mvMonth")).setCurrentItem(2);
        ((WheelView) field(screen, "mvDay")).setCurrentItem(3);
        ((WheelView) field(screen, "mvHour")).setCurrentItem(10);
        ((WheelView) field(screen, "mvMinute")).setCurrentItem(20);
        ((WheelView) field(screen, "mvMiao")).setCurrentItem(30);
        ((android.view.View) field(screen, "btnSure")).performClick();
        app.click("btn_setting");
        app.run(1000);

        assertEquals("2025-03-04 10:20:30,03", held("", "", "71"));
        // The zone value under id 255 must survive a save that only changed the time.
        assertEquals("*08:00", held("", "", "255"));
    }

    @Test
    public void aZonesTypeIsChangedFromTheZoneList() throws Exception {
        // Values for ids 1 to 5 under type 1, order 3. The detail screen reads them: id 1's "2"
        // selects spinner position 2, and the status text shows "Arm".
        String[] values = {"2", "1", "1", "0", "1"};
        for (int i = 0; i < values.length; i++) {
            hold("1", "3", String.valueOf(i + 1), values[i]);
        }
        app.open(AlarmHostDefence858Activity.class, new Intent().putExtra("data", device));
        app.run(1000);
        ListView lv = (ListView) app.view("lv");
        // The row at position 3 opens the detail whose values are stored under order "3".
        lv.performItemClick(lv.getChildAt(3), 3, 3);
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmHostDefenceDetail858Activity);
        app.run(1000);
        Spinner zoneType = (Spinner) app.view("spinner_fang_qu_lei_xing");
        assertEquals(2, zoneType.getSelectedItemPosition());
        assertEquals("Arm", ((TextView) app.view("tv_status")).getText().toString());

        zoneType.setSelection(4);
        app.run(300);
        app.click("btn_setting");
        app.run(1000);

        // Spinner position 4 is written as "4" under id 1, and id 2 keeps its "1", so the save
        // touches only the changed field.
        assertEquals("4", held("1", "3", "1"));
        assertEquals("1", held("1", "3", "2"));
    }

    @Test
    public void aZoneIsBypassed() throws Exception {
        app.open(AlarmHostDefenceSideSwitch858Activity.class, new Intent().putExtra("data", device));
        app.run(1000);

        // The row labelled "02" is switched. The test expects "1" under type 1, order 2, id "04",
        // and the switch redrawn as on after the reply.
        zoneRow("02").findViewById(R.id.btn_switch).performClick();
        app.run(1500);

        assertEquals("1", held("1", "2", "04"));
        ImageView sw = (ImageView) zoneRow("02").findViewById(R.id.btn_switch);
        assertEquals(R.drawable.setting_status_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFirstGroupsArmingTimeIsSet() throws Exception {
        // Ids 1 and 2 hold the first group's start and end as HHMM; they show as 08:00 and 22:00.
        // Id 3 is not shown and must be written back unchanged.
        hold("3", "1", "1", "0800");
        hold("3", "1", "2", "2200");
        hold("3", "1", "3", "0103");
        TimerDenfenceSetting858Activity screen = (TimerDenfenceSetting858Activity) app.open(
                TimerDenfenceSetting858Activity.class, settingExtras());
        app.run(1500);
        TimerDenfence858Fragment first = (TimerDenfence858Fragment) field(screen, "tdfOne");
        android.view.View page = first.getView();
        assertEquals("08:00", ((TextView) page.findViewById(R.id.tv_time1)).getText().toString());
        assertEquals("22:00", ((TextView) page.findViewById(R.id.tv_time2)).getText().toString());

        page.findViewById(R.id.btn_defence_time).performClick();
        WheelView hour = (WheelView) field(first, "wvTwo1");
        WheelView minute = (WheelView) field(first, "wvTwo2");
        // Hour item 7 and minute item 30 give 07:30, which is stored as "0730".
        hour.setCurrentItem(7);
        minute.setCurrentItem(30);
        // the wheel comes to rest, as after the user's fling
        for (OnWheelScrollListener l : (List<OnWheelScrollListener>) field(minute, "scrollingListeners")) {
            l.onScrollingFinished(minute);
        }
        ((android.view.View) field(first, "btnSureDenfence")).performClick();
        app.click("btn_setting");
        app.run(1000);

        assertEquals("07:30", ((TextView) page.findViewById(R.id.tv_time1)).getText().toString());
        assertEquals("0730", held("3", "1", "1"));
        assertEquals("0103", held("3", "1", "3"));
    }

    @Test
    public void aUserCodeIsChangedFromThePasswordScreen() throws Exception {
        // The code is placed under id 1 and id 2 holds "01"; only id 1 may change.
        hold("4", "1", "1", "1234");
        hold("4", "1", "2", "01");
        app.open(PassWordManage858Activity.class, settingExtras());
        app.run(1000);
        app.click("btn_nor_user");
        assertTrue(app.waitForNextScreen(3000) instanceof UserCodeSetting858Activity);
        app.run(1000);

        EditText code = (EditText) ((ListView) app.view("lv")).getChildAt(0).findViewById(R.id.et_phone);
        assertEquals("1234", code.getText().toString());
        // Four keys are appended to the prefilled "1234", yet the stored code must be "5678", the
        // four typed digits alone.
        for (String key : new String[]{"5", "6", "7", "8"}) {
            code.append(key);
        }
        app.click("btn_setting");
        app.run(1000);

        assertEquals("5678", held("4", "1", "1"));
        assertEquals("01", held("4", "1", "2"));
    }

    @Test
    public void aReceiverPhoneAndTheRedialCountsAreSaved() throws Exception {
        // Type 2, order 1 holds the first receiver's number and two more fields. Ids 64 and 65 are
        // single parameters: 64 is shown in et_bj, and 65 has no field that the test edits.
        hold("2", "1", "1", "13900000001");
        hold("2", "1", "2", "1");
        hold("2", "1", "3", "01");
        hold("", "", "64", "3");
        hold("", "", "65", "5");
        app.open(ReceiverPhoneSetting858Activity.class, settingExtras());
        app.run(1500);

        EditText phone = (EditText) ((ListView) app.view("lv")).getChildAt(0).findViewById(R.id.et_phone);
        assertEquals("13900000001", phone.getText().toString());
        EditText redial = (EditText) app.view("et_bj");
        assertEquals("3", redial.getText().toString());
        phone.setText("13911112222");
        redial.setText("4");
        app.click("btn_setting");
        app.run(1500);

        // Only the edited phone and id 64 change; id 65 must stay "5".
        assertEquals("13911112222", held("2", "1", "1"));
        assertEquals("4", held("", "", "64"));
        assertEquals("5", held("", "", "65"));
    }

    @Test
    public void anEmptyHeartbeatIsRefusedWithItsRange() throws Exception {
        // The server starts at "30" for id 37, the value the heartbeat field shows.
        hold("", "", "37", "30");
        app.open(NetParamsSetting858Activity.class, settingExtras());
        app.run(1000);

        app.type("et_heart_beat", "");
        app.click("btn_setting");
        // Saving asks for confirmation first; the check and the toast follow the positive button.
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        app.run(1000);

        assertEquals("Heartbeat period: at least 10 seconds", app.lastToast());
        // The refused save must leave the stored heartbeat at 30.
        assertEquals("30", held("", "", "37"));
    }

    @Test
    public void aNetServerAddressOfTheWrongFormIsRefused() throws Exception {
        hold("", "", "33", "10.0.0.2");
        hold("", "", "34", "7000");
        hold("", "", "37", "30");
        app.open(NetParamsSetting858Activity.class, settingExtras());
        app.run(1000);
        assertEquals("10.0.0.2", ((TextView) app.view("et_ip_main")).getText().toString());

        app.type("et_ip_main", "10.0.0");
        app.click("btn_setting");
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        app.run(1000);
        assertEquals("10.0.0.2", held("", "", "33"));

        app.type("et_ip_main", "10.0.0.9");
        app.click("btn_setting");
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        app.run(1000);
        assertEquals("10.0.0.9", held("", "", "33"));
    }
}
