/*
 * Binds every host number of a fixed table, one after another, on a single signed-in account. For
 * each host it clicks a control in that host's row of the device list and checks that the activity
 * started is the one for the host's model. The table maps each number to the id name of the
 * control to click and to the activity class name under com.telromex.unialarm.activity. Rows are
 * found by the text that ends their tv_name view, and the started Intent is read from
 * Robolectric's record, so what the opened screen shows does not affect the check.
 */
package com.telromex.unialarm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** Each host of the server stand-in's list, bound by number on the add screen, opens its model's screens. */
@RunWith(RobolectricTestRunner.class)
public class HostsBindTest {
    /**
     * Built with the test instance, started inside the test and stopped by tearDown.
     */
    private final AppServer server = new AppServer(0);

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachHostBoundByNumberOpensItsModelsScreen() throws Exception {
        // the host's number, the row's button and the screen it opens
        Map<String, String[]> screens = new LinkedHashMap<>();
        screens.put("10000009", new String[]{"btn_setting", "alarm_host.AlarmHostAllSettingActivity"});
        screens.put("10000016", new String[]{"btn_setting", "alarm_host858G.AlarmHostAllSetting858Activity"});
        screens.put("118900", new String[]{"btn_setting", "alarm_host1189.AlarmHostSetting1189Activity"});
        screens.put("10000018", new String[]{"btn_setting", "alarm_host1189G4.AlarmHostAllSetting1189G4Activity"});
        screens.put("10000021", new String[]{"btn_setting", "alarm_w1b.AlarmHostAllSettingW1bActivity"});
        screens.put("10000023", new String[]{"btn_setting", "alarm_600G.AlarmHostAllSetting600GActivity"});
        screens.put("10000025", new String[]{"btn_setting", "alarm_z801c.AlarmHostAllSettingZ801Activity"});
        screens.put("10000027", new String[]{"btn_setting", "alarm_z801b.AlarmHostAllSetting801bActivity"});
        // These two models are opened from the row's iv_bg view instead of btn_setting.
        screens.put("10000029", new String[]{"iv_bg", "alarm_mf1.DevcieStatuesMF1Activity"});
        screens.put("10000030", new String[]{"iv_bg", "alarm_f01.DevcieStatuesF01Activity"});
        screens.put("10000064", new String[]{"btn_setting", "door.DoorActivity"});
        screens.put("30000003", new String[]{"btn_setting", "device.DeviceSettingActivity"});
        screens.put("13900000899", new String[]{"btn_setting", "alarm_host899.AlarmHostAllSetting899Activity"});
        server.start();
        AppDriver app = new AppDriver();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138021", "secret123");
        // Each bind adds a row, so the list grows as the loop runs; rows are matched by number,
        // not by position.
        for (Map.Entry<String, String[]> e : screens.entrySet()) {
            app.bindHost(e.getKey());
            ListView list = ((PullToRefreshListView) app.view("lv")).getRefreshableView();
            // Robolectric does not lay out ListView children on its own; populateItems creates the
            // row views so that getChildAt can reach them.
            shadowOf(list).populateItems();
            View row = rowOf(list, e.getKey());
            assertNotNull(e.getKey() + " is listed", row);
            row.findViewById(app.current().getResources().getIdentifier(e.getValue()[0], "id",
                    app.current().getPackageName())).performClick();
            // Idling the main looper runs the click's handler, which records the activity it
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
            // the screen that the list starts (what it shows depends on the values the host holds)
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(e.getKey() + " opens a screen", started);
            // getNextStartedActivity removes the Intent it returns, so the next loop pass sees
            // only the activity its own click started.
            assertEquals(e.getKey(), "com.telromex.unialarm.activity." + e.getValue()[1], started.getComponent().getClassName());
        }
    }

    /**
     * Returns the first created child row whose view tree shows the number, or null, which the
     * assertNotNull in the loop reports as "is listed".
     */
    private static View rowOf(ListView list, String deviceNo) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), deviceNo)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search: checks this view, then recurses into each child of a ViewGroup, stopping
     * at the first match.
     */
    private static boolean shows(View v, String text) {
        // the row's name: the number, or the 899's "KS-899 " and its number
        if (v instanceof TextView && v.getId() == com.telromex.unialarm.R.id.tv_name
                && ((TextView) v).getText().toString().endsWith(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
