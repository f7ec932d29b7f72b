/*
 * Supplies a flat ListView of event switches from a list of EventSetting beans, one row each,
 * showing the description and an on/off icon. A tap on the icon flips the bean's value between 0
 * and 1 inside the caller's own list, which is how the edits are returned.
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
import com.telromex.unialarm.entry.bean.EventSetting;

import java.util.List;

public class EventSettingAdapter858 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Owned by the caller; switch taps write into these beans directly.
     */
    private List<EventSetting> datas;
    private String[] title;

    public EventSettingAdapter858(Context mContext, List<EventSetting> datas) {
        this.datas = datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        title = mContext.getResources().getStringArray(R.array.shi_jian_kai_guan_array);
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
        // Ids are row positions, and hasStableIds returns false to match.
        return position;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A separate row layout is inflated on every call, so convertView is never recycled.
        View item = inflater.inflate(R.layout.item_event_child_858, null);
        TextView tv = (TextView) item.findViewById(R.id.tv);
        ImageView iv = (ImageView) item.findViewById(R.id.iv_swicth);

        final EventSetting bean = datas.get(position);
        tv.setText(bean.getDesc());

        // Any non-zero value shows as on.
        if(bean.getValue() != 0) {
            iv.setImageResource(R.drawable.setting_status_on);
        } else {
            iv.setImageResource(R.drawable.setting_status_off);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a value such as 3 stores 0, and a click on 0 stores 1.
                if(bean.getValue() != 0) {
                    iv.setImageResource(R.drawable.setting_status_off);
                    bean.setValue(0);
                } else {
                    iv.setImageResource(R.drawable.setting_status_on);
                    bean.setValue(1);
                }
            }
        });
        return item;
    }
}
