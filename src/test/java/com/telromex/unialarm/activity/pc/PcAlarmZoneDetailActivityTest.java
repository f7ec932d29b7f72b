package com.telromex.unialarm.activity.pc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PcPanel;

/** A zone's attributes read and written item by item (code 9 on 0x8014 and 0x8013). */
@RunWith(RobolectricTestRunner.class)
public class PcAlarmZoneDetailActivityTest {
    private AppDriver app;
    private PcPanel panel;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        // The number, name and address here must match the SearchDevice built in the test, or the
        // screens would not reach this panel.
        panel = new PcPanel(RuntimeEnvironment.getApplication(), "12345678901234", "Shop", "127.0.0.1");
        // zone 3's attributes (code 9, kind 1) by item: 3 bypass allowed, 8 its name, 10 return time
        panel.setItem(1, 3, 3, new byte[]{1});
        panel.setItem(1, 3, 8, "Back door".getBytes());
        panel.setItem(1, 3, 10, new byte[]{1});
    }

    @After
    public void tearDown() {
        panel.close();
    }

    @Test
    public void aZonesAttributesAreShownAndItsRelayOutputIsTurnedOn() throws Exception {
        SearchDevice device = new SearchDevice();
        device.setDeviceNo("12345678901234");
        device.setDeviceName("Shop");
        device.setDeviceType("0");
        device.setIpFlag("127.0.0.1");
        // as the panel's menu (PcActivity) opens its zones
        app.open(PcAlarmZoneActivity.class, new Intent().putExtra("device", device));
        ListView zones = (ListView) app.view("lv");
        shadowOf(zones).populateItems();
        // Position 3 opens the zone seeded as 3 in setUp, as the name shown next confirms.
        shadowOf(zones).performItemClick(3);
        assertTrue(app.waitForNextScreen(3000) instanceof PcAlarmZoneDetailActivity);
        app.run(1000);
        assertEquals("Back door", ((EditText) app.view("et")).getText().toString());
        // Item 3 set to 1 shows as the bypass switch turned on.
        assertEquals(R.drawable.setting_status_on, shadowOf(((ImageView) app.view("btn_yun_xu_pang_lu")).getDrawable()).getCreatedFromResId());

        // Switches the relay output, stored as item 6, before saving.
        app.click("btn_ji_dian_qi_shu_chu");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("Operation succeeded", app.lastToast());
        // Item 6 now reads 1, and the items not touched in the UI keep their seeded values.
        assertArrayEquals(new byte[]{1}, panel.item(1, 3, 6));
        assertArrayEquals(new byte[]{1}, panel.item(1, 3, 3));
        assertEquals("Back door", new String(panel.item(1, 3, 8)));
    }
}
