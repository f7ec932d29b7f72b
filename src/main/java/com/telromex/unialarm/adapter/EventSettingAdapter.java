/*
 * Shows on/off event switches in an expandable list. Groups are keyed in the map by their position
 * as a decimal string and labelled from a string array. Each child shows its description, a switch
 * icon that reflects its value, and a divider view that its hidden flag can remove. Tapping the
 * switch flips the value between 0 and 1 on the EventSetting object itself, so the caller reads
 * the new settings back from the map it supplied.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.EventSetting;

import java.util.HashMap;
import java.util.List;

public class EventSettingAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private HashMap<String, List<EventSetting>> datas;
    private LayoutInflater inflater;

    /**
     * Group labels indexed by position; the array must have at least datas.size() entries.
     */
    private String[] title;

    public EventSettingAdapter(Context context, HashMap<String, List<EventSetting>> datas) {
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        title = mContext.getResources().getStringArray(R.array.shi_jian_kai_guan_array);
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 1 reads key "1". A missing key throws NullPointerException.
        return datas.get(String.valueOf(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(String.valueOf(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(String.valueOf(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        convertView = inflater.inflate(R.layout.item_event_group, null);

        TextView tv = convertView.findViewById(R.id.tv);
        tv.setText(title[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflating a new row per call ties each click listener to exactly one bean, so a recycled
        // switch never toggles another setting.
        convertView = inflater.inflate(R.layout.item_event_child, null);
        TextView tv = convertView.findViewById(R.id.tv);
        View view = convertView.findViewById(R.id.view);
        ImageView iv = convertView.findViewById(R.id.iv_swicth);
        EventSetting bean = datas.get(String.valueOf(groupPosition)).get(childPosition);
        tv.setText(bean.getDesc());
        // Any non-zero value counts as on, while toggling only writes 0 or 1. A value of 2 is
        // shown on, and one tap stores 0.
        if (bean.getValue() != 0) {
            iv.setImageResource(R.drawable.setting_status_on);
        } else {
            iv.setImageResource(R.drawable.setting_status_off);
        }
        // Removes the row's separator view for settings flagged as hidden.
        if (bean.isHid()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The listener reads the bean's value when tapped, so repeated taps alternate correctly.
        // It updates the icon directly without notifying the adapter.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getValue() != 0) {
                    iv.setImageResource(R.drawable.setting_status_off);
                    bean.setValue(0);
                } else {
                    iv.setImageResource(R.drawable.setting_status_on);
                    bean.setValue(1);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; the switch icon handles the taps.
        return false;
    }
}
