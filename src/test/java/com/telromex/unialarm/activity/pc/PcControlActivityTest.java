/*
 * Each test starts at the panel menu, opened with a SearchDevice for the local PcPanel, and enters
 * a pairing list. Pairing follows one order: click a row's code button, have the panel report a
 * press, and see success. Reopening the list must then show that row's button as Delete.
 * panel.item reads back what the panel stored: the remote under 32 and entry 1, and the detector
 * of zone list row 9 under 33 and entry 10.
 */
package com.telromex.unialarm.activity.pc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

/** Pairing at the panel: a remote (PcControlActivity) and a wireless zone's detector (PcAlarmHostStudyActivity). */
@RunWith(RobolectricTestRunner.class)
public class PcControlActivityTest {
    private AppDriver app;
    private PcPanel panel;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        panel = new PcPanel(RuntimeEnvironment.getApplication(), "12345678901234", "Shop", "127.0.0.1");
        SearchDevice device = new SearchDevice();
        device.setDeviceNo("12345678901234");
        device.setDeviceName("Shop");
        device.setDeviceType("0");
        device.setIpFlag("127.0.0.1");
        // the panel's menu, as PcFarAwayActivity's system settings button opens it
        app.open(PcActivity.class, new Intent().putExtra("data", device));
    }

    @After
    public void tearDown() {
        panel.close();
    }

    /** The text of row n's pair/delete button. */
    private String codeButton(int n) {
        ListView list = (ListView) app.view("lv");
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(n).findViewById(R.id.btn_code)).getText().toString();
    }

    @Test
    public void aRemoteIsPairedWhenPressedAndDeleted() throws Exception {
        app.openFrom("btn_control");
        app.clickRow("lv", 0, "btn_code");
        app.run(500);
        assertEquals("Pairing...", app.newToast());
        // Simulates the button press at the panel that the pairing waits for; the assert requires
        // it to report true.
        assertTrue(panel.press());
        app.run(500);
        assertEquals("Operation succeeded", app.newToast());
        // Leaving and reopening the list means the button text is read from a freshly built list.
        app.clickBack();
        app.openFrom("btn_control");
        assertEquals("Delete", codeButton(0));

        app.clickRow("lv", 0, "btn_code");
        // Confirms the delete dialog.
        app.clickOnTop("button1");
        app.run(500);
        assertEquals("Operation succeeded", app.newToast());
        // Deleting the remote in row 0 clears its stored value to 0.
        assertArrayEquals(new byte[]{0}, panel.item(32, 1, 1));
    }

    @Test
    public void aWirelessZonesDetectorIsPairedWhenPressed() throws Exception {
        app.openFrom("btn_zone");
        // A null child view clicks row 9 itself, opening that zone's detail; the final assert
        // shows it as entry 10.
        app.clickRow("lv", 9, null);
        app.waitForNextScreen(3000);
        app.openFrom("btn_code");
        app.clickRow("lv", 1, "btn_code");
        app.run(500);
        assertTrue(panel.press());
        app.run(500);
        app.clickBack();
        app.openFrom("btn_code");
        assertEquals("Delete", codeButton(1));
        // The detector paired from row 1 is stored for entry 10 with value 2.
        assertArrayEquals(new byte[]{2}, panel.item(33, 10, 1));
    }
}
