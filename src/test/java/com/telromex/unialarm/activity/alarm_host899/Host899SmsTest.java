/*
 * Tests the 899 host, which is driven by SMS. setUp binds it, looks up its DeviceBean in the app's
 * local store through HelperKS_899, and clears ShadowSmsManager's last message. Each test opens a
 * setting screen, either from the device list or directly with device_id and device extras, acts
 * on it, and checks the last sent SMS for its address and text. hostReplies feeds the host's
 * answer back through AppDriver.smsArrives, and field reaches private popups and wheels by
 * reflection.
 */
package com.telromex.unialarm.activity.alarm_host899;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.setting.AlarmPhoneActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.MessageDetailActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.PhoneActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.TimerActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.TrppActivity;
import com.telromex.unialarm.db.HelperKS_899;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import standin.AppServer;

/**
 * The 899's jobs: its screens send SMS commands to the host's number (ShadowSmsManager keeps them)
 * and show the host's SMS replies (delivered as the system's SMS_RECEIVED broadcast).
 */
@RunWith(RobolectricTestRunner.class)
public class Host899SmsTest {
    /** The 899 of the server stand-in's host list (stubs/standin/hosts.txt). */
    private static final String HOST = "13900000899";
    private AppServer server;
    private AppDriver app;
    private DeviceBean device;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138899", "secret123");
        // the add screen keeps it in the app's own store, not on the server
        app.bindHost(HOST);
        device = HelperKS_899.findDevice(HOST, RuntimeEnvironment.getApplication());
        // Clearing makes lastSms() return null until the test itself sends something, which the
        // assertNull checks depend on.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the most recent message is kept, so each assertion reads the command sent by the step
     * just before it.
     */
    private ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The host's SMS reaching the phone. */
    private void hostReplies(String text) throws Exception {
        app.smsArrives(HOST, text);
    }

    @Test
    public void theArmStateIsAskedBySmsAndTheHostsReplyIsShown() throws Exception {
        // from its row in the device list
        app.click("btn_setting");
        // btn_setting sits on the device list row. waitForNextScreen returns the new activity, and
        // run(500) gives it time before the next click.
        assertTrue(app.waitForNextScreen(3000) instanceof AlarmHostAllSetting899Activity);
        app.run(500);
        app.click("btn_pang");
        assertTrue(app.waitForNextScreen(3000) instanceof MessageDetailActivity);
        app.run(500);

        // Nothing is clicked after MessageDetailActivity opens, so opening that screen is what
        // sends the arm-status query.
        assertEquals(HOST, lastSms().getDestinationAddress());
        assertEquals("arm status", lastSms().getText());

        hostReplies("System armed");
        // The reply is shown with its sender: tv_event holds the text and tv_id holds the host's
        // number.
        assertEquals("System armed", ((TextView) app.view("tv_event")).getText().toString());
        assertEquals(HOST, ((TextView) app.view("tv_id")).getText().toString());
    }

    @Test
    public void anAlarmPhoneIsProgrammedWithItsType() throws Exception {
        // Opened directly with the extras the setting screens read, which skips the menus.
        AlarmPhoneActivity screen = (AlarmPhoneActivity) app.open(AlarmPhoneActivity.class,
                new Intent().putExtra("device_id", device.getDeviceId()).putExtra("device", device));
        app.run(500);
        android.view.View row = ((ListView) app.view("lv")).getChildAt(0);
        ((TextView) row.findViewById(R.id.et_phone)).setText("13900000001");
        row.findViewById(R.id.btn_type).performClick();
        // The type popup is the private popSel field. Clicking position 1 picks the second type,
        // which the command writes as 2: "alarm phone 1:2,13900000001" is slot 1, type 2, then the
        // number.
        ListView types = (ListView) ((PopupWindow) field(screen, "popSel")).getContentView().findViewById(R.id.lv);
        types.performItemClick(null, 1, 1);
        row.findViewById(R.id.btn_setting_1).performClick();

        assertEquals(HOST, lastSms().getDestinationAddress());
        assertEquals("alarm phone 1:2,13900000001", lastSms().getText());
    }

    @Test
    public void theProgrammingPasswordMustHaveSixDigits() throws Exception {
        app.open(TrppActivity.class, new Intent().putExtra("device_id", device.getDeviceId()).putExtra("device", device));
        app.run(500);

        // Five digits are refused with a toast and nothing is sent. The six-digit entry then goes
        // out twice in the command.
        app.type("et_cid", "12345");
        app.click("btn_setting");
        assertEquals("Please enter a 6-digit password", app.lastToast());
        assertNull(lastSms());

        app.type("et_cid", "123456");
        app.click("btn_setting");
        assertEquals("program password:123456,123456", lastSms().getText());
    }

    @Test
    public void theTimedReportIsEnabledOnlyOnceATimeIsPicked() throws Exception {
        TimerActivity screen = (TimerActivity) app.open(TimerActivity.class,
                new Intent().putExtra("device_id", device.getDeviceId()).putExtra("device", device));
        app.run(500);

        // With no time picked yet, enabling fails with a toast and sends no SMS.
        app.click("btn_open");
        assertEquals("Operation failed", app.lastToast());
        assertNull(lastSms());

        // Tapping the time field opens the wheel picker. wv1 at 7 and wv2 at 5 give 07:05 with
        // each part padded to two digits.
        app.click("et_install_user_code");
        ((com.telromex.unialarm.widget.wheel.WheelView) field(screen, "wv1")).setCurrentItem(7);
        ((com.telromex.unialarm.widget.wheel.WheelView) field(screen, "wv2")).setCurrentItem(5);
        ((android.view.View) field(screen, "btnSure")).performClick();
        assertEquals("07:05", ((TextView) app.view("et_install_user_code")).getText().toString());
        app.click("btn_open");
        // The command carries the picked time without its colon, as 0705.
        assertEquals("timer:enable,0705", lastSms().getText());
    }

    @Test
    public void aProgrammingPhoneIsSetAndDeleted() throws Exception {
        app.open(PhoneActivity.class, new Intent().putExtra("device_id", device.getDeviceId()).putExtra("device", device));
        app.run(500);

        // Slot 2 is set and then deleted from the same screen. Both commands name slot 2 and go to
        // the host's number.
        app.type("et_phone_2", "13900000002");
        app.click("btn_setting_2");
        assertEquals("program phone 2:13900000002", lastSms().getText());
        app.click("btn_delete_2");
        assertEquals("delete program phone 2", lastSms().getText());
        assertEquals(HOST, lastSms().getDestinationAddress());
    }

    /**
     * getDeclaredField looks only in the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
