/*
 * Adds an intrusion alarm record for the fixture's host on the server. It then goes from the
 * device list's message button to the alarm records screen, whose dump must contain the record.
 * Because the record exists before the screens open, the list must fetch it from the server when
 * it loads.
 */
package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's records, read from the server from the device list's records button. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostRecordTest {
    private HostFixture host;

    @Before
    public void setUp() throws Exception {
        host = new HostFixture().start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theHostsAlarmRecordsOfTodayAreListed() throws Exception {
        host.server.addRecord(HostFixture.HOST_NO, "2", "Intrusion alarm", "003");
        host.app.click("btn_msg");
        host.app.waitForNextScreen(3000);
        host.app.click("btn_alarm_record");
        host.app.waitForNextScreen(3000);
        host.app.run(1500);

        String screen = host.app.screen();
        assertTrue(screen, screen.contains("Intrusion alarm"));
    }
}
