/*
 * Feeds an ExpandableListView of event on/off switches for one device. Groups are looked up in a
 * map keyed by the group position written as a decimal string, and each group's list of
 * EventSetting beans becomes its children. Headers take their text from a string array resource,
 * and each child row shows a bean's description with an on/off icon. Tapping the icon rewrites the
 * bean's value in place, so the caller reads the edits back from the map it passed in.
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
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.EventSetting;

import java.util.HashMap;
import java.util.List;

public class EventSettingAdapter1189g extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Keys must run from "0" to size-1, because every lookup uses String.valueOf(position); a gap
     * makes get return null.
     */
    private HashMap<String, List<EventSetting>> datas;
    /**
     * Indexed by group position, so it needs at least as many entries as the map has groups.
     */
    private String[] title;
    private DeviceBean device;
    public EventSettingAdapter1189g(Context mContext, HashMap<String, List<EventSetting>> datas, DeviceBean deviceBean) {
        this.device = deviceBean;
        this.datas = datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        title = mContext.getResources().getStringArray(R.array.array_event_g4_1189);
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // Ids are plain positions, which is why they are not reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        convertView = inflater.inflate(R.layout.item_event_group, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        tv.setText(title[groupPosition]);
        // Groups 3 and 4 are made GONE only when the model string is "51"; for other models the
        // inflated row keeps the visibility its layout gives it.
        if (device.getDeviceModel().equals("51")) {
            if (groupPosition == 3 || groupPosition == 4) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        convertView = inflater.inflate(R.layout.item_event_child, null);
        View v = convertView.findViewById(R.id.view);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_swicth);

        final EventSetting bean = datas.get(String.valueOf(groupPosition)).get(childPosition);
        tv.setText(bean.getDesc());

        // Any non-zero value counts as on, so a value of 2 shows the on icon.
        if(bean.getValue() != 0) {
            iv.setImageResource(R.drawable.setting_status_on);
        } else {
            iv.setImageResource(R.drawable.setting_status_off);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off writes 0 and turning on writes 1, so a value of 2 becomes 0 after
                // one tap and 1 after the next.
                if(bean.getValue() != 0) {
                    iv.setImageResource(R.drawable.setting_status_off);
                    bean.setValue(0);
                } else {
                    iv.setImageResource(R.drawable.setting_status_on);
                    bean.setValue(1);
                }
            }
        });
        // isHid decides whether the layout's R.id.view element is shown.
        if(bean.isHid()) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no selection; input comes only through the switch icon's own listener.
        return false;
    }
}
