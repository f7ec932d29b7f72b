package com.telromex.unialarm.activity.alarm_host1189;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.activity.alarm_host1189.code.StudyCode1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.cross.AcrossZoneSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.event.EventSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.net.SetnetActivity;
import com.telromex.unialarm.activity.alarm_host1189.para_set.Param1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.password.PassWordManage1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.phone.PhoneRevice1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.time.TimeSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.timerDefence.TimerDenfenceSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189.zone.DefenceZoneList1189Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The 1189 host's screens, opened from its settings and programming menus with a bound model "1". */
@RunWith(RobolectricTestRunner.class)
public class Host1189JobsTest {
    private Host1189Session s;

    @Before
    public void setUp() throws Exception {
        s = new Host1189Session().start("1");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Opens a screen of the programming menu as Programming1189Activity does. */
    private Activity open(Class<? extends Activity> cls) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("device", s.device);
        return s.open(cls, intent);
    }

    /**
     * Gives the block the server stored for this device under the name, or null when nothing was
     * ever set, which the permission test relies on.
     */
    private JSONObject kept(String name) {
        return s.server.kept1189(s.device.getDeviceId(), name);
    }

    /** Clicks a view of a popup the screen keeps in the field. */
    private void clickInPopup(Object owner, String field, String id) throws Exception {
        // The popup is a private field of the owner, read by reflection, so a renamed field fails
        // here with NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        View content = ((PopupWindow) f.get(owner)).getContentView();
        // The view id is looked up by name in the app package at run time; a name that is not
        // found gives id 0 and a null view.
        content.findViewById(content.getResources().getIdentifier(id, "id", "com.telromex.unialarm")).performClick();
        s.app.run(200);
    }

    private void save() throws Exception {
        s.app.click("btn_setting");
        s.app.run(1500);
    }

    /**
     * The CSQ check confirms that the status query was answered on opening before the switch is
     * used.
     */
    @Test
    public void theAlarmSoundSwitchTurnsTheHostsSoundOn() throws Exception {
        open(AlarmHostSetting1189Activity.class);
        assertEquals("CSQ:31", ((android.widget.TextView) s.app.view("tv_csq")).getText().toString());

        s.app.click("iv_alarm_sound_switch");
        s.app.run(1500);

        assertEquals("Operation succeeded", s.app.lastToast());
        // Only bit 0x20 of sysStatus is compared, so other status bits set by the host do not
        // matter.
        assertEquals(0x20, s.command("workStatusRequest").getJSONObject("data").getIntValue("sysStatus") & 0x20);
    }

    @Test
    public void theHostTimeIsSetToTheChosenTime() throws Exception {
        open(TimeSetting1189Activity.class);
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        // The screen starts at the current time, so saving without changes stores today's date as
        // yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), kept("clock").getString("date"));
    }

    @Test
    public void aSharedUserWithoutRightsCannotSetTheTime() throws Exception {
        // Share right "1" is a shared user without rights: the save is refused with a toast and
        // the server keeps no clock block.
        s.device.setShareRight("1");
        open(TimeSetting1189Activity.class);
        save();

        assertEquals("Permission denied", s.app.lastToast());
        assertEquals(null, kept("clock"));
    }

    @Test
    public void anArmTimeOfTheFirstGroupIsSaved() throws Exception {
        TimerDenfenceSetting1189Activity screen = (TimerDenfenceSetting1189Activity) open(TimerDenfenceSetting1189Activity.class);
        // The first group's page is the fragment in tdfOne; its view exists only after the screen
        // has been laid out by open.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("tdfOne");
        f.setAccessible(true);
        Object first = f.get(screen);
        View page = ((androidx.fragment.app.Fragment) first).getView();
        page.findViewById(page.getResources().getIdentifier("btn_defence_time", "id", "com.telromex.unialarm")).performClick();
        // Confirms the time popup without turning its wheels, so the saved arm time is the wheels'
        // starting value.
        clickInPopup(first, "popTimeSel2", "btn_ensure");
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        assertEquals("0101", kept("timingguardpara").getJSONArray("paraList").getJSONObject(0).getString("doGuardTime"));
    }

    @Test
    public void aZoneChosenForTheFirstGroupIsSaved() throws Exception {
        TimerDenfenceSetting1189Activity screen = (TimerDenfenceSetting1189Activity) open(TimerDenfenceSetting1189Activity.class);
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("tdfOne");
        f.setAccessible(true);
        View page = ((androidx.fragment.app.Fragment) f.get(screen)).getView();
        // tv_chang_two opens the zone picker as a new screen, which closes on btn_setting and
        // returns to this one.
        page.findViewById(page.getResources().getIdentifier("tv_chang_two", "id", "com.telromex.unialarm")).performClick();
        s.app.waitForNextScreen(3000);
        s.app.run(500);
        ExpandableListView zones = (ExpandableListView) s.app.view("ev");
        zones.expandGroup(0);
        s.app.run(300);
        // Position 1 is the first zone under the expanded group, since the group header takes
        // position 0; it becomes the first character of cableZone.
        zones.performItemClick(zones.getChildAt(1), 1, 1);
        s.app.click("btn_setting");
        s.app.run(1000);
        // Picking zones must return to the same screen instance, or the later save would come from
        // a new one without the choice.
        assertTrue(s.app.current() == screen);
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        assertEquals("100000", kept("timingguardpara").getJSONArray("paraList").getJSONObject(0).getString("cableZone"));
    }

    @Test
    public void aCrossZoneTimeIsSaved() throws Exception {
        open(AcrossZoneSetting1189Activity.class);
        s.app.type("et", "15");
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        assertEquals(15, kept("crosszonelogic").getJSONArray("paraList").getJSONObject(0).getIntValue("crossTime"));
    }

    @Test
    public void aRemoteIsLearntAndThenKnownAsLearnt() throws Exception {
        // The device type and address popups are confirmed with their shown values before the
        // first learn.
        StudyCode1189Activity screen = (StudyCode1189Activity) open(StudyCode1189Activity.class);
        s.app.click("btn_device_type");
        clickInPopup(screen, "popDeviceType", "btn_ensure");
        s.app.click("btn_address");
        clickInPopup(screen, "popAddress", "btn_ensure");

        s.app.click("btn_add");
        s.app.run(1500);
        assertEquals("Operation succeeded", s.app.lastToast());

        // a type turned on the wheel and then cancelled leaves the shown type to learn
        s.app.click("btn_device_type");
        s.app.pick("wv_one", 2);
        clickInPopup(screen, "popDeviceType", "btn_cannel");
        s.app.click("btn_add");
        s.app.run(1500);
        assertEquals("Already learned", s.app.lastToast());
    }

    @Test
    public void anAlarmPhoneNumberIsSaved() throws Exception {
        open(PhoneRevice1189Activity.class);
        s.app.type("et_phone", "13912345678");
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        assertEquals("13912345678", kept("answertel").getJSONArray("groupList").getJSONObject(0).getString("number"));
    }

    @Test
    public void theMainCentersAddressIsSetAndReadBack() throws Exception {
        open(SetnetActivity.class);
        s.app.type("et_ip_main", "10.0.0.8");
        s.app.type("et_main_port", "7001");
        // Setting the address asks for confirmation first; the dialog's positive button sends it.
        s.app.click("btn_set_ip");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        s.app.run(1500);
        assertEquals("Operation succeeded", s.app.lastToast());

        // The screen is closed and opened again so the fields are filled from the host's reply and
        // not left over from typing.
        s.app.current().finish();
        s.app.run(200);
        open(SetnetActivity.class);
        assertEquals("10.0.0.8", ((android.widget.TextView) s.app.view("et_ip_main")).getText().toString());
        assertEquals("7001", ((android.widget.TextView) s.app.view("et_main_port")).getText().toString());
    }

    @Test
    public void anEventSwitchIsTurnedOn() throws Exception {
        open(EventSetting1189Activity.class);
        ExpandableListView list = (ExpandableListView) s.app.view("ev");
        list.expandGroup(0);
        s.app.run(300);
        // Child 0 is the group header, so child 1 is the group's first switch; its status is the
        // first character of the first status string.
        View row = list.getChildAt(1);
        row.findViewById(row.getResources().getIdentifier("iv_swicth", "id", "com.telromex.unialarm")).performClick();
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        assertTrue(kept("functionswitchstatus").getJSONArray("statusList").getJSONObject(0).getString("status").startsWith("1"));
    }

    @Test
    public void theInstallerCodeIsChanged() throws Exception {
        open(PassWordManage1189Activity.class);
        s.app.type("et_install_user_code", "246810");
        save();

        assertEquals("Operation succeeded", s.app.lastToast());
        assertEquals("246810", kept("operatorinfo").getString("operatorCode"));
    }

    @Test
    public void theDialAttemptsAreSavedWithinTheirRangeOnly() throws Exception {
        open(Param1189Activity.class);
        // 16 is one above the allowed 0~15, so the save is refused with that range in the toast
        // and the server keeps nothing new.
        s.app.type("et_call_count", "16");
        save();
        assertEquals("Alarm dial attempts: 0~15", s.app.lastToast());

        s.app.type("et_call_count", "5");
        save();
        assertEquals("Operation succeeded", s.app.lastToast());
        // Dial attempts are the second entry of alarmpara's paraList, which is why its paraType is
        // checked along with the value.
        JSONObject dial = kept("alarmpara").getJSONArray("paraList").getJSONObject(1);
        assertEquals("dialTimes", dial.getString("paraType"));
        assertEquals(5, dial.getIntValue("value"));
    }

    @Test
    public void aZoneNamedOnItsScreenShowsInTheZoneList() throws Exception {
        open(DefenceZoneList1189Activity.class);
        AdapterView<?> list = (AdapterView<?>) s.app.view("lv");
        // Clicking row 0 opens the zone's own screen, where the name is typed and saved before
        // going back.
        list.performItemClick(list.getChildAt(0), 0, 0);
        s.app.run(1500);
        s.app.type("et", "Front door");
        save();
        s.app.click("btn_back");
        s.app.run(1500);

        assertTrue(s.app.current() instanceof DefenceZoneList1189Activity);
        // The screen dump is passed as the message, so a failure shows what the list held; the
        // name is looked for in quotes.
        assertTrue(s.app.screen(), s.app.screen().contains("\"Front door\""));
    }

    @Test
    public void theCrossZonesOfTheHostShowWhenItAnswersFirst() throws Exception {
        // Stores a first cross-zone pair (zones 3 and 4, 2 triggers, 25 s) on the server through
        // the same command path the app uses.
        JSONObject set = new JSONObject();
        set.put("msgType", "setCrossZoneLogic");
        set.put("deviceId", s.device.getDeviceId());
        set.put("paraList", JSON.parseArray("[{\"firstZone\":3,\"secondZone\":4,\"touchCount\":2,"
                + "\"crossTime\":25},{\"firstZone\":0,\"secondZone\":0,\"touchCount\":0,\"crossTime\":0}]"));
        s.app.post("command?", "1189G", set);
        s.app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        s.app.run(2000);
        s.app.click("btn_setting");
        s.app.waitForNextScreen(3000);
        s.app.click("btn_sys");
        s.app.waitForNextScreen(3000);
        // From here on each started screen waits 0.5 s in onStart, so the across-zone screen's
        // query is answered before it is first laid out.
        s.app.current().getApplication().registerActivityLifecycleCallbacks(new AnswerBeforeLayout());
        s.app.click("btn_across");
        assertTrue(s.app.waitForNextScreen(3000) instanceof AcrossZoneSetting1189Activity);
        s.app.run(1500);

        // The saved pair is shown although the answer came before layout: 25 in the time field and
        // zone 3 on the first wheel.
        assertEquals("25", ((android.widget.TextView) s.app.view("et")).getText().toString());
        assertEquals("3", ((android.widget.TextView) s.app.view("wv_1")).getText().toString());
    }

    /** Lets each screen's first query be answered before its first layout, as a slow frame does. */
    private static class AnswerBeforeLayout implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity a) {
            try {
                // Runs on the main thread during start, so this sleep delays the first layout and
                // nothing else on that thread runs meanwhile.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt fails the test here instead of letting the screen start early.
                throw new AssertionError(e);
            }
        }
        public void onActivityCreated(Activity a, Bundle b) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        public void onActivityDestroyed(Activity a) {}
    }
}
