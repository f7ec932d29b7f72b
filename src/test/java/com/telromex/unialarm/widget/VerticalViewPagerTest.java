package com.telromex.unialarm.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest {

    @Test
    public void theNextPageLiesBelowAndTheCallersTransformerStillApplies() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalViewPager pager = new VerticalViewPager(activity);
        // Fixed page views, so the test can read their placement back.
        final View[] pages = {new View(activity), new View(activity)};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The test checks that the caller's transformer still runs along with the pager's own
        // vertical placement: page 1 is not current, so it gets alpha 0.5.
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setAlpha(position == 0 ? 1f : 0.5f);
            }
        });
        activity.setContentView(pager);
        // Lets the pager lay out and apply transforms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View second = pages[1];
        assertEquals(0.5f, second.getAlpha(), 0f);
        // moved from beside the first page to below it
        assertEquals(second.getLeft() - pages[0].getLeft(), -second.getTranslationX(), 0.5f);
        // The second page sits one pager height below, and the current page is not shifted.
        assertEquals(pager.getHeight(), second.getTranslationY(), 0.5f);
        assertEquals(0f, pages[0].getTranslationY(), 0f);
    }
}
