/*
 * Checks the W1B host through its Wi-Fi setup, rename, zone naming and remote pairing. Each result
 * is confirmed in either the server's deviceList or AppDriver's screen dump. setUp signs in a new
 * user without binding anything, so the Wi-Fi test starts with an empty list, while the other
 * tests bind host 10000021 first.
 */
package com.telromex.unialarm.activity.alarm_w1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_w1b.setting.AlarmHostDefenceW1bActivity;
import com.telromex.unialarm.entry.bean.AddDevice;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** The W1B host (model "21"): its Wi-Fi setup and settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class W1bHostTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138210", "secret123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONArray devices() throws Exception {
        // Fetches the user's bound devices from the server on every call, so it reflects the
        // latest save.
        return app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
    }

    private DeviceBean bindW1b() throws Exception {
        app.bindHost("10000021");
        // The first device is the one just bound, parsed into the DeviceBean the setting screens
        // take as an extra.
        return JSON.parseObject(devices().getString(0), DeviceBean.class);
    }

    @Test
    public void aWifiHostIsSetUpAndBound() throws Exception {
        // The AddDevice holds what the add screen would pass on. u is the device number and p its
        // password, and both are expected back on the bound record.
        AddDevice typed = new AddDevice();
        typed.setU("111C0001");
        typed.setP("654321");
        app.open(WifiAddActivity.class, new Intent().putExtra("device", typed));
        app.type("et_ssid", "HomeNet");
        app.type("et_wifi_pwd", "wifi-pass");
        app.click("btn_next");
        app.run(2000);

        // Leaving WifiAddActivity shows setup finished. The server list must then hold the device
        // with the typed number and password.
        assertFalse(app.current() instanceof WifiAddActivity);
        JSONObject bound = devices().getJSONObject(0);
        assertEquals("111C0001", bound.getString("deviceNo"));
        assertEquals("654321", bound.getString("password"));
    }

    @Test
    public void theHostIsRenamedFromItsSettings() throws Exception {
        DeviceBean host = bindW1b();
        app.open(AlarmHostAllSettingW1bActivity.class, new Intent().putExtra("device", host));
        app.run(1000);
        app.click("btn_edit");
        // The rename box is the application's latest PopupWindow.
        PopupWindow pop = shadowOf(app.current().getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_name)).setText("Shop");
        pop.getContentView().findViewById(R.id.btn_sure).performClick();
        app.run(1500);

        assertEquals("Shop", devices().getJSONObject(0).getString("deviceName"));
    }

    @Test
    public void aZoneNamedOnItsDetailScreenShowsInTheZoneList() throws Exception {
        DeviceBean host = bindW1b();
        // This screen takes the host under the data extra, not under device.
        app.open(AlarmHostDefenceW1bActivity.class, new Intent().putExtra("data", host));
        app.run(1000);
        ListView list = (ListView) app.view("lv");
        // performItemClick needs a row view, so the adapter builds position 1's view here. The
        // zone detail opens as a new screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        app.waitForNextScreen(3000);
        app.run(1000);
        app.type("et", "Front door");
        app.click("btn_setting");
        app.run(1500);
        app.click("btn_back");
        app.run(1500);

        assertTrue(app.current() instanceof AlarmHostDefenceW1bActivity);
        // After returning, the zone list must show the name, quoted in the screen dump.
        assertTrue(app.screen(), app.screen().contains("\"Front door\""));
    }

    @Test
    public void aRemotePairedFromTheSystemMenuIsShownPairedAgain() throws Exception {
        app.bindHost("10000021");
        // btn_setting inside row 0 of the device list opens the host's settings.
        app.clickRow("lv", 0, "btn_setting");
        app.waitForNextScreen(3000);
        app.click("btn_sys");
        app.waitForNextScreen(3000);
        app.click("btn_control");
        app.waitForNextScreen(3000);
        app.run(1000);
        app.clickRow("lv", 0, "btn_code");
        // Pairing is given 3000 ms before the remote screen is left.
        app.run(3000);
        app.click("btn_back");
        app.run(500);
        app.click("btn_control");
        app.waitForNextScreen(3000);
        app.run(1500);

        // After the remote screen is reopened, row 0's btn_code reads Delete, showing the remote
        // stayed paired.
        assertTrue(app.screen(), app.screen().contains("#btn_code \"Delete\""));
    }
}
