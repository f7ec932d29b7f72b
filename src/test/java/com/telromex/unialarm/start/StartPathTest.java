/*
 * Walks the app's entry screens with AppDriver against a fresh AppServer for each test. It covers
 * the launcher's welcome-to-login hand-off, registration with the verification code the server
 * recorded, sign-in with a right and a wrong password, and a bound host appearing in the device
 * list. setUp starts the server, points the app at it and grants permissions before any screen
 * opens. Each test uses its own phone number.
 */
package com.telromex.unialarm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.activity.LoginActivity;
import com.telromex.unialarm.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/** The start path: welcome, register, sign in and the device list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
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
    public void theLauncherLeadsThroughWelcomeToLogin() throws Exception {
        assertTrue(app.launch() instanceof WelcomeActivity);
        // The welcome screen moves on by itself without input; up to 30000 ms is allowed for that.
        assertTrue(app.waitForNextScreen(30000) instanceof LoginActivity);
    }

    @Test
    public void aNewAccountIsRegisteredWithTheCodeTheServerSent() throws Exception {
        app.open(LoginActivity.class, new Intent());
        app.click("btn_regist");
        // Waits for the registration screen that btn_regist opens.
        app.waitForNextScreen(5000);
        app.type("et_phone", "13800138000");
        app.click("btn_code");
        app.run(1000);
        // lastCode returns the code the server recorded for this number once btn_code asked for
        // it; the run(1000) above gives that request time to finish.
        app.type("et_code", server.lastCode("13800138000"));
        app.type("et_pass", "secret123");
        app.type("et_pass_2", "secret123");
        app.click("res_btn");

        // back on the login screen with the new account filled in
        assertTrue(app.waitForNextScreen(5000) instanceof LoginActivity);
        // app.screen() lists views as #id "text", so this matches the user field prefilled with
        // the new number.
        assertTrue(app.screen(), app.screen().contains("#et_user \"13800138000\""));
    }

    @Test
    public void aRegisteredAccountSignsInToTheMainTabs() throws Exception {
        app.register(server, "13800138003", "secret123");

        assertTrue(app.signIn("13800138003", "secret123") instanceof MainActivity);
        String screen = app.screen();
        // The three tab captions must be shown, and empty_view must appear because the new account
        // has no device bound yet.
        assertTrue(screen, screen.contains("\"Devices\"") && screen.contains("\"Messages\"") && screen.contains("\"Me\""));
        assertTrue(screen, screen.contains("#empty_view"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        app.register(server, "13800138001", "secret123");

        assertTrue(app.signIn("13800138001", "wrong-pass") instanceof LoginActivity);
        // The account is registered, so the refusal can only come from the password; the app stays
        // on LoginActivity and shows this toast.
        assertEquals("Wrong password", app.lastToast());
    }

    @Test
    public void theDeviceListShowsABoundDevice() throws Exception {
        app.registerAndSignIn(server, "13800138002", "secret123");
        app.bindHost("10000009");

        // what the add screens send once a device is bound
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        // Gives the broadcast's receiver time to reload the list before the screen is read.
        app.run(2000);

        assertTrue(app.screen(), app.screen().contains("\"10000009\""));
    }
}
