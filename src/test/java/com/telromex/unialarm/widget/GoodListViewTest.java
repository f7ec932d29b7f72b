package com.telromex.unialarm.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodListViewTest {

    @Test
    public void aPullAtTheTopRefreshesWithoutClickingTheRowUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodListView lv = new GoodListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            rows.add("row " + i);
        }
        lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(lv);
        // Lets the list lay out its rows before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        final List<String> events = new ArrayList<>();
        lv.setOnRefreshListener(new GoodListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                events.add("click " + position);
            }
        });

        long t = SystemClock.uptimeMillis();
        // The press lands on a row at y 60. Ten moves of 50 px make a 500 px pull down from the
        // top.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 60, 0));
        for (int i = 1; i <= 10; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 60 + 50 * i, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 560, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The pull must refresh without also reporting a click on the row under the finger.
        assertEquals("[refresh]", events.toString());

        // the first row below the refresh header is position 1
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("[refresh, click 1]", events.toString());
        // Child 0 is the refresh header, which returns to DONE when told the refresh ended.
        lv.onRefreshComplete();
        assertEquals(PullHeader.DONE, ((PullHeader) lv.getChildAt(0)).getState());
    }
}
