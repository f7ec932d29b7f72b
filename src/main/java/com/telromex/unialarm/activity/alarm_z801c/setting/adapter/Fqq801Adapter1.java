/*
 * Supplies wheel rows that show the labels of the fqq_1 string array, the same array
 * FQQAdapter801z uses for its Alarm labels, so a wheel position matches a label index. A row is
 * reused when the wheel passes a convertView and inflated otherwise.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class Fqq801Adapter1 extends AbstractWheelAdapter {

    Context context;
    String [] items;
    public Fqq801Adapter1(Context context) {
        this.context =context;
        items = KlxSmartApplication.app.getResources().getStringArray(R.array.fqq_1);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {

        // The stored context is used only to inflate new rows.
        if (convertView == null)
            {convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_wheel_date_item_801z,null);
            }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        tv.setText(items[index]);
        return convertView;
    }
}
