/*
 * Checks under Robolectric that ExitBroadcastReciever.onReceive finishes the activities registered
 * with AppManager, and leaves alone one that was added and then removed again.
 */
package com.landania.firefly;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitBroadcastRecieverTest {

    @Test
    public void theExitAlarmFinishesTheKeptActivitiesOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Activity kept = Robolectric.buildActivity(Activity.class).create().get();
        Activity gone = Robolectric.buildActivity(Activity.class).create().get();
        AppManager.getInstance(app).addActivity(kept);
        AppManager.getInstance(app).addActivity(gone);
        // This removal is what must keep gone unfinished when the receiver runs.
        AppManager.getInstance(app).removeActivity(gone);

        // The receiver is given a bare Intent, with no action or extras.
        new ExitBroadcastReciever().onReceive(app, new Intent());

        assertTrue(kept.isFinishing());
        assertFalse(gone.isFinishing());
    }
}
