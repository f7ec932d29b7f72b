/*
 * Feeds a wheel widget with labels from the device_control_type string array, one text row per
 * index.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class DeviceControlTypeAdapter extends AbstractWheelAdapter {




    private Context context;
    private String[] items;

    public DeviceControlTypeAdapter(Context context) {
        this.context = context;
        items = KlxSmartApplication.app.getResources().getStringArray(R.array.device_control_type);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view;
        // A view cached by the wheel is reused with only its text replaced; a new row is inflated
        // only when none is given.
        if (cachedView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.list_wheel_date_item, null);
        }else {
            view = cachedView;
        }
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(items[index]);
        return view;
    }

    @Override
    public int getItemsCount() {
        // The count is fixed at 3 whatever the array's length, so the array needs at least three
        // entries or getItem throws.
        return 3;
    }
}
