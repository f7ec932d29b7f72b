/*
 * Shows each weekday entry with its description and a check image, inflating a fresh row on every
 * call and ignoring convertView.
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
import com.telromex.unialarm.entry.bean.Week;

import java.util.List;

public class WeekListAdapter extends BaseAdapter {
    private List<Week> list;
    private Context mContext;
    private LayoutInflater inflater;
    public WeekListAdapter(Context context,List<Week> list){
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_week_list,null);
        TextView tvDec = (TextView)inflate.findViewById(R.id.tv_dec);
        ImageView iv = (ImageView)inflate.findViewById(R.id.iv);
        Week bean = list.get(position);
        tvDec.setText(bean.getDec());
        // Type 0 shows the unchecked image; any other value, not just 1, shows the checked one.
        if(bean.getType() == 0){
            iv.setImageResource(R.drawable.btn_check_no);
        }else {
            iv.setImageResource(R.drawable.btn_check_yes);
        }
        return inflate;
    }
}
