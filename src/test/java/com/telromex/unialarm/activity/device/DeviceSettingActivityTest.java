/*
 * Each test builds its own signed-in account with a freshly bound camera, opens the camera's
 * settings screen, changes one setting through the UI, then reopens the screen or queries the
 * server to see that the change held. A different device number per test keeps every test on its
 * own camera record. The shared fields account, app and camera are filled by openSettings, and
 * every test calls it first. The password tests also check the effect on binding: after a change,
 * the add screen is tried with the old or visitor password and its answer is read from the last
 * toast.
 */
package com.telromex.unialarm.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's settings, made through the settings screen and read back from the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    /**
     * Set by openSettings in each test; tearDown stops its server.
     */
    private CameraAccount account;
    private AppDriver app;
    /**
     * The camera as the server listed it after binding; every reopened settings screen is given
     * this same object.
     */
    private DeviceBean camera;

    @After
    public void tearDown() {
        account.stop();
    }

    /** Signs in with a camera of that number and opens its settings as the device list does. */
    private void openSettings(String deviceNo) throws Exception {
        account = new CameraAccount();
        app = account.app;
        account.signIn("13800138301");
        camera = account.bindCamera(deviceNo, "123456");
        app.open(DeviceSettingActivity.class, new Intent().putExtra("data", camera));
        // Gives the settings screen time to load the device's state before a test clicks anything.
        app.run(500);
    }

    @Test
    public void theTimeSetIsReadBackFromTheDevice() throws Exception {
        openSettings("33001");
        app.click("time_control");
        app.run(800);
        // 2021-03-04 05:06 on the wheels (the year wheel starts at 2010)
        ((WheelView) app.view("date_year")).setCurrentItem(11);
        ((WheelView) app.view("date_month")).setCurrentItem(2);
        ((WheelView) app.view("date_day")).setCurrentItem(3);
        ((WheelView) app.view("date_hour")).setCurrentItem(5);
        ((WheelView) app.view("date_minute")).setCurrentItem(6);
        // Sends the wheels' values to the camera; the success toast shows the device accepted
        // them.
        app.click("setting_time");
        app.run(500);
        assertEquals("Operation succeeded", app.lastToast());

        // Leaves the time screen and then the settings screen before reopening, so the time shown
        // afterwards comes from a new read and not from values still sitting in the wheels.
        app.click("btn_back");
        app.run(500);
        app.click("btn_back");
        app.run(500);
        app.open(DeviceSettingActivity.class, new Intent().putExtra("data", camera));
        app.run(500);
        app.click("time_control");
        app.run(800);
        // Traced through the wheels above: 2010 + 11 gives 2021; index 2 gives month 03 and index
        // 3 gives day 04, so both wheels count from their first value; hour 5 and minute 6 give
        // 05:06.
        assertEquals("2021-03-04 05:06", ((TextView) app.view("time_text")).getText().toString());
    }

    @Test
    public void theAlarmEmailSetIsShownInTheAlarmSettings() throws Exception {
        openSettings("33005");
        app.click("alarm_control");
        app.run(800);
        app.click("btn_email");
        app.run(500);
        assertTrue(app.current() instanceof SetAlarmMailActivity);
        app.click("btn_port");
        // The popup that btn_port opened offers the ports; its btn_465 entry picks port 465.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_465).performClick();
        app.type("et_receiver_mail", "me@example.com");
        app.type("et_send_mail", "camera@example.com");
        app.type("et_pass", "mailpass");
        app.type("et_smtp_address", "smtp.example.com");
        app.click("btn_setting");
        app.run(800);
        assertEquals("Operation succeeded", app.lastToast());

        // Unwinds the mail, alarm and settings screens, so the reopened alarm settings read the
        // address anew.
        for (int i = 0; i < 3; i++) {
            app.click("btn_back");
            app.run(500);
        }
        app.open(DeviceSettingActivity.class, new Intent().putExtra("data", camera));
        app.run(500);
        app.click("alarm_control");
        app.run(800);
        // The alarm settings show the receiver address, not the sender's.
        assertEquals("me@example.com", ((TextView) app.view("email_text")).getText().toString());
    }

    @Test
    public void theNewDevicePasswordIsKeptAndTheOldOneNoLongerAdds() throws Exception {
        openSettings("33002");
        app.click("security_control");
        app.run(500);
        app.click("btn_update_pw");
        app.run(300);
        assertTrue(app.current() instanceof DeviceUpdatePassWordActivity);
        app.type("et_old_psd", "123456");
        app.type("et_psd", "246810");
        app.type("et_two_psd", "246810");
        app.click("btn_setting");
        app.run(1000);

        // A successful change returns straight to the settings screen.
        assertTrue(app.current() instanceof DeviceSettingActivity);
        // Both the server's record and the device held by the settings screen must carry the new
        // password.
        assertEquals("246810", account.device("33002").getPassword());
        assertEquals("246810", ((DeviceSettingActivity) app.current()).getDevice().getPassword());
        // the device now refuses the old password
        app.open(AddDeviceActivity.class, new Intent().putExtra("device_type", "1"));
        app.type("et_device", "33002");
        app.type("et_psd", "123456");
        app.click("btn_add");
        app.run(500);
        // The add screen asks the device, which now rejects 123456.
        assertEquals("Wrong password", app.lastToast());
    }

    @Test
    public void aWrongAdminPasswordChangesNothing() throws Exception {
        openSettings("33003");
        // Opens the password screen directly, without going through the security menu.
        app.open(DeviceUpdatePassWordActivity.class, new Intent().putExtra("data", camera));
        app.type("et_old_psd", "111111");
        app.type("et_psd", "246810");
        app.type("et_two_psd", "246810");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("Wrong password", app.lastToast());
        // A refused change keeps the user on the password screen and leaves the server's password
        // as it was bound.
        assertTrue(app.current() instanceof DeviceUpdatePassWordActivity);
        assertEquals("123456", account.device("33003").getPassword());
    }

    @Test
    public void aVisitorPasswordGivesOnlyAVisitorsRights() throws Exception {
        openSettings("33004");
        app.click("security_control");
        app.run(500);
        app.click("btn_visitor_pw");
        app.run(300);
        app.type("et_old_psd", "123456");
        app.type("et_psd", "777");
        app.type("et_two_psd", "777");
        app.click("btn_setting");
        app.run(500);
        // The device accepts 777 as a visitor password.
        assertEquals("Operation succeeded", app.lastToast());

        app.open(AddDeviceActivity.class, new Intent().putExtra("device_type", "1"));
        app.type("et_device", "33004");
        app.type("et_psd", "777");
        app.click("btn_add");
        app.run(500);
        // The device knows 777, but as a visitor password it cannot bind: the add screen reports a
        // refusal instead of a wrong password.
        assertEquals("Permission denied", app.lastToast());
    }

    @Test
    public void aWrongAdminPasswordOnTheVisitorScreenIsToldAndTheWaitEnds() throws Exception {
        openSettings("33006");
        app.click("security_control");
        app.run(500);
        app.click("btn_visitor_pw");
        app.run(300);
        app.type("et_old_psd", "111111");
        app.type("et_psd", "777");
        app.type("et_two_psd", "777");
        app.click("btn_setting");
        app.run(500);

        assertEquals("Wrong password", app.lastToast());
        // A single window means the wait dialog shown during the request has been dismissed.
        assertEquals(1, app.windows().size());
    }
}
