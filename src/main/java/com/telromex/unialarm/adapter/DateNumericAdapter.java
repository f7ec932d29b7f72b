/*
 * Maps wheel positions to consecutive integers. The count is end - start + 1, and each index shows
 * start + index, so start 1 and end 12 give 12 items showing 1 to 12.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

/**
 * Wheel of the numbers from start to end inclusive; index 0 shows start.
 */
public class DateNumericAdapter extends AbstractWheelAdapter {
    /**
     * Package-visible, not private, so DeviceAddressdapter in this package can change end after
     * construction.
     */
    int start;
    int end;
    Context context;

    public DateNumericAdapter(Context context, int start, int end) {
        this.context = context;
        this.start = start;
        this.end = end;
    }

    @Override
    public int getItemsCount() {
        // end equal to start gives one item; end = start - 1 gives none.
        return end - start + 1;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // A cached view is reused as it is; only its text is replaced.
        if (cachedView == null)
            cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        TextView text = (TextView) cachedView.findViewById(R.id.text);
        text.setText(String.valueOf(start + index));
        return cachedView;
    }
}
