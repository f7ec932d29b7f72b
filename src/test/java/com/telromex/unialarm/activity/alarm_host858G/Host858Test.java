package com.telromex.unialarm.activity.alarm_host858G;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host858G.setting.ControlSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.TimeSetting858Activity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.AppServer;

/** The 858G's jobs: its settings screens, signed in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Host858Test {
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
        JSONObject bind = new JSONObject();
        bind.put("deviceNo", "85801");
        bind.put("password", "123456");
        bind.put("deviceType", "0");
        bind.put("deviceModel", "16");
        app.post("devices?", "bindDevice", bind);
        JSONArray list = app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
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
        app.open(AlarmHostAllSetting858Activity.class, new Intent().putExtra("device", device));
        app.run(1000);

        app.click("iv_alarm_sound_switch");
        app.run(1500);

        JSONObject status = new JSONObject();
        status.put("deviceId", device.getDeviceId());
        int sys = Integer.parseInt(app.post("command?", "deviceStatus", status).getJSONObject("data").getString("sysStatus"));
        assertTrue(sys + "", (sys & 0x10) != 0);
        ImageView sw = (ImageView) app.view("iv_alarm_sound_switch");
        assertEquals(R.drawable.setting_status_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRemoteControlIsPairedIntoTheFirstSlot() throws Exception {
        hold("5", "1", "1", "0");
        app.open(ControlSetting858Activity.class, settingExtras());
        app.run(1000);

        ListView lv = (ListView) app.view("lv");
        lv.getChildAt(0).findViewById(R.id.btn_code).performClick();
        app.run(3000);

        assertEquals("Operation succeeded", app.lastToast());
        assertEquals("1", held("5", "1", "1"));
        TextView code = (TextView) ((ListView) app.view("lv")).getChildAt(0).findViewById(R.id.btn_code);
        assertEquals("Delete", code.getText().toString());
    }

    @Test
    public void theHostsTimeAndZoneAreSet() throws Exception {
        hold("", "", "71", "2024-05-06 07:08:09,03");
        hold("", "", "255", "*08:00");
        TimeSetting858Activity screen = (TimeSetting858Activity) app.open(TimeSetting858Activity.class, settingExtras());
        app.run(1000);
        assertEquals("2024-05-06 07:08:09", ((TextView) app.view("tv_time")).getText().toString());
        assertEquals("Wednesday", ((TextView) app.view("tv_week")).getText().toString());
        assertEquals("UTC+08:00", ((TextView) app.view("tv_utc")).getText().toString());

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
        assertEquals("*08:00", held("", "", "255"));
    }
}
