package com.telromex.unialarm.activity.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PcPanel;

/**
 * The panel's settings read and written by section (here the e-mail, section 3; a new panel's phone
 * centre, 2, and receiving phones, 10 and 11).
 */
@RunWith(RobolectricTestRunner.class)
public class PcEmailActivityTest {
    private AppDriver app;
    private PcPanel panel;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        // The number, name and address must match the SearchDevice built in openMenu, or the app
        // would not reach this panel.
        panel = new PcPanel(RuntimeEnvironment.getApplication(), "12345678901234", "Shop", "127.0.0.1");
        // the panel's e-mail settings (code 3) by parameter id: 48 the switch ... 54 the receivers
        panel.setParam(48, new byte[]{1});
        panel.setParam(49, "smtp.example.com".getBytes());
        panel.setParam(54, "ann@example.com".getBytes());
    }

    @After
    public void tearDown() {
        panel.close();
    }

    /** Opens the panel's menu as PcFarAwayActivity's system settings button does. */
    private void openMenu() throws Exception {
        SearchDevice device = new SearchDevice();
        device.setDeviceNo("12345678901234");
        device.setDeviceName("Shop");
        device.setDeviceType("0");
        device.setIpFlag("127.0.0.1");
        app.open(PcActivity.class, new Intent().putExtra("data", device));
    }

    @Test
    public void theEmailSettingsAreReadFromThePanelAndAChangedReceiverIsWritten() throws Exception {
        openMenu();
        app.click("btn_email");
        // waitForNextScreen returns the activity that opened, which must be the e-mail screen.
        assertTrue(app.waitForNextScreen(3000) instanceof PcEmailActivity);
        // run(1000) lets the panel's reply fill the fields before they are read.
        app.run(1000);
        assertEquals("smtp.example.com", ((EditText) app.view("et_smip_address")).getText().toString());
        assertEquals("ann@example.com", ((EditText) app.view("et_receiver_mail")).getText().toString());

        app.type("et_receiver_mail", "bob@example.com");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("Operation succeeded", app.lastToast());
        assertEquals("bob@example.com", new String(panel.param(54)));
        // Parameter 49 was never edited; it must still hold the read value after the save rewrites
        // the section.
        assertEquals("smtp.example.com", new String(panel.param(49)));
    }

    @Test
    public void twoReceiversReadAgainOnARefreshAreWrittenBackOnce() throws Exception {
        // This overrides setUp's single receiver before the menu opens, so the first read already
        // sees two.
        panel.setParam(54, "ann@example.com,bob@example.com".getBytes());
        openMenu();
        app.click("btn_email");
        assertTrue(app.waitForNextScreen(3000) instanceof PcEmailActivity);
        app.run(1000);
        // Pulling bsv reads the settings a second time; the check below requires each receiver to
        // appear only once after that second read.
        app.pull("bsv");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("ann@example.com,bob@example.com", new String(panel.param(54)));
    }

    @Test
    public void aNewPanelsPhoneCentreAndReceivingPhonesSaveItsFactoryValues() throws Exception {
        openMenu();
        // openFrom opens the screen behind the menu's button; nothing is edited, so only the
        // screen's starting values are saved.
        app.openFrom("btn_phone_center");
        app.click("btn_setting");
        app.run(1000);
        assertEquals("Operation succeeded", app.newToast());
        // Parameter 22 holds 100 after the phone-centre screen is saved untouched.
        assertEquals(100, panel.param(22)[0]);
        app.clickBack();
        app.openFrom("btn_receiver");
        app.click("btn_setting");
        app.run(1000);
        assertEquals("Operation succeeded", app.newToast());
        // 0x40 is parameter 64, which must be 0 after the receiving-phones screen is saved
        // untouched.
        assertEquals(0, panel.param(0x40)[0]);
    }
}
