/*
 * Supplies a wheel with one text row per entry of the static zones array, reusing the row view the
 * wheel passes back when there is one.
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
 * Wheel of the time zones as "UTC+hh:mm"; the time setting screens find a host's zone in zones and
 * send zones[currentItem] back, index for index with their own labels.
 */
public class DateZoneAdapter extends AbstractWheelAdapter {
    Context context;
    /**
     * The first two entries are both "UTC-12:00", so positions run one past a list that names each
     * zone once; since screens index their labels and this array the same way, order and length
     * must stay in step with them.
     */
    public static String[] zones = {"UTC-12:00", "UTC-12:00", "UTC-11:00", "UTC-10:00", "UTC-09:30",
            "UTC-09:00", "UTC-08:00", "UTC-07:00", "UTC-06:00", "UTC-05:00", "UTC-04:00", "UTC-03:30",
            "UTC-03:00", "UTC-02:00", "UTC-01:00", "UTC-00:00", "UTC+01:00", "UTC+02:00", "UTC+03:00",
            "UTC+03:30", "UTC+04:00", "UTC+05:00", "UTC+05:30", "UTC+05:45", "UTC+06:00", "UTC+06:30",
            "UTC+07:00", "UTC+08:00", "UTC+08:30", "UTC+08:45", "UTC+09:00", "UTC+09:30", "UTC+10:00",
            "UTC+10:30", "UTC+11:00", "UTC+12:00", "UTC+12:45", "UTC+13:00", "UTC+14:00"};

    public DateZoneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemsCount() {
        return zones.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (cachedView == null)
            cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        TextView textView = (TextView) cachedView.findViewById(R.id.text);
        textView.setText(zones[index]);
        return cachedView;
    }
}
