package com.telromex.unialarm.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoldLayoutTest {

    @Test
    public void aClickReportsTheItemsPlaceEvenWhenAnEarlierItemIsHidden() {
        final FoldLayout fold = new FoldLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            fold.addView(new TextView(RuntimeEnvironment.getApplication()));
        }
        // The hidden child stays in the list. Clicking child 3 must report 3, not its place among
        // visible children, and the view passed must be that child.
        fold.getChildAt(2).setVisibility(View.GONE);
        final List<String> clicks = new ArrayList<>();
        fold.setOnItemClickListener(new FoldLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View content, int position) {
                clicks.add(position + (content == fold.getChildAt(position) ? "" : " (other view)"));
            }
        });
        fold.getChildAt(3).performClick();
        fold.getChildAt(0).performClick();
        assertEquals("[3, 0]", clicks.toString());
    }
}
