/*
 * Robolectric tests of the app's update check, run against a local AppServer through AppDriver.
 * setUp starts the server, points the driver at it, grants permissions and lets the app's services
 * start; tearDown stops the server. Each test publishes a version (or none) on the server,
 * launches the app and then checks what the app did: the broadcasts the shadow application
 * recorded, the prompt window, the next screen, the activities it started and the files it wrote
 * to external storage.
 */
package com.telromex.unialarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.LoginActivity;
import com.telromex.unialarm.activity.WelcomeActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** The update check that MService runs when the welcome screen sends "start_dwon_apk". */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private AppServer server;
    private AppDriver app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed here, and the tests read getPort afterwards to build the download URL,
        // so they take the port from the server rather than fixing one.
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        // the services that the application starts come up before its first screen, as on a device
        app.run(100);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withNoNewerVersionTheCheckEndsAndTheAppGoesOnToLogin() throws Exception {
        assertTrue(app.launch() instanceof WelcomeActivity);

        // With no version published, the next screen must be the login screen within 30 s, and the
        // Pass_update broadcast must have gone out with no isNeedUpdate.
        assertTrue(app.waitForNextScreen(30000) instanceof LoginActivity);
        assertTrue("the check ended with no update", sent("com.telromex.unialarm.Pass_update"));
        assertTrue(!sent("com.telromex.unialarm.isNeedUpdate"));
    }

    @Test
    public void aNewerVersionHoldsTheWelcomeScreenUntilTheUserPutsItOff() throws Exception {
        // the version this build carries (the manifest names none yet)
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0";
        // The published 2.0 is newer than the 1.0 set just above, so the check should find an
        // update.
        server.publishVersion("2.0", "http://127.0.0.1:" + server.getPort() + "/app/unialarm-2.0.apk");

        app.launch();
        app.run(3000);

        assertTrue(sent("com.telromex.unialarm.isNeedUpdate"));
        View prompt = updatePrompt();
        assertNotNull("the update prompt shows", prompt);
        // While the prompt is open, the screen reached after up to 20 s is still the welcome
        // screen.
        assertTrue(app.waitForNextScreen(20000) instanceof WelcomeActivity);

        // The cancel button is what releases the welcome screen to go on to login.
        prompt.findViewById(R.id.btn_cannel).performClick();
        assertTrue(app.waitForNextScreen(10000) instanceof LoginActivity);
    }

    @Test
    public void aNewerVersionInThreePartsIsOfferedToo() throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0";
        // 1.0.1 against 1.0: the extra third part alone must count as newer.
        server.publishVersion("1.0.1", "http://127.0.0.1:" + server.getPort() + "/app/unialarm-1.0.1.apk");

        app.launch();
        app.run(3000);

        assertTrue(sent("com.telromex.unialarm.isNeedUpdate"));
    }

    @Test
    public void okOnThePromptDownloadsThePublishedFileAndOffersItsInstall() throws Exception {
        // UpdateHelper keeps the storage path it saw when first loaded (a device has one); each
        // test here has its own, so the phone's storage is put where UpdateHelper saw it
        java.lang.reflect.Field path = com.telromex.update.UpdateHelper.class.getDeclaredField("PATH");
        path.setAccessible(true);
        // External storage is moved to the path UpdateHelper holds in its static field, so the
        // file it writes can be read back from getExternalStorageDirectory.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get((String) path.get(null)));
        byte[] apk = new byte[100000];
        // The fixed seed 21 gives the same 100000 bytes on every run, and these are compared byte
        // for byte at the end.
        new java.util.Random(21).nextBytes(apk);
        server.publishApk("2.0", apk);
        app.launch();
        app.run(3000);
        updatePrompt().findViewById(R.id.btn_sure).performClick();

        Intent install = null;
        // At most 100 rounds: each advances the main looper by 100 ms and sleeps 20 ms of real
        // time so the download can progress, then takes the next started activity and keeps the
        // first ACTION_VIEW one.
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            Intent started = shadowOf(context).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install = started;
            }
        }
        assertNotNull("the install is offered", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the file the installer gets, kept on the external storage by version
        assertEquals("/update/2.0/2.0.apk", install.getData().getPath());
        assertTrue("the file is the published one", java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(
                new java.io.File(android.os.Environment.getExternalStorageDirectory(), "2.0/2.0.apk").toPath())));
    }

    @Test
    public void okOnTheMeTabsUpdatePopupDownloadsAndOffersTheInstall() throws Exception {
        java.lang.reflect.Field path = com.telromex.update.UpdateHelper.class.getDeclaredField("PATH");
        path.setAccessible(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get((String) path.get(null)));
        // A distinct phone number per test gives each test its own account on the server.
        app.registerAndSignIn(server, "13800138025", "secret123");
        server.publishApk("2.0", new byte[50000]);
        app.clickText("Me");
        app.run(1000);
        app.click("btn_check_udpate");
        app.run(2000);
        // the popup that the update service puts on the screen: OK, as the user taps it
        app.clickOnTop("btn_sure");
        // Up to 50 rounds of 200 ms wait for the file to appear, and a further second follows so
        // the full length is written before it is checked.
        for (int i = 0; i < 50 && !new java.io.File(android.os.Environment.getExternalStorageDirectory(), "2.0/2.0.apk").exists(); i++) {
            app.run(200);
        }
        app.run(1000);
        assertEquals(50000, new java.io.File(android.os.Environment.getExternalStorageDirectory(), "2.0/2.0.apk").length());
    }

    @Test
    public void aVersionThatLeadsOutOfTheStorageIsNotDownloaded() throws Exception {
        // This test leaves the storage directory as it is, and its parent is what the check at the
        // end looks in.
        java.io.File storage = android.os.Environment.getExternalStorageDirectory();
        app.registerAndSignIn(server, "13800138026", "secret123");
        // Resolved from the storage folder, the two ".." segments lead to storage's parent, then
        // "2.0", which is the folder that must not exist afterwards.
        server.publishApk("2/../../2.0", new byte[50000]);
        app.clickText("Me");
        app.run(1000);
        app.click("btn_check_udpate");
        app.run(2000);
        app.clickOnTop("btn_sure");
        app.run(3000);
        assertFalse("nothing is made beside the storage", new java.io.File(storage.getParentFile(), "2.0").exists());
    }

    private boolean sent(String action) {
        // Scans every broadcast recorded so far, in any order, and returns true on the first
        // intent with that action.
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The popup window that shows the update text, or null. */
    private View updatePrompt() {
        // Every window root is checked; only a shown one whose tv_content holds the update
        // prompt's string counts, so a hidden or different popup yields null.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            TextView content = root.findViewById(R.id.tv_content);
            if (content != null && root.isShown()
                    && context.getString(R.string.nin_hao_dang_qian_cheng_xu).contentEquals(content.getText())) {
                return root;
            }
        }
        return null;
    }
}
