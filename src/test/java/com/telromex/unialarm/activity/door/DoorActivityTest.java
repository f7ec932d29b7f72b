/*
 * Signs a fresh account in on a local server, binds a door sensor host, and opens its screen from
 * the main screen's settings button. The test then sets the sensor's status and adds a record on
 * the server and sends the app's door broadcast. The screen must swap the door image to open, and
 * the popup from the bottom button must list the new record.
 */
package com.telromex.unialarm.activity.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** The door sensor (model 64): its screen shows the door as the sensor reports it. */
@RunWith(RobolectricTestRunner.class)
public class DoorActivityTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138640", "secret123");
        app.bindHost("10000064");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDoorOpenedShowsOpenAndItsRecordIsListed() throws Exception {
        app.click("btn_setting");
        assertTrue(app.waitForNextScreen(3000) instanceof DoorActivity);
        app.run(1000);
        ImageView door = (ImageView) app.view("iv_bg_2");
        // Before any report, the sensor reads as closed.
        assertEquals(R.drawable.door_close, shadowOf(door.getDrawable()).getCreatedFromResId());

        // the sensor reports the door open (status bit 0x0100) and pushes the notice
        server.report("10000064", "sysStatus", "256");
        server.addRecord("10000064", "1", "Door opened", "");
        // The door broadcast prompts the open screen to fetch the reported status; the image is
        // checked only after the main loop has run.
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.door_notifcation"));
        app.run(1500);
        assertEquals(R.drawable.door_open, shadowOf(door.getDrawable()).getCreatedFromResId());

        // The bottom button opens a popup whose list shows the sensor's records.
        app.click("btn_bottom");
        app.run(1500);
        ListView records = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv);
        // Robolectric does not lay out a ListView by itself; populateItems creates its rows so
        // that getChildAt(0) exists.
        shadowOf(records).populateItems();
        assertEquals(1, records.getCount());
        assertEquals("Door opened", ((TextView) records.getChildAt(0).findViewById(R.id.tv_event)).getText().toString());
    }
}
