package com.telromex.unialarm.activity.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telromex.unialarm.activity.SearchActivity;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PcPanel;

/** The panel's network parameters (section 1): a new address moves the panel, and the LAN search finds it there. */
@RunWith(RobolectricTestRunner.class)
public class PcNetActivityTest {
    private AppDriver app;
    private PcPanel panel;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        panel = new PcPanel(RuntimeEnvironment.getApplication(), "12345678901234", "Shop", "127.0.0.1");
    }

    @After
    public void tearDown() {
        panel.close();
    }

    /** The panel found by the LAN search, its settings menu, then its network screen. */
    private void openNetScreen() throws Exception {
        app.open(SearchActivity.class, new Intent());
        // run(6000) gives the LAN search time to hear the panel before row 0 is used.
        app.run(6000);
        app.clickRow("lv", 0, "btn_setting_edit");
        app.waitForNextScreen(3000);
        app.openFrom("btn_sys");
        app.openFrom("btn_net_param");
    }

    @Test
    public void aNewAddressMovesThePanelAndTheSearchFindsItThere() throws Exception {
        openNetScreen();
        assertEquals("127.0.0.1", ((EditText) app.view("et_ip_main")).getText().toString());
        // 30 is the heartbeat value a new panel reports.
        assertEquals("30", ((EditText) app.view("et_heart_beat")).getText().toString());

        app.type("et_ip_main", "127.0.0.2");
        app.click("btn_setting");
        app.run(6000);

        // the network screen and the menu closed; the search ran again
        assertEquals("127.0.0.2", new String(panel.param(3)));
        assertTrue(app.current() instanceof PcFarAwayActivity);
        // Back from PcFarAwayActivity returns to the search list, which searched again; run(5000)
        // lets it finish before row 0 is read.
        app.clickBack();
        app.run(5000);
        SearchDevice found = (SearchDevice) ((ListView) app.view("lv")).getAdapter().getItem(0);
        assertEquals("127.0.0.2", found.getIpFlag());
    }

    @Test
    public void anEmptyIntervalIsRefusedAndTheScreenStays() throws Exception {
        openNetScreen();

        app.type("et_interval", "");
        app.click("btn_setting");
        app.run(2000);

        assertTrue(app.current() instanceof PcNetActivity);
        assertEquals("Operation failed", app.lastToast());
        // Parameter 3 keeps the old address, so a refused save writes nothing at all, not even the
        // fields that were valid.
        assertEquals("127.0.0.1", new String(panel.param(3)));
    }
}
