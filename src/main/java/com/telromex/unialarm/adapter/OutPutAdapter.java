/*
 * Supplies the rows of a wheel picker, taking each row's text from the zones_dui string array. The
 * start and end values set only the number of rows.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class OutPutAdapter extends AbstractWheelAdapter {


   int start,end;

    Context context;
    private  String[]ss;

    public OutPutAdapter(Context context, int start, int end) {

        this.context=context;
        this.start=start;
        this.end=end;
        ss=context.getResources().getStringArray(R.array.zones_dui);
    }


 

    @Override
    public int getItemsCount() {
        // Both bounds count, so start 1 and end 8 give 8 items.
        return end-start + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item,null);

        }
        TextView tv= (TextView)convertView.findViewById(R.id.text);
        // The text is indexed by the wheel index without adding start, so the array needs at least
        // end-start+1 entries.
        tv.setText(ss[index]);
        return convertView;
    }
}
