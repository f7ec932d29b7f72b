/*
 * Feeds a wheel picker the strings of one string-array resource, loaded once when the adapter is
 * built. The item count is the array length, and each row is a layout whose text view shows the
 * entry at the requested index.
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

public class Fqq801Adapter2 extends AbstractWheelAdapter
{


    Context context;
    String[] items;
    public Fqq801Adapter2(Context context)
    {
        this.context = context;
        // The strings come from the application's resources, not from the context passed in; that
        // context is used only to inflate rows.
        items = KlxSmartApplication.app.getResources().getStringArray(R.array.fqq_2);
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is, and only its text is replaced; an index outside the
        // array throws ArrayIndexOutOfBoundsException.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item_801z, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        tv.setText(items[index]);
        return convertView;
    }
}
