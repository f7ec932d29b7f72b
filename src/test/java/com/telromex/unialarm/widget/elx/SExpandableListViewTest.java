package com.telromex.unialarm.widget.elx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.SimpleExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SExpandableListViewTest {

    @Test
    public void theEndOfTheListAsksForOneMorePageAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SExpandableListView lv = new SExpandableListView(activity);
        lv.setLoadingMoreEnabled(true);
        // Pull refresh is off, so the only extra view counted is the load-more footer.
        lv.setPullRefreshEnabled(false);
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // Three groups with no children: the whole list fits, so its end is already visible.
        for (int i = 0; i < 3; i++) {
            groups.add(Collections.singletonMap("name", "day " + i));
            children.add(new ArrayList<Map<String, String>>());
        }
        lv.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}, children,
                android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        activity.setContentView(lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        final int[] pages = new int[1];
        lv.setmLoadingListener(new SExpandableListView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                pages[0]++;
            }
        });
        // An idle scroll state at the end asks for one page and adds the footer.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, pages[0]);
        assertEquals(1, lv.getFooterViewsCount());
        // the page asked for has not come yet
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, pages[0]);

        // Completing the load removes the footer. The idle lets anything it posted run before the
        // next request.
        lv.loadMoreComp();
        assertEquals(0, lv.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, pages[0]);
    }
}
