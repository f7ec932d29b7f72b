/*
 * Feeds a wheel widget one row per string in items, reusing a recycled row view when one is passed
 * in and otherwise inflating the date item layout.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class SSAdapter extends AbstractWheelAdapter {
    Context context;
    String[] items;

    public SSAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item_801z, null);
        }
        // The text view is looked up on every call, so a recycled row simply gets the text for
        // position i.
        TextView textView = view.findViewById(R.id.text);
        textView.setText(items[i]);
        return view;
    }
}
