/*
 * Checks the wheel adapters' item counts and labels by rendering items with getItem and reading
 * their text view.
 */
package com.telromex.unialarm.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telromex.unialarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateNumericAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String text(DateNumericAdapter adapter, int index) {
        // getItem with no recycled view and no parent builds a fresh item view.
        View view = adapter.getItem(index, null, null);
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void itemsRunFromStartToEnd() {
        DateNumericAdapter years = new DateNumericAdapter(context, 2010, 2036);
        // Both ends count: 2036 - 2010 + 1 gives 27 items, and the last is at index 26.
        assertEquals(27, years.getItemsCount());
        assertEquals("2010", text(years, 0));
        assertEquals("2036", text(years, 26));
    }

    @Test
    public void anAddressWheelFollowsTheCountOfItsDeviceType() {
        DeviceAddressdapter addresses = new DeviceAddressdapter(context, 4);
        assertEquals(4, addresses.getItemsCount());
        // Labels count from 1, so index 5 reads 6 once the count grows; setCount can shrink the
        // count as well.
        assertEquals("1", text(addresses, 0));
        addresses.setCount(6);
        assertEquals(6, addresses.getItemsCount());
        assertEquals("6", text(addresses, 5));
        addresses.setCount(3);
        assertEquals(3, addresses.getItemsCount());
    }
}
