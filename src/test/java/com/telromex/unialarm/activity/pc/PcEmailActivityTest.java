package com.telromex.unialarm.activity.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The panel's settings read and written by section (here the e-mail, section 3). */
@RunWith(RobolectricTestRunner.class)
public class PcEmailActivityTest {
    private AppDriver app;
    private Panel panel;
    /** The panel's e-mail settings by parameter id (48 the switch ... 54 the receivers). */
    private final Map<Integer, byte[]> email = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        email.put(48, new byte[]{1});
        email.put(49, "smtp.example.com".getBytes());
        email.put(54, "ann@example.com".getBytes());
        panel = new Panel("12345678901234", "Shop", "127.0.0.1") {
            @Override
            protected void answer(byte[] m) throws Exception {
                if (m[11] != 3) {
                    return;
                }
                int count = m[12];
                if (m[1] == 0x12) {
                    // a read: the ids asked for, each answered as id, length, value
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    data.write(0);
                    data.write(count);
                    for (int i = 0; i < count; i++) {
                        byte[] value = email.containsKey((int) m[13 + i]) ? email.get((int) m[13 + i]) : new byte[0];
                        data.write(m[13 + i]);
                        data.write(value.length);
                        data.write(value);
                    }
                    reply(m, false, data.toByteArray());
                } else if (m[1] == 0x11) {
                    // a write: id, length, value each
                    for (int i = 0, at = 13; i < count; i++, at += 2 + m[at + 1]) {
                        email.put((int) m[at], java.util.Arrays.copyOfRange(m, at + 2, at + 2 + m[at + 1]));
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
    public void theEmailSettingsAreReadFromThePanelAndAChangedReceiverIsWritten() throws Exception {
        SearchDevice device = new SearchDevice();
        device.setDeviceNo("12345678901234");
        device.setDeviceName("Shop");
        device.setDeviceType("0");
        device.setIpFlag("127.0.0.1");
        // as PcFarAwayActivity's system settings button opens the panel's menu
        app.open(PcActivity.class, new Intent().putExtra("data", device));
        app.click("btn_email");
        assertTrue(app.waitForNextScreen(3000) instanceof PcEmailActivity);
        app.run(1000);
        assertEquals("smtp.example.com", ((EditText) app.view("et_smip_address")).getText().toString());
        assertEquals("ann@example.com", ((EditText) app.view("et_receiver_mail")).getText().toString());

        app.type("et_receiver_mail", "bob@example.com");
        app.click("btn_setting");
        app.run(1000);

        assertEquals("Operation succeeded", app.lastToast());
        assertEquals("bob@example.com", new String(email.get(54)));
        assertEquals("smtp.example.com", new String(email.get(49)));
    }
}
