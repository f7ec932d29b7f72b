/*
 * Serves the rows of one wheel column from one of three string array resources, chosen by column.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class KeyAdapter extends AbstractWheelAdapter {
    Context context;
    int start;
    int end;
    private String [][]columnValues;
    /**
     * Selects the array: 0, 1 or 2 for the three resources loaded in the constructor.
     */
    int column;
    public KeyAdapter(Context context, int start, int end,int column) {
        this.context = context;
        this.start = start;
        this.end = end;
        this.column=column;
        String arry1[] = context.getResources().getStringArray(R.array.arry_801_1);
        String arry2[] = context.getResources().getStringArray(R.array.arry_801_2);
        String arry3[] = context.getResources().getStringArray(R.array.arry_801_3);
        columnValues=new String[][]{arry1,arry2,arry3};
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so start 0 and end 9 give 10 rows.
        return end - start + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The given row view is reused when present; otherwise the wheel item layout is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate( R.layout.list_wheel_date_item, null);
        }
        TextView date = (TextView) convertView.findViewById(R.id.text);
        // The index is used directly, not offset by start, so it must stay below the chosen
        // array's length.
        date.setText(columnValues[column][index]);
        return convertView;
    }
}
