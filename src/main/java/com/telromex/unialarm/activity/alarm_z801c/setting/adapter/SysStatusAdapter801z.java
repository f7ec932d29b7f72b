/*
 * Shows system status as an expandable list whose groups are map entries keyed by the Integer
 * group position, with headers taken from the sys_staus_tab string array at the same position. A
 * header shows the active icon when any entry in its group has a non-zero type. Each child row
 * shows the entry's name and the selected or normal shape depending on its type. Every view is
 * inflated fresh, and no child can be selected.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.SystemStatus;

import java.util.HashMap;
import java.util.List;

/**
 * 说明 系统状态查询
 */
public class SysStatusAdapter801z extends BaseExpandableListAdapter {
    private HashMap<Integer, List<SystemStatus>> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private String[] title;

    public SysStatusAdapter801z(Context context, HashMap<Integer, List<SystemStatus>> datas) {
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        // Read by group position, so the array needs at least as many entries as the map.
        title = context.getResources().getStringArray(R.array.sys_staus_tab);
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The int is autoboxed to an Integer key, so the map must use keys 0 to n-1: keys 0, 1 and
        // 2 give three groups.
        return datas.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return datas.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return datas.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_event_group_801z, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        ImageView iv = view.findViewById(R.id.type);
        tv.setText(title[groupPosition]);
        // Stops at the first non-zero type: types [0, 0, 3] give the active icon, while an empty
        // or all-zero group gives the inactive one.
        boolean type = false;
        for (SystemStatus bean : datas.get(groupPosition)) {
            if (bean.getType() != 0) {
                type = true;
                break;
            }
        }
        if (type)
            iv.setImageResource(R.drawable.i_alarm_1);
        else
            iv.setImageResource(R.drawable.i_alarm_n_1);
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_status_801z, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        view.findViewById(R.id.three);
        ImageView iv = view.findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        SystemStatus bean = datas.get(i).get(i1);
        tv.setText(bean.getName());
        // Any non-zero type counts as active, with the same test the group header uses.
        if (bean.getType() != 0) {
            iv.setImageResource(R.drawable.shape_alarmhost_status_sel);
        } else {
            iv.setImageResource(R.drawable.shape_alarmhost_status_nor);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows only display status, so they cannot be selected.
        return false;
    }
}
