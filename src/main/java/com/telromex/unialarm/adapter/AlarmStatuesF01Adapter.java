/*
 * Lists status entries, each row showing the entry's name and an indicator drawable. The indicator
 * uses the selected shape when the status is 1 and the normal shape for any other value. The root
 * view of rows at positions 6, 7 and 8 is hidden.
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
import com.telromex.unialarm.entry.bean.AlarmStatuesF01;

import java.util.List;

public class AlarmStatuesF01Adapter extends BaseAdapter {

    private List<AlarmStatuesF01> datas;
    private Context mContext;
    private LayoutInflater inflater ;
    private  int positionCheck = -1;

    public AlarmStatuesF01Adapter(Context mContext, List<AlarmStatuesF01> datas){
        this.datas = datas;
        this.mContext = mContext;
        inflater  = LayoutInflater.from(mContext);
    }

    public int getPositionCheck() {
        return positionCheck;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        View convertView = inflater.inflate(R.layout.item_alarm_statues_f01,null);
        TextView tv = (TextView)convertView.findViewById(R.id.tv);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        View rootView = convertView.findViewById(R.id.root_view);



        AlarmStatuesF01 af = datas.get(i);
        // Only a status of exactly 1 counts as selected. For example, statuses 0, 2 and -1 all
        // show the normal shape.
        if(af.getStatus()==1){
            iv.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }else{
            iv.setImageResource(R.drawable.shape_alarmhost_status_nor);
        }

        // These positions are hidden by setting GONE on the root_view child, but the row itself is
        // still returned. Because a new row is inflated on each call, no other position inherits
        // this hidden state.
        if (i==6||i==7||i==8){
            rootView.setVisibility(View.GONE);
        }

        tv.setText(af.getName());

        return convertView;
    }
}
