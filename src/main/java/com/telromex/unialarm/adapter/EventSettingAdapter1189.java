/*
 * Shows on/off event switches in an expandable list, keyed and toggled in the same way as the
 * other event adapter, with labels from array_event_1189. Groups are keyed in the map by their
 * position as a decimal string. A tap on a child's switch flips its EventSetting value between 0
 * and 1 in place. The device's model decides whether some group headers are shown: for model "51",
 * the headers at positions 3 and 4 are hidden.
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

public class EventSettingAdapter1189 extends BaseExpandableListAdapter {

    private Context mContext;
    private HashMap<String, List<EventSetting>> datas;
    private LayoutInflater inflater;

    /**
     * Read only in getGroupView. Both the device and its model must be non-null, or equals throws
     * NullPointerException.
     */
    private DeviceBean device;

    private String[] title;

    public EventSettingAdapter1189(Context context, HashMap<String, List<EventSetting>> datas, DeviceBean deviceBean) {
        this.device = deviceBean;
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        title = mContext.getResources().getStringArray(R.array.array_event_1189);
    }

    @Override
    public int getGroupCount() {
        // The map size sets the group count, so the title array must have at least that many
        // entries.
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 reads key "0". A missing key throws NullPointerException.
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


        // Only model "51" hides headers 3 and 4, with GONE. Other models keep the new row's
        // default visibility. Hiding a header does not change getGroupCount or the children held
        // for that group.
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
        // A new row per call keeps each switch listener bound to the bean fetched below.
        convertView = inflater.inflate(R.layout.item_event_child, null);
        View view = convertView.findViewById(R.id.view);
        TextView tv = convertView.findViewById(R.id.tv);
        ImageView iv = convertView.findViewById(R.id.iv_swicth);
        final EventSetting bean = datas.get(String.valueOf(groupPosition)).get(childPosition);
        tv.setText(bean.getDesc());
        // Any non-zero value shows as on. A tap always stores 0 or 1, so a value of 3 becomes 0
        // after one tap.
        if (bean.getValue() != 0) {
            iv.setImageResource(R.drawable.setting_status_on);
        } else {
            iv.setImageResource(R.drawable.setting_status_off);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read again at tap time, so the icon and the bean stay in step
                // across repeated taps.
                if (bean.getValue() != 0) {
                    iv.setImageResource(R.drawable.setting_status_off);
                    bean.setValue(0);
                } else {
                    iv.setImageResource(R.drawable.setting_status_on);
                    bean.setValue(1);
                }
            }
        });
        // Hides the separator view of settings flagged as hidden.
        if (bean.isHid()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; toggling happens through the switch icon's own listener.
        return false;
    }
}
