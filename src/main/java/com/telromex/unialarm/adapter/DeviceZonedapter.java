/*
 * Supplies exactly six numbered wheel rows, reusing convertView when given. The isNew flag picks
 * the range: 1 to 6 when it is true, 7 to 12 when it is false.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class DeviceZonedapter extends AbstractWheelAdapter {

    private Context context;

    private boolean isNew = false;

    public DeviceZonedapter(Context context, boolean isNew) {
        this.context = context;
        this.isNew = isNew;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        }
        TextView tv = convertView.findViewById(R.id.text);
        // Index 0 shows "1" when isNew and "7" otherwise, and index 5 shows "6" or "12".
        if (isNew) {
            tv.setText(String.valueOf(index + 1));
        } else {
            tv.setText(String.valueOf(index + 7));
        }
        return convertView;
    }

    @Override
    public int getItemsCount() {
        // Fixed at six, so both numbering ranges always have six entries.
        return 6;
    }
}
