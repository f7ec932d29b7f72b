/*
 * Feeds an expandable list from a map of SystemStatus lists keyed by group position. Each group
 * header shows a numbered title with its type icon hidden, and each child shows a status name in
 * black when its type is 0 and red otherwise; no child is selectable.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.SystemStatus;

import java.util.HashMap;
import java.util.List;

public class ZoneStatusAdapter801z extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private HashMap<Integer, List<SystemStatus>> datas;
    /**
     * Built once per adapter from the fen_qu string plus 1 to 8 and indexed by group position, so
     * only eight groups have a title; a ninth would throw ArrayIndexOutOfBoundsException.
     */
    private String[] title = {
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "1",
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "2",
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "3",
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "4",
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "5",
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "6",
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "7",
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu) + "8"};

    public ZoneStatusAdapter801z(Context context, HashMap<Integer, List<SystemStatus>> datas) {
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // The map is read by position, so its keys must run exactly from 0 to size - 1; a missing
        // key makes datas.get return null and the methods below throw NullPointerException.
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups (the first child of every group is 0), and hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call and convertView is ignored.
        View v = inflater.inflate(com.telromex.unialarm.R.layout.item_event_group_801z, null);
        TextView tv = (TextView) v.findViewById(com.telromex.unialarm.R.id.tv);
        ImageView type = (ImageView) v.findViewById(R.id.type);
        tv.setText(title[groupPosition]);
        List<SystemStatus> statuses = datas.get(groupPosition);
        for (SystemStatus s : statuses) {
            s.getType();
        }
        // The type icon is hidden on every group header.
        type.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_status_801z, null);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        ImageView image = (ImageView) v.findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        SystemStatus s = datas.get(groupPosition).get(childPosition);
        tv.setText(s.getName());
        // Type 0 gives black text; any other value, negatives included, gives red.
        if (s.getType() == 0) {
            tv.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_black));
        } else {
            tv.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.red));
        }
        image.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
