package com.telromex.unialarm.widget.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuDialogFragmentTest {

    @Test
    public void showsOneRowAnObjectAndReportsTheClickedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MenuParams params = new MenuParams();
        params.setActionBarSize(56);
        List<MenuObject> objects = new ArrayList<>();
        for (String title : new String[]{"Video host", "Alarm host", "LAN search"}) {
            objects.add(new MenuObject(title));
        }
        params.setMenuObjects(objects);
        // Menu objects and settings are set on params before newInstance builds the fragment.
        params.setClosableOutside(true);
        ContextMenuDialogFragment menu = ContextMenuDialogFragment.newInstance(params);
        final List<Integer> clicked = new ArrayList<>();
        menu.setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View clickedView, int position) {
                clicked.add(position);
            }
        });
        // The idle lets the fragment transaction commit and the dialog build its rows.
        menu.show(activity.getSupportFragmentManager(), ContextMenuDialogFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        // Follows the dialog's view nesting down to the group that holds one row per MenuObject.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        rows = (ViewGroup) rows.getChildAt(0);
        assertEquals(3, rows.getChildCount());
        ViewGroup second = (ViewGroup) rows.getChildAt(1);
        // Each row's child 0 is its title.
        assertEquals("Alarm host", ((TextView) second.getChildAt(0)).getText().toString());
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", clicked.toString());
        // A click reports the row's position and removes the fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG));
    }
}
