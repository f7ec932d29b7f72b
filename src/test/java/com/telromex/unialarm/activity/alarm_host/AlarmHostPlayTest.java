/*
 * Binds camera 30000003 alongside host 10000009 and opens the host's video screen from its row's
 * playback button. It adds the camera to a zone through two popup lists, then deletes it in edit
 * mode and confirms. The expandable list's group count counts the zones that have cameras: it must
 * be 1 after adding and 0 after deleting.
 */
package com.telromex.unialarm.activity.alarm_host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cameras bound to the host's zones, on the host's video screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostPlayTest {
    private BoundHost host;

    @Before
    public void setUp() throws Exception {
        host = new BoundHost().start("10000009");
        host.app.bindHost("30000003");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The view with the id in the list's row whose view nameId shows the name. */
    private View inRow(View v, int nameId, String name, int id) {
        if (v instanceof TextView && v.getId() == nameId && name.contentEquals(((TextView) v).getText())) {
            // Climbing stops at the nearest ancestor holding the id, so the view returned is the
            // one in the matched row, not a like view in another row.
            while (v.findViewById(id) == null) {
                v = (View) v.getParent();
            }
            return v.findViewById(id);
        }
        // The instanceof check ends the loop at once for views that have no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = inRow(((ViewGroup) v).getChildAt(i), nameId, name, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks a position in the list inside the latest popup, then idles the main looper so the
     * click's handlers run before the next step reads the latest popup again.
     */
    private void pick(int listId, int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(listId)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int zonesWithCameras() {
        return ((ExpandableListView) host.app.view("lv")).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void aCameraUnboundFromAZoneIsNoLongerListed() throws Exception {
        inRow(host.app.current().getWindow().getDecorView(), R.id.tv_name, "10000009", R.id.btn_play_back).performClick();
        host.app.waitForNextScreen(3000);
        host.app.run(1500);
        // the videos' drawer, as a user opens it, then its add button
        host.app.clickOnTop("btn_more");
        host.app.clickOnTop("btn_add");
        // Each pick reads whichever popup is latest, so the second pick acts on the popup left
        // after the first.
        pick(R.id.lv, 3);
        pick(R.id.lv, 0);
        host.app.run(1500);
        assertEquals(1, zonesWithCameras());

        host.app.click("btn_edit");
        host.app.run(300);
        // In edit mode the row titled 30000003 shows a delete view; it is clicked and the alert's
        // positive button confirms.
        inRow(host.app.view("lv"), R.id.tv_title, "30000003", R.id.tv_detele).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.app.run(1500);

        assertEquals(0, zonesWithCameras());
    }
}
