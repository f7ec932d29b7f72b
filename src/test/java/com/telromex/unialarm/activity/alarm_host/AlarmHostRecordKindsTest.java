/*
 * Adds an intrusion alarm record for host 10000009 on the server and makes an operation by arming
 * from the device list. It then opens the alarm records screen, goes back, and opens the operation
 * records screen. Each list must hold only its own kind of record.
 */
package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's alarm records and operation records, each in its own list. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostRecordKindsTest {
    private BoundHost host;

    @Before
    public void setUp() throws Exception {
        host = new BoundHost().start("10000009");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theAlarmsAndTheUsersOperationsAreListedApart() throws Exception {
        host.server.addRecord("10000009", "2", "Intrusion alarm", "003");
        // Arming through the app is what produces the "Armed away" entry the operation list must
        // show.
        host.app.click("btn_defence");
        host.app.run(1500);

        host.open("btn_msg", "btn_alarm_record");
        host.app.run(1000);
        String alarms = host.app.screen();
        host.app.click("btn_back");
        host.app.run(1000);
        // Going back from the alarm records leaves the screen that holds the operation records
        // button.
        host.open("btn_option_record");
        host.app.run(1000);
        String operations = host.app.screen();

        assertTrue(alarms, alarms.contains("Intrusion alarm"));
        assertFalse(alarms, alarms.contains("Armed away"));
        assertTrue(operations, operations.contains("Armed away"));
        assertFalse(operations, operations.contains("Intrusion alarm"));
    }
}
