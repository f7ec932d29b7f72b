package com.telromex.unialarm.activity.alarm_mf1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** The MF1 electrical monitor (model 29): its settings screen and its parameters. */
@RunWith(RobolectricTestRunner.class)
public class Mf1SettingTest {
    private AppServer server;
    private AppDriver app;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138290", "secret123");
        app.bindHost("10000029");
        deviceId = app.post("devices?", "deviceList", null).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("deviceId");
        // the host's registers 200-238: 201 holds the alarm bits (bit 2 set), the rest 0
        JSONArray paras = new JSONArray();
        for (int id = 200; id <= 238; id++) {
            JSONObject p = new JSONObject();
            p.put("paraID", String.valueOf(id));
            p.put("paraValue", id == 201 ? "4" : "0");
            paras.add(p);
        }
        JSONObject set = new JSONObject();
        set.put("deviceId", deviceId);
        set.put("paraList", paras);
        assertEquals("0", app.post("command?", "setSinglePara", set).getString("code"));
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(2000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device list's settings button, past the host's password, to the settings screen. */
    private void openSettings() throws Exception {
        app.click("btn_setting");
        View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.input1)).setText("123456");
        pop.findViewById(R.id.button1_text).performClick();
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmHostAllSettingMF1Activity);
        app.run(1500);
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theHostInAlarmShowsItsAlarmOnTheAlarmStatusScreen() throws Exception {
        openSettings();
        assertEquals(R.drawable.i_alarm_2, shadowOf(((ImageView) app.view("iv101")).getDrawable()).getCreatedFromResId());

        app.click("btn_device_state");
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmStatuesMF1Activity);
        app.run(1000);
        ListView list = (ListView) app.view("lv");
        shadowOf(list).populateItems();
        // bit 2 of register 201: the third alarm
        assertEquals(R.drawable.shape_alarmhost_status_sel, statusOf(list, "Voltage 3 over-voltage"));
        assertEquals(R.drawable.shape_alarmhost_status_nor, statusOf(list, "Voltage 1 over-voltage"));
    }

    @Test
    public void aNewPasswordIsKeptForTheHost() throws Exception {
        openSettings();
        app.click("btn_pw1");
        assertTrue(app.waitForNextScreen(3000) instanceof PassWordMF1Activity);
        app.type("et_psd", "654321");
        app.type("et_two_psd", "654321");
        app.click("btn_setting");
        app.run(1500);

        assertEquals("654321", app.post("devices?", "deviceList", null).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("password"));
    }

    /** The status light of the alarm status row that shows the name. */
    private static int statusOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && name.contentEquals(tv.getText())) {
                ImageView iv = list.getChildAt(i).findViewById(R.id.iv);
                return shadowOf(iv.getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aThresholdSetOnTheParameterScreenIsKeptByTheHost() throws Exception {
        openSettings();
        app.click("btn_sys");
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmParamMF1Activity);
        shadowOf((ListView) app.view("lv")).populateItems();
        app.clickText("Voltage 1 alarm threshold");
        View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.et)).setText("250");
        pop.findViewById(R.id.btn_sure).performClick();
        app.run(1500);

        assertEquals("Operation succeeded", app.lastToast());
        shadowOf((ListView) app.view("lv")).populateItems();
        assertTrue(app.screen(), app.screen().contains("\"250V\""));
        JSONObject query = new JSONObject();
        query.put("deviceId", deviceId);
        query.put("paraList", JSONArray.parseArray("[{\"paraID\":\"213\"}]"));
        assertEquals("250", app.post("command?", "querySinglePara", query).getJSONObject("data")
                .getJSONArray("paraList").getJSONObject(0).getString("paraValue"));
    }
}
