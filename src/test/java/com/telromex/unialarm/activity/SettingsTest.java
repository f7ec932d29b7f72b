/*
 * Signs a new account into the app through AppDriver against a local AppServer, opens the Me tab,
 * and then drives the settings and feedback screens by view id. One test adds an audio file to
 * MediaStore, picks it in the song list, and checks that it replaces "Default" as the alarm sound
 * once the user goes back. Another flips the alarm-message switch and reads the push switches back
 * from the server. A third sends feedback and finds it in the list. Each test starts its own
 * server and stops it afterwards.
 */
package com.telromex.unialarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.ListView;

import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.AppServer;

/** The Me tab's settings and feedback: the alarm sound, the push switches, sending feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose any free port.
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138020", "secret123");
        app.clickText("Me");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theChosenAlarmSoundIsKeptAndShownInTheSettings() throws Exception {
        // one audio file on the phone
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "doorbell.mp3");
        song.put(MediaStore.Audio.Media.TITLE, "doorbell");
        song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        // Inserted through the current activity's resolver before the settings screen opens, so
        // the song list can find the file.
        app.current().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        app.click("btn_setting");
        app.waitForNextScreen(5000);
        // Before any choice is made, the sound shows as Default.
        assertTrue(app.screen().contains("#tv_song_name \"Default\""));

        app.click("btn_song");
        assertTrue(app.waitForNextScreen(5000) instanceof SongListActivity);
        ListView list = (ListView) app.view("lv");
        // The list's rows are laid out by the shadow first, so that their texts appear in the
        // screen dump.
        shadowOf(list).populateItems();
        assertTrue(app.screen(), app.screen().contains("\"doorbell.mp3\""));
        // Clicks position 1; the check after going back shows that this row chose the inserted
        // file.
        shadowOf(list).performItemClick(1);
        app.click("btn_back");
        // Running half a second lets the return to the settings screen finish before it is
        // checked.
        app.run(500);

        assertTrue(app.current() instanceof SystemSettingActivity);
        assertTrue(app.screen(), app.screen().contains("#tv_song_name \"doorbell.mp3\""));
    }

    @Test
    public void turningAlarmMessagesOffIsKeptByTheServer() throws Exception {
        app.click("btn_setting");
        app.waitForNextScreen(5000);
        // A second's run lets the settings screen finish loading before the server is queried.
        app.run(1000);
        // Alarm pushes start switched on, reported by the server as the string "1".
        assertEquals("1", app.post("devices?", "getPushSwitch", Collections.emptyMap()).getJSONObject("data").getString("alarmPush"));

        app.click("btn_alarm_msg");
        app.run(1000);

        assertEquals("0", app.post("devices?", "getPushSwitch", Collections.emptyMap()).getJSONObject("data").getString("alarmPush"));
        // Only alarmPush changed; armPush still reads "1".
        assertEquals("1", app.post("devices?", "getPushSwitch", Collections.emptyMap()).getJSONObject("data").getString("armPush"));
    }

    @Test
    public void sentFeedbackIsListed() throws Exception {
        app.click("btn_feed_back");
        assertTrue(app.waitForNextScreen(5000) instanceof FeedBackActivity);
        app.type("et_send", "Thanks");
        app.click("btn_send");
        app.run(1000);

        // The toast shows that the server took the feedback before the list is checked.
        assertEquals("Operation succeeded", app.lastToast());
        shadowOf((ListView) app.view("lv")).populateItems();
        assertTrue(app.screen(), app.screen().contains("\"Thanks\""));
    }
}
