/*
 * Supplies one wheel row per entry of the device_type3 string array, showing that entry's text and
 * reusing convertView when the wheel passes one in.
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
 * Wheel adapter listing the device types
 */
public class DeviceTypeAdapter extends AbstractWheelAdapter {
    Context context;
    private String data[];

    public DeviceTypeAdapter(Context context) {
        this.context = context;
        // The array is read once here, so the item count is fixed at its length for the adapter's
        // lifetime.
        data = context.getResources().getStringArray(R.array.device_type3);
    }

    @Override
    public int getItemsCount() {
        return data.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled row is only given new text, since the text is the only thing that changes
        // between items.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        tv.setText(data[index]);
        return convertView;
    }

}
