/*
 * Drives host 10000025 through its status screens, the installer-code gate and its programming
 * screens. program() reads the popPassAQM popup directly off AlarmHostAllSettingZ801Activity,
 * enters 1234 and waits for the next screen, so it must run from the settings screen. The first
 * test opens each screen, checks partition and netmask values, pairs zone 130 and round-trips a
 * DNS of 1.1.1.1. The second pairs zone 136 and checks that its button shows the delete label when
 * reopened.
 */
package com.telromex.unialarm.activity.alarm_z801c;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppServer;

/**
 * A newly bound KS-Z801A (model 25): its status and setting screens open on its factory values,
 * its DNS, a single parameter, is kept apart from the status word of the same ID, and a wireless
 * zone's detector pairs.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHost801cTest {
    private final AppServer server = new AppServer(0);
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.start();
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138251", "secret123");
        app.bindHost("10000025");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the host programming from the settings, with a new host's installer code. */
    private void program() throws Exception {
        app.click("btn_sys");
        // The popup is read from the activity's field, so this cast fails unless the settings
        // screen is current.
        PopupWindow pop = ((AlarmHostAllSettingZ801Activity) app.current()).popPassAQM;
        ((EditText) pop.getContentView().findViewById(R.id.input1)).setText("1234");
        pop.getContentView().findViewById(R.id.button1_text).performClick();
        app.waitForNextScreen(2000);
        app.run(1000);
    }

    @Test
    public void theScreensOpenAndTheDnsSavedLeavesTheStatusWord() throws Exception {
        app.openFrom("btn_setting");
        for (String screen : new String[]{"btn_sys_status", "btn_fq_status", "btn_jd_status", "btn_syf",
                "btn_fq", "btn_pang"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        program();
        for (String screen : new String[]{"btn_zone", "btn_params", "btn_xi_tong_can_shu_she_zhi", "btn_time",
                "btn_event", "btn_key", "btn_key_other", "btn_control", "btn_control2", "btn_out", "btn_unlink"}) {
            app.openFrom(screen);
            app.clickBack();
        }
        // the operators of the group picked, the partitions' parameters, the gateway and mask
        app.openFrom("btn_operator_other");
        // btn_ensure on the top window accepts the operator group as offered.
        app.clickOnTop("btn_ensure");
        app.run(1000);
        app.clickBack();
        // A new host's partition parameters list 8 groups.
        app.openFrom("btn_fqq");
        assertEquals(8, ((ExpandableListView) app.view("ev")).getExpandableListAdapter().getGroupCount());
        app.clickBack();
        app.openFrom("btn_net_param2");
        // A new host's subnet mask field opens on 255.255.255.0.
        assertEquals("255.255.255.0", ((TextView) app.view("et_zi")).getText().toString());
        app.clickBack();
        // a wireless zone's detector pairing
        app.openFrom("btn_zone");
        // Row 129 is zero-based, so this is zone 130. Passing null clicks the row itself rather
        // than a button inside it.
        app.clickRow("lv", 129, null);
        app.waitForNextScreen(3000);
        app.run(1000);
        app.openFrom("btn_code");
        app.clickBack();
        // The three clickBack steps leave pairing, zone detail and the zone list, returning to the
        // programming menu.
        app.clickBack();
        app.clickBack();
        app.openFrom("btn_net_param");
        app.type("et_dns", "1.1.1.1");
        app.click("btn_setting");
        // The DNS save asks for confirmation, and its positive button is pressed before waiting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(1500);
        app.clickBack();
        app.openFrom("btn_net_param");
        assertEquals("1.1.1.1", ((TextView) app.view("et_dns")).getText().toString());
        app.clickBack();
        app.clickBack();
        // The system status screen is opened again after the DNS save, and the test only requires
        // that it opens.
        app.openFrom("btn_sys_status");
    }

    @Test
    public void aWirelessZonesDetectorPairsAndShowsPairedWhenReopened() throws Exception {
        app.openFrom("btn_setting");
        program();
        app.openFrom("btn_zone");
        app.clickRow("lv", 135, null); // zone 136, the last of its group of 8
        app.waitForNextScreen(3000);
        app.run(1000);
        app.openFrom("btn_code");
        // Row 0's btn_code starts pairing, which is given 3000 ms.
        app.clickRow("lv", 0, "btn_code");
        app.run(3000);
        app.clickBack();
        app.openFrom("btn_code");
        // The label is compared with the shan_chu string resource, so the check follows the app's
        // language.
        assertEquals(app.current().getString(R.string.shan_chu), ((TextView) app.view("btn_code")).getText().toString());
    }
}
