/*
 * Signs in a fresh account with one bound camera, stores an alarm record for that camera on the
 * local server, then walks the message screens: the menu's date entry and search lead to a list
 * grouped by day, and its first child row leads to a detail screen. Each step runs the app's main
 * loop with app.run or waitForNextScreen so requests and screen changes finish before the asserts
 * read the screen.
 */
package com.telromex.unialarm.activity.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's messages: the alarms the server keeps for it, listed by day and opened. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMsgActivityTest {
    private CameraAccount account;

    @After
    public void tearDown() {
        // Shuts down the local server that the account started in the test.
        account.stop();
    }

    @Test
    public void theCamerasAlarmsAreListedAndOneOpens() throws Exception {
        account = new CameraAccount();
        AppDriver app = account.app;
        account.signIn("13800138501");
        DeviceBean camera = account.bindCamera("35001", "123456");
        // The record carries the bound camera's number, so a search on this camera should return
        // it.
        account.server.addRecord("35001", "1", "Door opened", "");
        // as the device list's message button opens it
        app.open(DeviceMsgActivity.class, new Intent().putExtra("device", camera));
        app.run(300);

        // the menu's first entry shows the date range (today), then search
        app.click("btn_right");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_alarm_host).performClick();
        app.click("btn_search");
        app.waitForNextScreen(1000);
        app.run(1000);
        assertTrue(app.current() instanceof DeviceMsgMyActivity);
        assertTrue(app.screen(), app.screen().contains("Door opened"));

        ExpandableListView list = (ExpandableListView) app.view("lv");
        // Child (0, 0) is the first record of the first day group; its flat position plus the
        // header count gives the row index that performItemClick expects.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + list.getHeaderViewsCount();
        list.performItemClick(null, row, 0);
        app.run(300);
        assertTrue(app.current() instanceof DeviceMsgDetailMyActivity);
        assertTrue(app.screen(), app.screen().contains("35001") && app.screen().contains("Door opened"));
    }
}
