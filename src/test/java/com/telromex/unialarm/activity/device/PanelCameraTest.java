/*
 * Drives the camera and panel screens reached from the device list against a local AppServer.
 * Before each test, setUp starts the server, signs a user in and binds host 30000003; tearDown
 * stops the server. Tests act through AppDriver by view id and inject panel events through
 * PanelSteps. They check views by text, by screen dump, or by the drawable resource an image was
 * created from. Helpers find a list row by device number and find a view inside a zone group by
 * the group's title.
 */
package com.telromex.unialarm.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.AlarmActivity;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.start.PanelSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppServer;

/** The model-3 camera and the AV29 panel on its serial port, from the device list. */
@RunWith(RobolectricTestRunner.class)
public class PanelCameraTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138241", "secret123");
        app.bindHost("30000003");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the resource id the shadow recorded for the image's drawable, so assertions compare
     * R.drawable ids rather than drawable objects.
     */
    private int shownImage(String id) {
        return shadowOf(((ImageView) app.view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAlarmThePanelRaisedIsInTheDevicesMessages() throws Exception {
        // A step string for host 30000003; the panel's alarm is expected to open AlarmActivity.
        PanelSteps.run(app, "panelalarm:30000003=2");
        assertTrue(app.current() instanceof AlarmActivity);
        app.click("alarm_ignore_btn");
        app.run(500);
        assertTrue(app.current() instanceof MainActivity);

        // Ignoring the alarm returns to the list, and the alarm must still appear among the
        // device's messages.
        app.click("btn_msg");
        app.run(1000);
        assertTrue(app.current() instanceof DeviceMsgActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Burglar alarm"));
    }

    @Test
    public void anAlarmTheAppAcknowledgedIsNotRaisedAgain() throws Exception {
        app.click("btn_defence");
        app.run(1000);
        PanelSteps.run(app, "panelalarm:30000003=2");
        app.click("alarm_ignore_btn");
        app.run(500);
        // the panel sends a report that the app has not acknowledged again with its answers
        app.click("btn_undefence");
        app.run(1500);

        // Disarming must not bring the alarm screen back.
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void thePanelIsArmedAndDisarmedFromTheDeviceList() throws Exception {
        app.click("btn_defence");
        app.run(1000);
        assertEquals(R.drawable.ic_list_defence_sel, shownImage("btn_defence"));

        // away and back: the list reads the arm state from the panel again
        app.click("btn_msg");
        app.run(1000);
        app.click("btn_back");
        app.run(1000);
        assertEquals(R.drawable.ic_list_defence_sel, shownImage("btn_defence"));

        app.click("btn_undefence");
        app.run(1000);
        assertEquals(R.drawable.ic_list_undefence_sel, shownImage("btn_undefence"));
    }

    @Test
    public void aPanelWhosePasswordHasLettersIsArmedFromTheDeviceList() throws Exception {
        // a camera of model 3 (the add screen's fourth entry) with letters in its password
        app.open(AddDeviceActivity.class, new Intent().putExtra("device_type", "1"));
        app.pick("sp", 3);
        app.type("et_device", "30000033");
        app.type("et_psd", "abc123xyz");
        app.click("btn_add");
        app.waitForNextScreen(5000);
        app.run(2000);
        assertTrue(app.current() instanceof MainActivity);

        // Each call to row builds a fresh view from the adapter, so the click acts on one copy and
        // a second call is needed to see the state after it.
        row("30000033").findViewById(R.id.btn_defence).performClick();
        app.run(1000);
        ImageView defence = row("30000033").findViewById(R.id.btn_defence);
        assertEquals(R.drawable.ic_list_defence_sel, shadowOf(defence.getDrawable()).getCreatedFromResId());
    }

    /** The device list's row of that device, as its adapter makes it. */
    private View row(String deviceNo) {
        ListView list = ((PullToRefreshListView) app.view("lv")).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse makes a new row each time, and that row is not in the
            // list's hierarchy.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
            if (name != null && deviceNo.contentEquals(name.getText())) {
                // Because the row is detached, its root view is the row's own top view.
                return name.getRootView();
            }
        }
        throw new AssertionError("no row of " + deviceNo);
    }

    @Test
    public void theAlarmSettingsSavedOnThePanelAreReadBack() throws Exception {
        app.click("btn_setting");
        app.run(1000);
        app.click("alarm_control");
        app.run(1000);
        // the finger slides the bar to 7 min
        app.pick("seek_alarmtime", 7);
        // The 7 picked on the bar is sent only when btn_setting_alarm_time is pressed, and the
        // toast confirms it.
        app.click("btn_setting_alarm_time");
        app.run(500);
        assertEquals("Operation succeeded", app.lastToast());
        app.click("transmit_mode_layout");
        // The transmit mode choices open in a popup window, which is reached through the
        // application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_sslen).performClick();
        app.run(500);
        // the signed-in user's app id goes into the panel's push list
        app.click("img_receive_alarm");
        app.run(1000);

        reopenAlarmSettings();
        assertEquals("7 min", ((TextView) app.view("tv_alarm_time")).getText().toString());
        // After leaving and reopening, all three settings must be read back from the panel: 7 min,
        // double transmit mode, and the receive switch on.
        assertEquals(app.current().getString(R.string.double_transmit_mode),
                ((TextView) app.view("transmit_mode_val_text")).getText().toString());
        assertEquals(R.drawable.setting_status_on, shownImage("img_receive_alarm"));
    }

    @Test
    public void theSensitivityBarSlidToItsEndSendsNought() throws Exception {
        app.click("btn_setting");
        app.run(1000);
        app.click("alarm_control");
        app.run(1000);
        // the bar shows 6 less what the camera holds: first off the factory end, then to the end
        app.pick("seek_volume", 2);
        app.pick("seek_volume", 6);

        reopenAlarmSettings();
        // After reopening, the bar must show 6, which by the rule above means the camera holds 6 -
        // 6 = 0.
        assertEquals(6, ((SeekBar) app.view("seek_volume")).getProgress());
        // and the output-time bar ends at the panel's 99 minutes
        assertEquals(99, ((SeekBar) app.view("seek_alarmtime")).getMax());
    }

    /** Leaves the camera's alarm settings and its settings screen, then opens them again. */
    private void reopenAlarmSettings() throws Exception {
        // The two backs leave the alarm settings and then the settings screen; btn_setting on the
        // device list then reopens them.
        app.click("btn_back");
        app.run(500);
        app.click("btn_back");
        app.run(500);
        app.click("btn_setting");
        app.run(1000);
        app.click("alarm_control");
        app.run(1000);
    }

    /** The view with that id in the group of the zone list titled so. */
    private View inGroup(String title, int id) {
        // Starts at the first view that shows the title and climbs its parents until one contains
        // the id; if no view shows the title, v is null and this throws.
        View v = withText(app.current().getWindow().getDecorView(), title);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /**
     * Searches depth-first, each parent before its children, and returns the first TextView whose
     * text equals the given text, or null if there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSensorLearnedByTheZoneAndTheZoneTypeAreReadBack() throws Exception {
        app.click("btn_setting");
        app.run(1000);
        app.click("defenceArea_control");
        app.run(1000);
        // Hall's add button asks for confirmation before the sensor is learned into that group.
        inGroup("Hall", R.id.iv_add).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(1000);
        assertEquals("Operation succeeded", app.lastToast());
        // iv_more reveals the zone type buttons, and btn_fire is pressed among them.
        inGroup("Hall", R.id.iv_more).performClick();
        inGroup("Hall", R.id.btn_fire).performClick();
        app.run(1000);

        app.click("btn_back");
        app.run(500);
        app.click("defenceArea_control");
        app.run(1000);
        // After reopening, the group must list the learned sensor, named 1, and show the fire type
        // as selected.
        assertTrue(app.screen(), app.screen().contains("#tv_name \"1\""));
        ImageView fire = (ImageView) inGroup("Hall", R.id.btn_fire);
        assertEquals(R.drawable.defence_area_fire_alarm_selected, shadowOf(fire.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecordingMadeOnTheCameraScreenIsKeptAndPlayedBack() throws Exception {
        // Opens the camera screen, where two presses of btn_record start and then stop a
        // recording.
        app.click("iv_bg");
        app.run(1000);
        app.click("btn_record");
        app.run(2000);
        app.click("btn_record");
        app.run(500);
        assertEquals("Stop recording", app.lastToast());
        app.click("btn_back");
        app.run(1000);

        app.clickText("Me");
        app.click("btn_pic");
        app.waitForNextScreen(5000);
        GridView grid = (GridView) app.view("gv");
        // The grid's items are populated before counting and clicking, and exactly one recording
        // is expected.
        shadowOf(grid).populateItems();
        assertEquals(1, grid.getAdapter().getCount());
        // A click at position 0 must open playback.
        grid.performItemClick(null, 0, 0);
        app.run(1000);
        assertTrue(app.current() instanceof LocatePlayActivity);
    }
}
