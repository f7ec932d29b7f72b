/*
 * setUp signs in one account, registers a second through the same server calls the register screen
 * uses, binds a camera and opens the share screen from the camera's row. Each test then shares to
 * a phone number from that screen. The first test follows the share to the Me tab's share list and
 * cancels it, checking both the screen and the server's shareList. The second shares to an
 * unregistered number and expects a refusal.
 */
package com.telromex.unialarm.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing a camera with another account, listing the shares and ending one. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    private CameraAccount account;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        account = new CameraAccount();
        app = account.app;
        account.signIn("13800138201");
        // the friend's account, registered as the register screen does
        JSONObject friend = new JSONObject();
        friend.put("accountName", "13800138202");
        // checkCode makes the server issue a verification code, which lastCode then reads back for
        // the registration.
        app.post("users?", "checkCode", friend);
        friend.put("phoneNo", "13800138202");
        friend.put("password", "friend123");
        friend.put("verifyCode", account.server.lastCode("13800138202"));
        // Code "0" marks a successful registration; without it the share target would not exist.
        assertEquals("0", app.post("users?", "register", friend).getString("code"));
        account.bindCamera("32001", "123456");
        // the camera row's share button
        app.clickRow("lv", 0, "btn_share");
        assertTrue(app.waitForNextScreen(5000) instanceof ShareOptionActivity);
        app.run(300);
    }

    @After
    public void tearDown() {
        account.stop();
    }

    @Test
    public void aShareIsListedAndCanBeEnded() throws Exception {
        app.type("et_share_object", "13800138202");
        app.click("btn_sure");
        app.run(1000);
        assertEquals("Operation succeeded", app.lastToast());

        // Goes back to the main screen, where the Me tab's my-share entry lists what this account
        // shares.
        app.back();
        app.run(500);
        app.clickTextOnTop("Me");
        app.clickOnTop("btn_my_share");
        assertTrue(app.waitForNextScreen(5000) instanceof MyShareDeviceActivity);
        app.run(1000);
        String screen = app.screen();
        // Quoted values match whole texts in the screen dump, not parts of longer numbers.
        assertTrue(screen, screen.contains("\"13800138202\"") && screen.contains("\"32001\""));

        app.clickText("Cancel sharing");
        // button1 is the positive button of the confirmation dialog.
        app.clickOnTop("button1");
        app.run(1000);

        assertTrue(app.screen(), !app.screen().contains("\"13800138202\""));
        // The server must agree with the screen: this account's share list is now empty.
        assertEquals(0, app.post("devices?", "shareList", new JSONObject()).getJSONObject("data").getJSONArray("devices").size());
    }

    @Test
    public void sharingWithAnAccountThatDoesNotExistIsRefused() throws Exception {
        app.type("et_share_object", "13800138299");
        app.click("btn_sure");
        app.run(1000);

        assertEquals("The account does not exist", app.lastToast());
        // A refused share keeps the share screen open.
        assertTrue(app.current() instanceof ShareOptionActivity);
    }
}
