/*
 * Opens zone 9's detector pairing screen on host 10000009 and pairs the first detector. Its button
 * must turn from Pair to Delete and still read Delete after the screen is reopened. The host
 * itself must then hold 1 for type 33, order 9, id 0.
 */
package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Learning a detector into a zone of the generic host. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostStudyTest {
    private BoundHost host;

    @Before
    public void setUp() throws Exception {
        host = new BoundHost().start("10000009");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private TextView firstDetector() {
        // The list's first laid-out child is the first detector row; its btn_code reads Pair or
        // Delete.
        return (TextView) ((ListView) host.app.view("lv")).getChildAt(0).findViewById(R.id.btn_code);
    }

    @Test
    public void aLearntDetectorIsStillLearntWhenTheScreenIsOpenedAgain() throws Exception {
        host.open("btn_setting", "btn_sys", "btn_zone");
        // zone 9, the first remote zone, on a newly bound host
        host.app.clickRow("lv", 8, null);
        host.app.waitForNextScreen(3000);
        host.app.run(1000);
        host.open("btn_code");
        assertEquals("Pair", firstDetector().getText().toString());

        firstDetector().performClick();
        // The 3000 ms run covers the pairing command and its reply.
        host.app.run(3000);
        assertEquals("Delete", firstDetector().getText().toString());
        host.app.click("btn_back");
        host.app.run(1000);
        host.open("btn_code");

        assertEquals("Delete", firstDetector().getText().toString());
        // hostValue queries the server, so this shows the pairing reached the host and not only
        // the screen.
        assertEquals("1", host.hostValue("33", "9", "0"));
    }
}
