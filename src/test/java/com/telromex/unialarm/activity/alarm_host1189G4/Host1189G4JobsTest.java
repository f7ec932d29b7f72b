/*
 * Checks the 1189G4 settings screens against a fake host that Host1189Session starts for model 18.
 * A typical test seeds parameters with hold, opens a screen with the extras the programming menu
 * would pass, changes a view, and saves with btn_setting. It then reads the value back with held.
 * Both helpers post to the same command endpoint, so the test checks what the screen sent from the
 * host's side, not from the screen. The reflection and resource-name helpers reach views inside
 * fragments and list rows by their id names.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.activity.alarm_host1189.Host1189Session;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.AcrossZoneSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.AlarmHostDefence1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.ControlSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.PatrolSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.TimeSetting1189gActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.TimerDenfenceSetting1189g4Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 1189G4's own screens, opened from its settings and programming menus with a bound model "18". */
@RunWith(RobolectricTestRunner.class)
public class Host1189G4JobsTest {
    private Host1189Session s;

    @Before
    public void setUp() throws Exception {
        s = new Host1189Session().start("18");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Opens a screen as Programming1189G4Activity does. */
    private Activity open(Class<? extends Activity> cls) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("device", s.device);
        intent.putExtra("device_id", s.device.getDeviceId());
        return s.open(cls, intent);
    }

    /** The host already holds these parameters of the type and order (IDs from "first" on). */
    private void hold(String method, String type, String order, int first, String... values) throws Exception {
        // Builds one entry per value with consecutive IDs of the given type and order: a first of
        // 1 with five values gives paraID 1 to 5.
        JSONArray list = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            JSONObject para = new JSONObject();
            para.put("paraType", type);
            para.put("paraOrder", order);
            para.put("paraID", String.valueOf(first + i));
            para.put("paraValue", values[i]);
            list.add(para);
        }
        JSONObject params = new JSONObject();
        params.put("deviceId", s.device.getDeviceId());
        params.put("paraType", type);
        params.put("paraList", list);
        // The same endpoint serves both set and query methods; the method name picks which one
        // runs.
        s.app.post("command?", method, params);
    }

    /** The value the host now holds. */
    private String held(String method, String type, String order, String id) throws Exception {
        // Asks for one parameter by order and ID, and returns the paraValue of the first entry of
        // data.paraList in the answer; an answer without that path makes the lookup throw.
        JSONObject para = new JSONObject();
        para.put("paraOrder", order);
        para.put("paraID", id);
        JSONArray list = new JSONArray();
        list.add(para);
        JSONObject params = new JSONObject();
        params.put("deviceId", s.device.getDeviceId());
        params.put("paraType", type);
        params.put("paraList", list);
        return s.app.post("command?", method, params).getJSONObject("data").getJSONArray("paraList")
                .getJSONObject(0).getString("paraValue");
    }

    private View inPage(Object fragment, String id) {
        View page = ((androidx.fragment.app.Fragment) fragment).getView();
        // Resolves the id by its resource name in the app package, so views inside a fragment can
        // be named by string in the same way as the activity's views.
        return page.findViewById(page.getResources().getIdentifier(id, "id", "com.telromex.unialarm"));
    }

    private Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Clicks the view of the list's row. */
    private void clickInRow(int row, String id) {
        // getChildAt counts laid-out rows from the first visible one, so row is a child index, not
        // an adapter position.
        AdapterView<?> rows = (AdapterView<?>) s.app.view("lv");
        View v = rows.getChildAt(row);
        v.findViewById(v.getResources().getIdentifier(id, "id", "com.telromex.unialarm")).performClick();
    }

    private void save() throws Exception {
        s.app.click("btn_setting");
        s.app.run(1500);
    }

    @Test
    public void theFirstTimedArmGroupIsSwitchedOn() throws Exception {
        // Order 1's first group holds 0, 0730, 1800, 31 and 3 at IDs 1 to 5; order 2 is seeded
        // too, so the screen has both groups to show.
        hold("setMultiPara", "3", "1", 1, "0", "0730", "1800", "31", "3");
        hold("setMultiPara", "3", "2", 1, "0", "0800", "1900", "96", "0");
        Activity screen = open(TimerDenfenceSetting1189g4Activity.class);
        Object first = field(screen, "tdfOne");
        // The held 0730 is expected to show as 07:30.
        assertEquals("07:30", ((TextView) inPage(first, "tv_time1")).getText().toString());

        inPage(first, "btn_switch").performClick();
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        // The switch is stored at ID 1 of order 1 and must go from 0 to 1.
        assertEquals("1", held("queryMultiPara", "3", "1", "1"));
    }

    @Test
    public void aCrossZonePairsTimeIsSaved() throws Exception {
        open(AcrossZoneSetting1189gActivity.class);
        s.app.type("et", "45");
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        // The pair time is expected at ID 3 of type 5, order 1.
        assertEquals("45", held("queryMultiPara", "5", "1", "3"));
    }

    @Test
    public void theHostsDelaysAndClockAreSetAndShownAgain() throws Exception {
        // Single parameters have no type or order; the six values land at IDs 66 to 71, and the
        // last of them is the clock.
        hold("setSinglePara", null, null, 66, "10", "20", "3", "5", "1", "2026-01-02 03:04:05,05");
        open(TimeSetting1189gActivity.class);
        assertEquals("10", ((TextView) s.app.view("et_denfence_time")).getText().toString());

        s.app.type("et_denfence_time", "30");
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        assertEquals("30", ((TextView) s.app.view("et_denfence_time")).getText().toString());
        assertEquals("30", held("querySinglePara", null, null, "66"));
        // Saving also rewrites the clock at ID 71: any date in the 2000s matches, but the trailing
        // ,05 must be kept as it was held.
        assertTrue(held("querySinglePara", null, null, "71").matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,05"));
    }

    @Test
    public void aZoneNamedOnItsScreenShowsInTheZoneList() throws Exception {
        Activity list = open(AlarmHostDefence1189gActivity.class);
        AdapterView<?> rows = (AdapterView<?>) s.app.view("lv");
        // Opens the zone at child index 1, with position and id 1.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        s.app.waitForNextScreen(3000);
        s.app.run(1500);
        s.app.type("et", "Garage");
        save();
        s.app.click("btn_back");
        s.app.run(1500);

        // Going back from the zone must return to the same list instance, which now shows the new
        // name.
        assertTrue(s.app.current() == list);
        assertTrue(s.app.screen(), s.app.screen().contains("\"Garage\""));
    }

    @Test
    public void aZonesSwitchToggledOnItsScreenIsSaved() throws Exception {
        open(AlarmHostDefence1189gActivity.class);
        AdapterView<?> rows = (AdapterView<?>) s.app.view("lv");
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        s.app.waitForNextScreen(3000);
        s.app.run(1500);
        s.app.click("btn_panglu_switch");
        save();

        // The switch is expected at ID 12 of type 35, order 1.
        assertEquals("1", held("queryMultiPara", "35", "1", "12"));
    }

    @Test
    public void aZonesTypeIsShownFromTheLowFourBitsOfItsValue() throws Exception {
        // 19 is binary 10011. Its low four bits give 3, the spinner position expected below, and
        // saving without changes must write back 19 with the high bit kept.
        hold("setMultiPara", "35", "1", 1, "19");
        open(AlarmHostDefence1189gActivity.class);
        AdapterView<?> rows = (AdapterView<?>) s.app.view("lv");
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        s.app.waitForNextScreen(3000);
        s.app.run(1500);

        assertEquals(3, ((AdapterView<?>) s.app.view("spinner_fang_qu_lei_xing")).getSelectedItemPosition());
        save();
        assertEquals("19", held("queryMultiPara", "35", "1", "1"));
    }

    @Test
    public void aZoneIsBypassedFromTheBypassList() throws Exception {
        // This screen takes the device under the key data rather than device.
        Intent intent = new Intent();
        intent.putExtra("data", s.device);
        s.open(AlarmHostDefenceSideSwitch1189gActivity.class, intent);
        AdapterView<?> rows = (AdapterView<?>) s.app.view("lv");
        View row = null;
        // Keeps the last row labelled 01; if no row has that label, row stays null and the click
        // below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(rows.getResources().getIdentifier("tv", "id", "com.telromex.unialarm"));
            if (label != null && " 01".contentEquals(label.getText())) {
                row = rows.getChildAt(i);
            }
        }
        row.findViewById(row.getResources().getIdentifier("btn_switch", "id", "com.telromex.unialarm")).performClick();
        s.app.run(2000);

        // The row for 01 is expected to set ID 3 of type 35, order 1.
        assertEquals("1", held("queryMultiPara", "35", "1", "3"));
    }

    @Test
    public void theAlarmSoundSwitchTurnsTheHostsSoundOn() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("device", s.device);
        s.open(AlarmHostAllSetting1189G4Activity.class, intent);

        s.app.click("iv_alarm_sound_switch");
        s.app.run(2500);

        JSONObject status = new JSONObject();
        status.put("deviceId", s.device.getDeviceId());
        // sysStatus is parsed as a decimal integer and only bit 0x10 is checked, so a value of 17
        // passes because 17 & 16 = 16.
        assertEquals(0x10, Integer.parseInt(s.app.post("command?", "deviceStatus", status).getJSONObject("data").getString("sysStatus")) & 0x10);
    }

    @Test
    public void aRemoteIsPairedIntoTheFirstSlot() throws Exception {
        open(ControlSetting1189gActivity.class);

        // Pairs into the first listed slot, which is expected at ID 1 of type 32, order 1.
        clickInRow(0, "btn_code");
        s.app.run(3000);

        assertEquals("Operation succeeded", s.app.lastToast());
        assertEquals("1", held("queryMultiPara", "32", "1", "1"));
    }

    @Test
    public void aPairedPatrolDeviceIsDeleted() throws Exception {
        // Seeds ID 1 of type 34 with 5 in order 1 and with 0 in order 2 before the screen reads
        // them.
        hold("setMultiPara", "34", "1", 1, "5");
        hold("setMultiPara", "34", "2", 1, "0");
        open(PatrolSetting1189gActivity.class);

        clickInRow(2, "btn_code");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        s.app.run(1500);

        assertEquals("Operation succeeded", s.app.lastToast());
        // After the confirmed delete, ID 1 of order 1 is expected to read 1.
        assertEquals("1", held("queryMultiPara", "34", "1", "1"));
    }
}
