/*
 * Supplies one wheel item per entry of the xing_qi string array, inflating a row only when the
 * wheel passes no cached view to reuse.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class DateWeekAdapter extends AbstractWheelAdapter {
    Context context;
    /**
     * This array is static, so each new adapter replaces it for every instance and for any outside
     * code that reads DateWeekAdapter.weekDays.
     */
    public static String[] weekDays;

    public DateWeekAdapter( Context context) {
        this.context = context;
        weekDays = context.getResources().getStringArray( R.array.xing_qi);
    }

    @Override
    public int getItemsCount() {
        return weekDays.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if(cachedView == null)
            cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        TextView textView = (TextView)cachedView.findViewById(R.id.text);
        // index must be below weekDays.length, or this throws ArrayIndexOutOfBoundsException.
        textView.setText(weekDays[index]);
        return cachedView;
    }
}
