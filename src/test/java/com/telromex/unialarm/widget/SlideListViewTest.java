package com.telromex.unialarm.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlideListViewTest {

    /**
     * About one second of 16 ms frames. computeScroll is called on each frame so the scroller
     * advances without waiting for a draw.
     */
    private static void settle(SlideItem item) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            item.computeScroll();
        }
    }

    @Test
    public void aRowMenuOpensAndATouchOnAnotherRowClosesIt() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideListView lv = new SlideListView(activity);
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is a SlideItem with 80 px high content and a 120 px wide menu.
                TextView content = new TextView(activity);
                content.setText("row " + position);
                content.setHeight(80);
                TextView menu = new TextView(activity);
                menu.setText("delete");
                menu.setWidth(120);
                SlideItem item = new SlideItem(activity);
                item.setContentView(content, menu);
                return item;
            }
        });
        activity.setContentView(lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        SlideItem first = (SlideItem) lv.getChildAt(0);
        assertFalse(first.isOpen());
        // Opening animates, so the row is settled before it is checked.
        first.smoothOpenMenu();
        settle(first);
        assertTrue(first.isOpen());

        View second = lv.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // A press and release at the middle of the second row, with no move: a tap, not a swipe.
        float y = second.getTop() + second.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // The first row closes by animation, so it is settled again.
        settle(first);
        assertFalse(first.isOpen());
    }
}
