/*
 * Covers two camera flows for a signed-in camera account. On the live video screen the call is up
 * and the defence button toggles between armed and disarmed. A recording made from the settings
 * screen must then be listed and open in playback. CameraAccount provides the app driver, binds
 * cameras and is stopped after each test, and shownImage reads which drawable an ImageView was
 * created from.
 */
package com.telromex.unialarm.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydara.entity.LoginGResult;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.CameraAccount;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.activity.device.RecordPlayBackActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watching a camera, arming it from the video screen, and playing back what it recorded. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {
    private CameraAccount account;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        account = new CameraAccount();
        app = account.app;
        // Every test starts signed in, before any camera is bound.
        account.signIn("13800138401");
    }

    @After
    public void tearDown() {
        account.stop();
    }

    private int shownImage(String id) {
        return shadowOf(((ImageView) app.view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCallIsReadyAndTheCameraIsArmedAndDisarmedFromIt() throws Exception {
        // Each test binds its own camera number, so the two tests do not share a device.
        DeviceBean camera = account.bindCamera("34001", "123456");
        // the camera cloud's sign-in (MainActivity) has no stand-in here: its result, as it gives it
        LoginGResult cloud = new LoginGResult();
        cloud.setUserID("0134001");
        // The result is stored on the application object before the activity opens, so it is in
        // place when the screen starts.
        KlxSmartApplication.app.loginResult = cloud;
        app.open(DeviceDetailActivity.class, new Intent().putExtra("data", camera));
        app.run(1000);

        // With the call ready, the start image and the progress bar are hidden and the count ends
        // in 1.
        assertEquals(View.GONE, app.view("iv_start_bg").getVisibility());
        assertEquals(View.GONE, app.view("pb").getVisibility());
        assertTrue(((TextView) app.view("tv_count")).getText().toString().endsWith("1"));

        app.click("btn_defence");
        app.run(500);
        // Arming is confirmed by a toast, after which the button shows the disarm image, and the
        // second tap restores the arm image.
        assertEquals("Operation succeeded", app.lastToast());
        assertEquals(R.drawable.btn_undefence_bg, shownImage("btn_defence"));

        app.click("btn_defence");
        app.run(500);
        assertEquals(R.drawable.btn_defence_bg, shownImage("btn_defence"));
    }

    @Test
    public void aRecordingMadeFromTheSettingsIsListedAndPlayedBack() throws Exception {
        DeviceBean camera = account.bindCamera("34002", "123456");
        app.open(DeviceSettingActivity.class, new Intent().putExtra("data", camera));
        app.run(500);
        app.click("record_control");
        app.run(800);
        app.click("record_img");
        // Recording runs for 2200 ms between the two taps on record_img, the first tap starting it
        // and the second stopping it.
        app.run(2200);
        app.click("record_img");
        app.run(500);

        app.open(DeviceRecordActivity.class, new Intent().putExtra("data", camera));
        app.run(1000);
        ListView list = (ListView) app.view("lv");
        // Footer views are subtracted so that only recordings are counted, and exactly one is
        // expected.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The click passes a null view, position 0 and id 0.
        list.performItemClick(null, 0, 0);
        app.run(1000);

        assertTrue(app.current() instanceof RecordPlayBackActivity);
        assertEquals(View.GONE, app.view("pb").getVisibility());
        // Playback starts at 0, shown as 0/ followed by the length.
        assertTrue(((TextView) app.view("tv_time")).getText().toString().startsWith("0/"));
    }
}
