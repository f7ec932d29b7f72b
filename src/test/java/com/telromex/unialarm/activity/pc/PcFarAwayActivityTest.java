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

/** A panel found on the LAN and its settings screen (PcFarAwayActivity). */
@RunWith(RobolectricTestRunner.class)
public class PcFarAwayActivityTest {
    private AppDriver app;
    private Panel panel;
    /** The panel's status bits: 0x01 armed away, 0x02 armed at home, 0x10 alarm sound, 0x20 linkage. */
    private int status = 0x10;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        panel = new Panel("12345678901234", "Shop", "127.0.0.1") {
            @Override
            protected void answer(byte[] m) throws Exception {
                int code = m[11] & 0xff;
                if (m[1] == 0x10 && code == 23) {
                    // result 0, one parameter: 0x01, two bytes, the status bits in the second
                    reply(m, false, (byte) 0, (byte) 1, (byte) 0x01, (byte) 2, (byte) 0, (byte) status);
                } else if (m[1] == 0x20) {
                    if (code == 0x12) {
                        status = (status & ~0x01) | 0x02;
                    } else if (code == 0x13) {
                        status = (status & ~0x02) | 0x01;
                    } else if (code == 0x14) {
                        status &= ~0x03;
                    }
                    reply(m, false, (byte) 0, (byte) 0);
                }
            }
        };
    }

    @After
    public void tearDown() {
        panel.close();
    }

    @Test
    public void aPanelFoundOnTheLanShowsItsSwitchesAndArmsAway() throws Exception {
        app.open(SearchActivity.class, new Intent());
        app.run(6000);
        ListView list = (ListView) app.view("lv");
        shadowOf(list).populateItems();
        assertTrue(app.screen(), app.screen().contains("#tv_device_name \"Shop\""));
        list.getChildAt(0).findViewById(R.id.btn_setting_edit).performClick();
        assertTrue(app.waitForNextScreen(3000) instanceof PcFarAwayActivity);
        app.run(1000);
        assertEquals(R.drawable.setting_status_on, shadowOf(((ImageView) app.view("iv_alarm_sound_switch")).getDrawable()).getCreatedFromResId());

        app.click("btn_out_defence");
        app.run(1500);
        assertEquals("Operation succeeded", app.lastToast());
        assertEquals(0x01, status & 0x03);
    }
}
