package com.telromex.unialarm.activity.alarm_f01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_f01.detail.AlarmHostDetailF01Activity;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.utils.TimeUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** The F01 electrical monitor (model 30): its settings, registers and chart of readings. */
@RunWith(RobolectricTestRunner.class)
public class F01SettingTest {
    /** The registers the F01 reports: 4096-4150 but 4098-4100 and 4140-4142. */
    private static final String[] REGISTERS = {"4096", "4097", "4101", "4102", "4103", "4104",
            "4105", "4106", "4107", "4108", "4109", "4110", "4111", "4112", "4113", "4114", "4115",
            "4116", "4117", "4118", "4119", "4120", "4121", "4122", "4123", "4124", "4125", "4126",
            "4127", "4128", "4129", "4130", "4131", "4132", "4133", "4134", "4135", "4136", "4137",
            "4138", "4139", "4143", "4144", "4145", "4146", "4147", "4148", "4149", "4150"};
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
        app.registerAndSignIn(server, "13800138300", "secret123");
        app.bindHost("10000030");
        deviceId = app.post("devices?", "deviceList", null).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("deviceId");
        // the host's registers: signal strength 25 in 4137, no alarm, the rest 0
        for (String address : REGISTERS) {
            assertEquals("0", write(address, "4137".equals(address) ? "25" : "0"));
        }
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(2000);
        // the device list's settings button, past the host's password
        app.click("btn_setting");
        View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.input1)).setText("123456");
        pop.findViewById(R.id.button1_text).performClick();
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmHostAllSettingF01Activity);
        app.run(1500);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String write(String address, String value) throws Exception {
        JSONObject put = new JSONObject();
        put.put("deviceId", deviceId);
        put.put("regeditAddress", address);
        put.put("regeditValue", value);
        return app.post("command?", "writeRegeditPara ", put).getString("code");
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theSettingsScreenShowsTheSignalAndNoAlarm() throws Exception {
        assertTrue(app.screen(), app.screen().contains("#tv_csq \"CSQ:25\""));
        assertEquals(R.drawable.i_alarm_n_2, shadowOf(((ImageView) app.view("iv101")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDeviceInformationShowsWhereTheHostIsInstalled() throws Exception {
        server.report("10000030", "installPos", "Switch room");
        server.report("10000030", "linkMan", "Li Lei");
        app.click("btn_device_info");
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmHostDetailF01Activity);
        app.run(1000);

        String screen = app.screen();
        assertTrue(screen, screen.contains("#tv_no \"10000030\"") && screen.contains("#tv_install_pos \"Switch room\"")
                && screen.contains("#tv_contact \"Li Lei\""));
    }

    @Test
    public void aRegisterSetOnTheParameterScreenIsWrittenToTheHost() throws Exception {
        app.click("btn_sys");
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmParamF01Activity);
        shadowOf(((PullToRefreshListView) app.view("lv")).getRefreshableView()).populateItems();
        app.clickText("Parameter 4114");
        View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.et)).setText("260");
        pop.findViewById(R.id.btn_sure).performClick();
        app.run(1500);

        assertEquals("Operation succeeded", app.lastToast());
        JSONObject read = new JSONObject();
        read.put("deviceId", deviceId);
        read.put("startAddress", "4114");
        read.put("readCount", "1");
        assertEquals("260", app.post("command?", "readRegeditPara", read).getJSONObject("data")
                .getJSONArray("registerList").getJSONObject(0).getString("registerValue"));
    }

    @Test
    public void theChartDrawsTodaysReadings() throws Exception {
        String today = TimeUtils.getCurrentTime3().replace('-', '/');
        for (String[] r : new String[][]{{"01:00:00", "220"}, {"02:00:00", "231"}}) {
            JSONObject values = new JSONObject();
            for (String key : new String[]{"VA", "VB", "VC", "CA", "CB", "CC", "T1", "T2", "T3", "T4", "L"}) {
                values.put(key, "VA".equals(key) ? r[1] : "1");
            }
            server.addReading("10000030", today + " " + r[0], values);
        }
        app.click("btn_bight");
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmBightLineF01Activity);
        app.run(1500);

        // the line the chart draws: voltage 1 at each reading
        java.lang.reflect.Field data = LineChart.class.getDeclaredField("data");
        data.setAccessible(true);
        List<Entry> line = ((LineData) data.get(app.view("lineChart"))).getDataSets().get(0).getEntries();
        assertEquals(2, line.size());
        assertEquals(220f, line.get(0).getY(), 0f);
        assertEquals(231f, line.get(1).getY(), 0f);
    }
}
