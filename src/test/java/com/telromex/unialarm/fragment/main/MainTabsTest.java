package com.telromex.unialarm.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.SearchHomeActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138030", "secret123");
        JSONObject device = new JSONObject();
        device.put("deviceNo", "30001");
        device.put("password", "123456");
        device.put("deviceType", "0");
        device.put("deviceModel", "99965");
        assertEquals("0", app.post("devices?", "bindDevice", device).getString("code"));
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(2000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRecordTheServerHoldsIsListedInMessages() throws Exception {
        server.addRecord("30001", "2", "Intrusion", "3");
        app.clickText("Messages");
        app.run(1500);

        String screen = app.screen();
        assertTrue(screen, screen.contains("#tv_name \"30001\"") && screen.contains("#tv_event \"Intrusion\""));
    }

    @Test
    public void aDeviceRenamedInTheListKeepsItsNewName() throws Exception {
        app.click("btn_edit_name");
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) editor.findViewById(R.id.et_name)).setText("Garage");
        editor.findViewById(R.id.btn_sure).performClick();
        app.run(3000);

        assertTrue(app.screen(), app.screen().contains("#tv_name \"Garage\""));
        assertEquals("Garage", app.post("devices?", "deviceList", null).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("deviceName"));
    }

    @Test
    public void aDeviceRemovedThroughItsLongPressLeavesTheList() throws Exception {
        app.view("iv_bg").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(3000);

        assertTrue(app.post("devices?", "deviceList", null).getJSONObject("data").getJSONArray("devices").isEmpty());
        assertFalse(app.screen(), app.screen().contains("\"30001\""));
    }

    @Test
    public void theHomeSearchFindsADeviceByItsNumber() throws Exception {
        app.click("btn_search_home");
        assertTrue(app.waitForNextScreen(5000) instanceof SearchHomeActivity);
        app.type("tv", "3000");
        app.click("btn_search");
        assertTrue(app.screen(), app.screen().contains("#tv_name \"30001\""));

        app.type("tv", "4000");
        app.click("btn_search");
        assertTrue(app.view("tv_empty").isShown());
        assertFalse(app.screen(), app.screen().contains("\"30001\""));
    }

    @Test
    public void aDeviceBoundWhileTheListIsEmptyShowsWhenTheListIsPulledDown() throws Exception {
        JSONObject device = app.post("devices?", "deviceList", null).getJSONObject("data").getJSONArray("devices").getJSONObject(0);
        app.post("devices?", "unBindDevice", device);
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(2000);
        assertTrue(app.screen(), app.screen().contains("\"No data\""));

        JSONObject bind = new JSONObject();
        bind.put("deviceNo", "30001");
        bind.put("password", "123456");
        bind.put("deviceType", "0");
        bind.put("deviceModel", "99965");
        app.post("devices?", "bindDevice", bind);
        pullDown(app.view("bs"));
        app.run(2000);

        assertTrue(app.screen(), app.screen().contains("#tv_name \"30001\""));
        assertFalse(app.screen(), app.screen().contains("\"No data\""));
    }

    private void pullDown(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 50 + 40 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 450, 0));
    }
}
