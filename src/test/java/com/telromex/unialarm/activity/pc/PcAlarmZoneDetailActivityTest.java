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

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A zone's attributes read and written item by item (code 9 on 0x8014 and 0x8013). */
@RunWith(RobolectricTestRunner.class)
public class PcAlarmZoneDetailActivityTest {
    private AppDriver app;
    private Panel panel;
    /** Zone 3's attributes by item type: 3 bypass allowed, 6 relay output, 8 its name, 10 return time. */
    private final Map<Integer, byte[]> zone3 = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        for (int type = 1; type <= 11; type++) {
            zone3.put(type, new byte[]{0});
        }
        zone3.put(3, new byte[]{1});
        zone3.put(8, "Back door".getBytes());
        zone3.put(10, new byte[]{1});
        panel = new Panel("12345678901234", "Shop", "127.0.0.1") {
            @Override
            protected void answer(byte[] m) throws Exception {
                if (m[11] != 9) {
                    return;
                }
                int count = m[12];
                if (m[1] == 0x14) {
                    // a read: (1, zone, item) asked, each answered as 1, zone, item, length, value
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    data.write(0);
                    data.write(count);
                    for (int i = 0, at = 13; i < count; i++, at += 3) {
                        byte[] value = m[at + 1] == 3 ? zone3.get((int) m[at + 2]) : new byte[]{0};
                        data.write(m, at, 3);
                        data.write(value.length);
                        data.write(value);
                    }
                    reply(m, false, data.toByteArray());
                } else if (m[1] == 0x13) {
                    // a write: 1, zone, item, length, value each
                    for (int i = 0, at = 13; i < count; i++, at += 4 + m[at + 3]) {
                        if (m[at + 1] == 3) {
                            zone3.put((int) m[at + 2], Arrays.copyOfRange(m, at + 4, at + 4 + m[at + 3]));
                        }
                    }
                    reply(m, true, (byte) 0, (byte) 0, (byte) 0);
                }
            }
        };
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
        shadowOf(zones).performItemClick(3);
        assertTrue(app.waitForNextScreen(3000) instanceof PcAlarmZoneDetailActivity);
        app.run(1000);
        assertEquals("Back door", ((EditText) app.view("et")).getText().toString());
        assertEquals(R.drawable.setting_status_on, shadowOf(((ImageView) app.view("btn_yun_xu_pang_lu")).getDrawable()).getCreatedFromResId());

        app.click("btn_ji_dian_qi_shu_chu");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("Operation succeeded", app.lastToast());
        assertArrayEquals(new byte[]{1}, zone3.get(6));
        assertArrayEquals(new byte[]{1}, zone3.get(3));
        assertEquals("Back door", new String(zone3.get(8)));
    }
}
