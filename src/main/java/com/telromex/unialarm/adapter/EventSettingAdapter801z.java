/*
 * Backs an ExpandableListView of event switches. The map holds one list of EventSetting beans per
 * group, keyed by the group position written as a decimal string, and the header text comes from a
 * string array resource at the same position. Each child row shows a bean's description and an
 * on/off icon. A tap on the icon rewrites the bean's value in place, so the map passed to the
 * constructor carries the edits back to its owner.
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

public class EventSettingAdapter801z extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Looked up with String.valueOf(groupPosition), so the keys "0", "1", ... must cover every
     * position below datas.size().
     */
    private HashMap<String, List<EventSetting>> datas;
    /**
     * Must have an entry for every group position, or getGroupView indexes past its end.
     */
    private String[] title;


    public EventSettingAdapter801z(Context mContext, HashMap<String, List<EventSetting>> datas ) {
        this.datas=datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        title = mContext.getResources().getStringArray(R.array.shi_jian_kai_guan_array_801z);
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
        // Ids are positions, so the list cannot keep them stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_event_group, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        tv.setText( title[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Every call inflates a fresh row and ignores convertView, so no icon or listener carries
        // over from another bean.
        convertView = inflater.inflate(R.layout.item_event_child,null);

        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        View v = convertView.findViewById(R.id.view);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_swicth);

        final EventSetting bean  = datas.get(String.valueOf(groupPosition)).get(childPosition);

        tv.setText(bean.getDesc());

        // Non-zero means on; only 0 shows the off icon.
        if(bean.getValue() != 0) {
            iv.setImageResource(R.drawable.setting_status_on);
        } else {
            iv.setImageResource(R.drawable.setting_status_off);
        }
        // A bean flagged isHid hides the R.id.view element of its row.
        if(bean.isHid()) {
            v.setVisibility(View.GONE);
        }else{
            v.setVisibility(View.VISIBLE);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap normalises the value: any non-zero value becomes 0, and 0 becomes 1.
                if(bean.getValue() != 0) {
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
        // Children never become selected; input comes only through the icon's click listener.
        return false;
    }
}
