/*
 * Supplies wheel items in which index 0 shows the fixed value more and indexes 1 onward show the
 * numbers start through end. A row is inflated only when the wheel passes no cached view to reuse.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class DateMoreNumericAdapter extends AbstractWheelAdapter {
    int start;
    int end;
    int more;
    Context context;

    public DateMoreNumericAdapter(Context context,int more, int start, int end) {
        this.context = context;
        this.start = start;
        this.end = end;
        this.more = more;
    }

    @Override
    public int getItemsCount() {
        // One slot for more plus the end - start + 1 numbers. For start 1 and end 12 this gives 13
        // items, and index 12 shows 12.
        return end - start + 2;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if(cachedView == null)
            cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        TextView text = (TextView) cachedView.findViewById(R.id.text);
        if (index == 0) {
            text.setText(String.valueOf(more));
        } else {
            text.setText(String.valueOf(start + index - 1));
        }
        return cachedView;
    }
}
