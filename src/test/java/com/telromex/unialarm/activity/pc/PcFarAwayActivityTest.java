package com.telromex.unialarm.activity.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.SearchActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PcPanel;

/** A panel found on the LAN and its settings screen (PcFarAwayActivity). */
@RunWith(RobolectricTestRunner.class)
public class PcFarAwayActivityTest {
    private AppDriver app;
    private PcPanel panel;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        // a panel with its alarm sound on, disarmed
        panel = new PcPanel(RuntimeEnvironment.getApplication(), "12345678901234", "Shop", "127.0.0.1");
    }

    @After
    public void tearDown() {
        panel.close();
    }

    /** Opens the panel's settings screen from the LAN search's list. */
    private void openSettings() throws Exception {
        app.open(SearchActivity.class, new Intent());
        // Six seconds of main loop let the LAN search find the panel before the list is read.
        app.run(6000);
        ListView list = (ListView) app.view("lv");
        shadowOf(list).populateItems();
        // The screen dump must show the panel's name before its row is used, so a failed search
        // fails here and prints the dump.
        assertTrue(app.screen(), app.screen().contains("#tv_device_name \"Shop\""));
        list.getChildAt(0).findViewById(R.id.btn_setting_edit).performClick();
        assertTrue(app.waitForNextScreen(3000) instanceof PcFarAwayActivity);
        app.run(1000);
    }

    @Test
    public void aPanelFoundOnTheLanShowsItsSwitchesAndArmsAway() throws Exception {
        openSettings();
        assertEquals(R.drawable.setting_status_on, shadowOf(((ImageView) app.view("iv_alarm_sound_switch")).getDrawable()).getCreatedFromResId());

        app.click("btn_out_defence");
        app.run(1500);
        assertEquals("Operation succeeded", app.lastToast());
        // Masking with 0x03 keeps the sound and any other status bits out of the comparison.
        assertEquals(PcPanel.AWAY, panel.status() & 0x03);
    }

    @Test
    public void restartKeepsThePanelArmedAndAFactoryResetTurnsTheLinkageOff() throws Exception {
        openSettings();
        app.click("btn_out_defence");
        app.run(1500);
        // The restart is confirmed through the dialog, and the arming state must survive it.
        app.click("btn_reset");
        app.clickOnTop("button1");
        app.run(1500);
        assertEquals(PcPanel.AWAY, panel.status() & 0x03);

        // Turns alarm linkage on, so the reset has a change to undo.
        app.click("iv_alarm_linkage_switch");
        app.run(1500);
        app.click("btn_restore");
        app.clickOnTop("button1");
        app.run(1500);
        assertEquals("Operation succeeded", app.lastToast());
        // After the reset only the sound bit remains: the panel is disarmed with linkage off and
        // sound on.
        assertEquals(PcPanel.SOUND, panel.status());
    }
}
