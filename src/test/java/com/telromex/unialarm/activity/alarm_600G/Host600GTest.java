/*
 * Runs the 600G host's setting screens against a local AppServer. setUp signs in, binds a host and
 * reads the bound DeviceBean back from the server's device list. hold stores a parameter on the
 * server with setMultiPara, and held reads one back with queryMultiPara; both build their request
 * with para from a type, order, id and value. Tests preset values with hold, open a screen with
 * the device as its data extra, let it load, change a field, and then use held to check what the
 * screen saved.
 */
package com.telromex.unialarm.activity.alarm_600G;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_600G.setting.ReceiverPhoneSetting600GActivity;
import com.telromex.unialarm.activity.alarm_600G.setting.TimeSetting600GActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** The 600G's jobs (model "23" as the device list binds it), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Host600GTest {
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
        app.registerAndSignIn(server, "13800138600", "secret123");
        app.bindHost("10000023");
        JSONArray list = app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
        // The first entry of the list is taken as the host just bound to this newly registered
        // account.
        device = JSON.parseObject(list.getString(0), DeviceBean.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The parameter appears twice in the request: as the single entry of paraList, and with its
     * paraType repeated at the top level beside deviceId.
     */
    private JSONObject para(String type, String order, String id, String value) {
        JSONObject para = new JSONObject();
        para.put("paraType", type);
        para.put("paraOrder", order);
        para.put("paraID", id);
        para.put("paraValue", value);
        JSONObject params = new JSONObject();
        params.put("deviceId", device.getDeviceId());
        params.put("paraType", type);
        params.put("paraList", new JSONArray().fluentAdd(para));
        return params;
    }

    private void hold(String type, String order, String id, String value) throws Exception {
        app.post("command?", "setMultiPara", para(type, order, id, value));
    }

    private String held(String type, String order, String id) throws Exception {
        // Only the first paraList entry is read, as each query asks for a single parameter.
        return app.post("command?", "queryMultiPara", para(type, order, id, null)).getJSONObject("data")
                .getJSONArray("paraList").getJSONObject(0).getString("paraValue");
    }

    @Test
    public void theSirenSwitchShowsTheHostsSirenOn() throws Exception {
        app.open(AlarmHostAllSetting600GActivity.class, new Intent().putExtra("data", device));
        app.run(1000);
        ImageView sw = (ImageView) app.view("iv_alarm_sound_switch");
        // The switch starts off, which the check reads from the drawable resource the image was
        // made from.
        assertEquals(R.drawable.setting_status_off, shadowOf(sw.getDrawable()).getCreatedFromResId());

        app.click("iv_alarm_sound_switch");
        // A 1.5 s run lets the switch command reach the server and the screen redraw the switch.
        app.run(1500);

        assertEquals(R.drawable.setting_status_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReceiverPhoneIsSetFromTheSystemSettings() throws Exception {
        // Presets type 2, order 1, where id 1 holds the number shown in the first row. Ids 2 and
        // 64 are checked after the save to show that they are kept unchanged.
        hold("2", "1", "1", "13900000001");
        hold("2", "1", "2", "1");
        hold("", "", "64", "3");
        hold("", "", "65", "5");
        app.open(AlarmHostAllSetting600GActivity.class, new Intent().putExtra("data", device));
        app.run(1000);
        app.click("btn_sys");
        app.waitForNextScreen(3000);
        app.run(500);
        app.click("btn_receiver");
        assertTrue(app.waitForNextScreen(3000) instanceof ReceiverPhoneSetting600GActivity);
        app.run(1500);

        // The phone field sits in the list's first child row, which exists because the earlier
        // runs have laid the list out.
        EditText phone = (EditText) ((ListView) app.view("lv")).getChildAt(0).findViewById(R.id.et_phone);
        assertEquals("13900000001", phone.getText().toString());
        phone.setText("13911112222");
        app.click("btn_setting");
        app.run(1500);

        // Only the edited number changed; the other preset values read back exactly as they were
        // stored.
        assertEquals("13911112222", held("2", "1", "1"));
        assertEquals("1", held("2", "1", "2"));
        assertEquals("3", held("", "", "64"));
    }

    @Test
    public void theClockScreenShowsTheHostsClockAndSavesItsTimes() throws Exception {
        hold("", "", "68", "5");
        hold("", "", "69", "6");
        hold("", "", "70", "7");
        // Id 71 holds the clock as text, followed by a comma and one more field, here 5.
        hold("", "", "71", "2024-03-15 10:20:30,5");
        hold("", "", "72", "1");
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(2000);
        app.click("btn_setting");
        app.waitForNextScreen(3000);
        app.run(1000);
        app.click("btn_sys");
        app.waitForNextScreen(3000);
        app.click("btn_time");
        assertTrue(app.waitForNextScreen(3000) instanceof TimeSetting600GActivity);
        app.run(1500);
        // The screen shows only the clock part of id 71, without the field after the comma.
        assertEquals("2024-03-15 10:20:30", ((TextView) app.view("tv_time")).getText().toString());

        // Each typed field is saved under its own id, which held 5, 6 and 7 before the save.
        app.type("et_denfence_time", "30");
        app.type("et_alarm_time", "40");
        app.type("et_alarm_out_time", "3");
        app.click("btn_setting");
        app.run(1500);

        assertEquals("30", held("", "", "68"));
        assertEquals("40", held("", "", "69"));
        assertEquals("3", held("", "", "70"));
        // Only the ending is checked: the saved id 71 ends in 05, where the preset held 5 after
        // the comma.
        assertTrue(held("", "", "71").endsWith("05"));
    }
}
