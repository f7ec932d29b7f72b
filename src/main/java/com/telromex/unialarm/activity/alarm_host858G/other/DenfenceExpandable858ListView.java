/*
 * Adapts a list of Defence entries into list rows, each showing the entry's description text and a
 * check image. The image reflects the entry's type: 0 shows the unchecked drawable, and any other
 * value shows the checked one. Item ids are the row positions. The adapter reads the list it was
 * given directly, so changes to those Defence objects appear after the owner calls
 * notifyDataSetChanged.
 */
package com.telromex.unialarm.activity.alarm_host858G.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.Defence;

import java.util.List;

public class DenfenceExpandable858ListView extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Defence> datas;

    public DenfenceExpandable858ListView(Context mContext, List<Defence> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each row is built
        // from the entry's current state.
        View v = inflater.inflate(R.layout.item_defence_list, null);
        TextView tvDec = (TextView) v.findViewById(R.id.tv_dec);
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        Defence info = datas.get(position);
        tvDec.setText(info.getDec());
        if (info.getType() == 0){
            iv.setImageResource(R.drawable.btn_check_no);
        }else {
            iv.setImageResource(R.drawable.btn_check_yes);
        }
        return v;
    }
}
