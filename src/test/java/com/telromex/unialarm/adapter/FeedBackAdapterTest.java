/*
 * Builds a FeedBackAdapter over two entries and checks the first row's content and time text, then
 * reuses that row for the second entry.
 */
package com.telromex.unialarm.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.post.FeedBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedBackAdapterTest {

    @Test
    public void aRowShowsTheTextAndWhenItWasSent() {
        List<FeedBack> sent = new ArrayList<>();
        FeedBack stored = new FeedBack();
        stored.setContent("The siren does not stop");
        // Epoch milliseconds, which the row shows as a formatted date and time.
        stored.setTime("1700000000000");
        sent.add(stored);
        FeedBack other = new FeedBack();
        other.setContent("Thanks");
        other.setTime("yesterday");
        sent.add(other);
        FeedBackAdapter adapter = new FeedBackAdapter(RuntimeEnvironment.getApplication(), sent);

        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, null);
        assertEquals("The siren does not stop", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        String time = ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
        // A pattern rather than an exact text, because the formatted time depends on the test
        // machine's time zone.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        // a recycled row shows the next entry; a time that is not epoch milliseconds stays as it is
        View again = adapter.getView(1, row, null);
        assertEquals("yesterday", ((TextView) again.findViewById(R.id.tv_time)).getText().toString());
    }
}
