package com.telromex.unialarm.activity;

import static org.junit.Assert.assertTrue;

import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import standin.AppServer;

/** The language chosen in the settings: the app restarts and its screens show that language's texts. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingLanguageTest {
    /**
     * Captured at construction so tearDown can restore the JVM default locale, which the language
     * switch changes.
     */
    private final Locale locale = Locale.getDefault();
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138025", "secret123");
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void choosingChineseShowsTheChineseTexts() throws Exception {
        // Gives the device tab a row, so a host's system screen can be checked in Chinese at the
        // end.
        app.bindHost("10000009");
        app.clickText("Me");
        app.click("btn_setting");
        assertTrue(app.waitForNextScreen(5000) instanceof SystemSettingActivity);
        app.click("btn_language");

        // the language list is a popup over the settings screen, and a dialog asks to confirm
        app.clickOnTop("btn_chinese");
        // The dialog's text is checked before it is accepted. It is read from screenAndWindows,
        // which includes the windows over the screen.
        assertTrue(app.screenAndWindows(), app.screenAndWindows().contains("#message \"Switch the language?\""));
        app.clickOnTop("button1");

        // the app starts again from its welcome screen and goes on to the signed-in main screen
        while (!(app.waitForNextScreen(10000) instanceof MainActivity)) {
            // Every screen before the main one must be the welcome screen, or the restart took
            // another path.
            assertTrue(app.screen(), app.current() instanceof WelcomeActivity);
        }
        app.run(1000);
        assertTrue(app.screen(), app.screen().contains("\"我的\""));
        app.clickText("我的");
        // a row written in the Me tab's layout
        assertTrue(app.screen(), app.screen().contains("#btn_my_share \"我分享的设备\""));
        app.click("btn_setting");
        app.waitForNextScreen(5000);
        assertTrue(app.screen(), app.screen().contains("#tv_language \"中文\""));
        app.clickBack();

        // a label written in a host's system screen
        app.clickText("设备");
        // Opens the settings of the first host in the list.
        app.clickRow("lv", 0, "btn_setting");
        app.waitForNextScreen(5000);
        app.openFrom("btn_sys");
        assertTrue(app.screen(), app.screen().contains("#btn_zone \"防区\""));
    }
}
