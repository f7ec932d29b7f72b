/*
 * Renders each Para as a row numbered from "01" upward, with a check icon. The number is drawn in
 * black when paraValue is "0" and in red otherwise. The icon is unchecked when switch_state is "0"
 * and checked otherwise.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.post.Para;

import java.util.List;

public class DFQ80BAdapter extends BaseAdapter {
    private List<Para> datas;
    private Context mContext;
    private LayoutInflater inflater;

    public DFQ80BAdapter(Context context, List<Para> datas) {
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no row state is
        // carried over between positions.
        View view = inflater.inflate(R.layout.item_dfq_list, null);
        TextView tvDec = (TextView) view.findViewById(R.id.tv_dec);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        // The label is "0" followed by the 1-based position, so position 0 shows "01".
        tvDec.setText("0"+(position+1));
        Para dfq = datas.get(position);
        // The colour is read from the application-wide resources held by KlxSmartApplication.app,
        // not from mContext.
        if(dfq.getParaValue().equals("0")){
            tvDec.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_black));
        }else{
            tvDec.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.red));
        }

        // Any switch_state other than "0" shows the checked icon.
        if (dfq.getSwitch_state().equals("0")) {
            iv.setImageResource(R.drawable.btn_check_no);
        } else {
            iv.setImageResource(R.drawable.btn_check_yes);
        }
        return view;
    }
}
