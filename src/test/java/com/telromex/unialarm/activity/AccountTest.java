/*
 * End-to-end tests of the account screens against an AppServer running in the test process. setUp
 * starts a new server for each test, points a fresh AppDriver at it and grants permissions;
 * tearDown stops the server. The driver types into and clicks views by id, and waitForNextScreen
 * and run give the app's requests and screen changes time to complete. Server-side results are
 * checked by posting requests through the driver, or, for the reset code, by asking the server
 * which code it sent.
 */
package com.telromex.unialarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.start.AppDriver;
import com.telromex.unialarm.utils.SharePreferenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** The account's jobs: forgotten and changed password, the user's info, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndTheNewOneSignsIn() throws Exception {
        app.register(server, "13800138010", "secret123");
        app.click("btn_forget");
        assertTrue(app.waitForNextScreen(5000) instanceof PhoneForgetActivity);
        app.type("et_phone", "13800138010");
        app.click("btn_code");
        app.run(1000);
        // The code is read from the server, so the reset uses exactly the code that was sent to
        // this number.
        app.type("et_code", server.lastCode("13800138010"));
        app.type("et_pass", "newpass456");
        app.type("et_pass_2", "newpass456");
        app.click("res_btn");
        assertTrue(app.waitForNextScreen(5000) instanceof LoginActivity);

        // Only a successful sign-in with the new password proves that the reset changed the stored
        // one.
        assertTrue(app.signIn("13800138010", "newpass456") instanceof MainActivity);
    }

    @Test
    public void aChangedPasswordSignsInAndAWrongOldOneIsRefused() throws Exception {
        app.registerAndSignIn(server, "13800138011", "secret123");
        app.clickText("Me");
        app.click("btn_update_pass_word");
        assertTrue(app.waitForNextScreen(5000) instanceof UpdatePassWordActivity);

        app.type("et_old_psd", "not-mine");
        app.type("et_psd", "newpass456");
        app.type("et_two_psd", "newpass456");
        app.click("btn_update");
        app.run(1000);
        // The server refuses the wrong old password, the refusal shows as a toast, and the screen
        // stays open for another try.
        assertEquals("Wrong password", app.lastToast());
        assertTrue(app.current() instanceof UpdatePassWordActivity);

        // Only the old-password field is retyped; both new-password fields keep their earlier
        // text.
        app.type("et_old_psd", "secret123");
        app.click("btn_update");
        // the login ends: the app returns to the login screen
        assertTrue(app.waitForNextScreen(5000) instanceof MainActivity);
        assertTrue(app.waitForNextScreen(5000) instanceof LoginActivity);
        assertTrue(app.signIn("13800138011", "newpass456") instanceof MainActivity);
    }

    @Test
    public void theUserInfoShowsTheAccountAndKeepsANewNickName() throws Exception {
        app.registerAndSignIn(server, "13800138012", "secret123");
        app.clickText("Me");
        app.click("btn_user_info");
        Activity info = app.waitForNextScreen(5000);
        assertTrue(info instanceof ModifyUserInfoActivity);
        app.run(1000);
        // The phone field is filled from the server's user info, which the run above waited for.
        assertEquals("13800138012", ((TextView) app.view("tv_phone")).getText().toString());

        app.click("btn_nick");
        Activity input = app.waitForNextScreen(3000);
        app.type("et", "Front door");
        app.click("btn_setting");
        app.run(500);
        // the driver returns to the screen below without its result: hand it over
        shadowOf(info).receiveResult(new Intent(info, input.getClass()), Activity.RESULT_OK,
                shadowOf(input).getResultIntent());
        app.click("btn_mail");
        input = app.waitForNextScreen(3000);
        app.type("et", "me@example.com");
        app.click("btn_setting");
        app.run(500);
        shadowOf(info).receiveResult(new Intent(info, input.getClass()), Activity.RESULT_OK,
                shadowOf(input).getResultIntent());
        // Here btn_setting is the info screen's save button, which sends both changes; the asserts
        // below read them back from the server.
        app.click("btn_setting");
        app.run(1000);

        assertEquals("Front door", app.post("users?", "getUserInfo", null).getJSONObject("data").getString("nickName"));
        assertEquals("me@example.com", app.post("users?", "getUserInfo", null).getJSONObject("data").getString("email"));
        app.click("btn_back");
        app.run(1000);
        // The screen dump is used as the failure message, so a missing name shows what the Me tab
        // actually held.
        assertTrue(app.screen(), app.screen().contains("#tv_user_name \"Front door\""));
    }

    @Test
    public void aPickedAndCroppedPhotoIsTheAvatarOnTheMeTab() throws Exception {
        app.registerAndSignIn(server, "13800138013", "secret123");
        app.clickText("Me");
        app.click("btn_user_info");
        app.waitForNextScreen(5000);
        app.run(1000);
        app.click("iv_head");
        app.run(300);
        // the gallery gives a picture, the crop app cuts it to the size asked
        com.telromex.unialarm.start.WorldSteps.photoPicked(app);
        app.click("btn_setting");
        app.run(1000);
        assertEquals("Operation succeeded", app.lastToast());

        app.click("btn_back");
        app.run(1000);
        android.graphics.drawable.Drawable avatar = ((android.widget.ImageView) app.view("iv")).getDrawable();
        assertTrue(avatar instanceof android.graphics.drawable.BitmapDrawable);
        // The avatar's width must equal CropParams.DEFAULT_OUTPUT, so the bitmap shown is the
        // cropped output and not the picked picture.
        assertEquals(com.telromex.unialarm.utils.camera.CropParams.DEFAULT_OUTPUT,
                ((android.graphics.drawable.BitmapDrawable) avatar).getBitmap().getWidth());
    }

    @Test
    public void signingOutInTheSettingsEndsTheLoginAndReturnsToLogin() throws Exception {
        app.registerAndSignIn(server, "13800138013", "secret123");
        // The login record is saved as JSON before signing out so it can be put back afterwards.
        String login = JSON.toJSONString(SharePreferenceData.getLoginDate(app.current()));
        app.clickText("Me");
        app.click("btn_setting");
        assertTrue(app.waitForNextScreen(5000) instanceof SystemSettingActivity);
        app.click("btn_out_login");
        // button1 is Android's id for an alert dialog's positive button; pressing it confirms
        // signing out.
        app.clickOnTop("button1");

        app.run(2000);
        assertTrue(app.current() instanceof LoginActivity);
        // the token of that login is no longer taken
        SharePreferenceData.saveLoginDate(app.current(), login);
        assertEquals(AppServer.TOKEN_ENDED, app.post("devices?", "deviceList", null).getString("code"));
    }

    @Test
    public void aSignInThatCannotReachTheServerLeavesTheLoginScreenFree() throws Exception {
        app.register(server, "13800138014", "secret123");
        // The server is stopped after registering, so the sign-in request cannot connect.
        server.stop();
        app.type("et_user", "13800138014");
        app.type("et_pass", "secret123");
        app.click("btn_login");
        app.run(5000);

        assertTrue(app.current() instanceof LoginActivity);
        // Exactly one window must remain, meaning no progress dialog or other window is left open
        // after the failure; the dump of screen and windows serves as the failure message.
        assertEquals(app.screenAndWindows(), 1, app.windows().size());
    }
}
