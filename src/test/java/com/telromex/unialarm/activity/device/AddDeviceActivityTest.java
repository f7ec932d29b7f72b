/*
 * Covers adding a camera from the add screen, which is opened after sign-in for each test. A typed
 * number and password are checked with the device, bound and listed on the main screen. A wrong
 * password is refused and binds nothing. A scanned code returns to the same add screen with both
 * fields filled.
 */
package com.telromex.unialarm.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.p2p.core.P2PHandler;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a camera: its number and password are checked with the device, then bound and listed. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {
    private CameraAccount account;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        account = new CameraAccount();
        app = account.app;
        account.signIn("13800138101");
        // as the device list's add menu opens it for a video device
        app.open(AddDeviceActivity.class, new Intent().putExtra("device_type", "1"));
        app.run(300);
    }

    @After
    public void tearDown() {
        // Stops the account after every test.
        account.stop();
    }

    @Test
    public void aCameraTypedInIsBoundAndListed() throws Exception {
        app.type("et_device", "31001");
        app.type("et_psd", "123456");
        app.click("btn_add");
        app.run(2000);

        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen(), app.screen().contains("\"31001\""));
        // The bound device keeps the device type 1 that the add screen was opened with.
        assertEquals("1", account.device("31001").getDeviceType());
    }

    @Test
    public void aWrongDevicePasswordIsRefusedAndNothingIsBound() throws Exception {
        // the camera's password is 123456 (the first contact gives it)
        P2PHandler.getInstance().checkPassword("31002", P2PHandler.getInstance().EntryPassword("123456"), 0);
        app.run(300);

        // The right password was checked first through the same P2PHandler, so the password typed
        // below differs from the one the camera holds.
        app.type("et_device", "31002");
        app.type("et_psd", "654321");
        app.click("btn_add");
        app.run(1000);

        assertEquals("Wrong password", app.lastToast());
        assertTrue(app.current() instanceof AddDeviceActivity);
        // No device is stored under 31002 after the refusal.
        assertNull(account.device("31002"));
    }

    @Test
    public void aScannedCodeFillsTheNumberAndPassword() throws Exception {
        // Kept so the test can check that the scan returns to this very instance and not to a new
        // add screen.
        Activity add = app.current();
        app.click("btn_right");
        app.run(300);
        Activity capture = app.current();
        assertTrue(capture instanceof CaptureActivity);
        // the decoder reads the camera's code "number;password"
        Message.obtain(((CaptureActivity) capture).getHandler(), R.id.decode_succeeded,
                new Result("31003;123456", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        // Posting decode_succeeded with a Result to the capture screen's handler delivers the
        // decoded text without any camera frame.
        app.run(300);

        assertTrue(app.current() == add);
        // The part before the semicolon fills et_device, and the part after it fills et_psd.
        assertEquals("31003", ((EditText) app.view("et_device")).getText().toString());
        assertEquals("123456", ((EditText) app.view("et_psd")).getText().toString());
    }
}
