/*
 * Backs a list of alarm id strings, where each row shows one id next to a delete button. Clicking
 * delete passes that row's id to the fragment given through setFrag, and until setFrag is called a
 * delete click does nothing.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.fragment.setting.AlarmControlFrag;

public class AlarmIdAdapter extends BaseAdapter {


    private String[] datas;
    private LayoutInflater inflater;


    private Context mContext;
    private AlarmControlFrag frag;



    public  AlarmIdAdapter(Context mContext, String[] datas){

        inflater = LayoutInflater.from(mContext);
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int i) {
        return datas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view argument is not used. As a
        // result, no listener or text carries over from one position to another.
        View convertView = inflater.inflate(R.layout.item_alarm_id,null);
        ImageView delete = (ImageView)convertView.findViewById(R.id.btn_delete);
        TextView tv_id = (TextView)convertView.findViewById(R.id.tv_id);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(frag!=null) {
                    // The id is read from the array by position when the click happens, so the
                    // array must still hold that index at that moment.
                    frag.delete(datas[position]);
                }
            }
        });


        tv_id.setText(datas[position]);

        return convertView;
    }




    public void setFrag(AlarmControlFrag frag){
        this.frag = frag;
    }
}
