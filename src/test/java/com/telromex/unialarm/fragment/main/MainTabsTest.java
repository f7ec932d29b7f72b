package com.telromex.unialarm.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.activity.SearchHomeActivity;
import com.telromex.unialarm.activity.alarm_host.DeviceMsgDetailHostActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** The main tabs' own jobs: the alarm records, renaming and removing a device in the list. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        // The app is pointed at this server before registering, so sign-in and binding go to it.
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138030", "secret123");
        app.bindHost("10000009");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRecordTheServerHoldsIsListedInMessages() throws Exception {
        // Only the device number and the event text of this record are checked, in the list and in
        // the detail screen.
        server.addRecord("10000009", "2", "Intrusion", "3");
        app.clickText("Messages");
        app.run(1500);

        String screen = app.screen();
        assertTrue(screen, screen.contains("#tv_name \"10000009\"") && screen.contains("#tv_event \"Intrusion\""));
    }

    @Test
    public void aRowInMessagesOpensItsOwnRecord() throws Exception {
        server.addRecord("10000009", "2", "Intrusion", "3");
        app.clickText("Messages");
        app.run(1500);
        // A null view id clicks the row itself.
        app.clickRow("lv", 0, null);

        assertTrue(app.waitForNextScreen(3000) instanceof DeviceMsgDetailHostActivity);
        // The detail screen shows the event text after an "Event:" prefix.
        assertTrue(app.screen(), app.screen().contains("#tv_event \"Event:Intrusion\""));
    }

    @Test
    public void aRecordArrivingAfterAnEmptyMessagesTabShowsWhenItsEmptyViewIsPulled() throws Exception {
        app.clickText("Messages");
        app.run(1500);
        // The record arrives only after the tab has shown an empty list, so only pulling bs, the
        // empty view, can bring it in.
        server.addRecord("10000009", "2", "Intrusion", "3");
        app.pull("bs");
        app.run(2000);

        assertTrue(app.screen(), app.screen().contains("#tv_event \"Intrusion\""));
    }

    @Test
    public void aDeviceRenamedInTheListKeepsItsNewName() throws Exception {
        app.clickRow("lv", 0, "btn_edit_name");
        app.typeOnTop("et_name", "Garage");
        app.clickOnTop("btn_sure");
        app.run(3000);

        assertTrue(app.screen(), app.screen().contains("#tv_name \"Garage\""));
        // The device list is asked for on the server directly, so the new name must have reached
        // the server and not only the screen.
        assertEquals("Garage", app.post("devices?", "deviceList", null).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("deviceName"));
    }

    @Test
    public void anSmsHostRenamedInTheListKeepsItsNewName() throws Exception {
        // kept on the phone, it is listed after the server's host
        app.bindHost("13900000899");
        // Row 1, because the phone-kept SMS host is listed after the server's host.
        app.clickRow("lv", 1, "btn_edit_name");
        app.typeOnTop("et_name", "Gate");
        app.clickOnTop("btn_sure");
        app.run(1000);

        assertTrue(app.screen(), app.screen().contains("#tv_name \"Gate\""));
    }

    @Test
    public void aDeviceRemovedThroughItsLongPressLeavesTheList() throws Exception {
        app.longClickRow("lv", 0, "iv_bg");
        // button1 is the dialog's positive button, which confirms the removal.
        app.clickOnTop("button1");
        app.run(3000);

        // The server's device list must be empty, and the number must be gone from the screen.
        assertTrue(app.post("devices?", "deviceList", null).getJSONObject("data").getJSONArray("devices").isEmpty());
        assertFalse(app.screen(), app.screen().contains("\"10000009\""));
    }

    @Test
    public void theHomeSearchFindsADeviceByItsNumber() throws Exception {
        app.click("btn_search_home");
        assertTrue(app.waitForNextScreen(5000) instanceof SearchHomeActivity);
        // "1000" is a prefix of 10000009 and finds it; "4000" matches nothing, so tv_empty must be
        // shown instead.
        app.type("tv", "1000");
        app.click("btn_search");
        assertTrue(app.screen(), app.screen().contains("#tv_name \"10000009\""));

        app.type("tv", "4000");
        app.click("btn_search");
        assertTrue(app.view("tv_empty").isShown());
        assertFalse(app.screen(), app.screen().contains("\"10000009\""));
    }

    @Test
    public void aDeviceBoundWhileTheListIsEmptyShowsWhenTheListIsPulledDown() throws Exception {
        JSONObject device = app.post("devices?", "deviceList", null).getJSONObject("data").getJSONArray("devices").getJSONObject(0);
        // The unbind goes to the server directly; the add_finish broadcast makes the list reload
        // and show "No data".
        app.post("devices?", "unBindDevice", device);
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(2000);
        assertTrue(app.screen(), app.screen().contains("\"No data\""));

        JSONObject bind = new JSONObject();
        bind.put("deviceNo", "30001");
        bind.put("password", "123456");
        bind.put("deviceType", "0");
        bind.put("deviceModel", "99965");
        // 30001 is bound on the server without the list knowing, so only pulling bs down shows it.
        app.post("devices?", "bindDevice", bind);
        app.pull("bs");
        app.run(2000);

        assertTrue(app.screen(), app.screen().contains("#tv_name \"30001\""));
        assertFalse(app.screen(), app.screen().contains("\"No data\""));
    }
}
