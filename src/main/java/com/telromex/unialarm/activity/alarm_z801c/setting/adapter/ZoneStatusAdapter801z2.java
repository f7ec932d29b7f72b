/*
 * Shows a map of SystemStatus lists as an expandable list, each child a status name in black for
 * type 0 and red otherwise. Group headers add a summary: one text chosen from the first three
 * statuses, shown in green, and three labels that turn red when the statuses at indexes 7, 8 and
 * 16 are nonzero. Each group's list must hold at least 17 entries, or building its header throws
 * IndexOutOfBoundsException.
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

public class ZoneStatusAdapter801z2 extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private HashMap<Integer, List<SystemStatus>> datas;
    /**
     * Indexed by group position, so only groups 0 to 7 can be drawn.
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

    public ZoneStatusAdapter801z2(Context context, HashMap<Integer, List<SystemStatus>> datas) {
        this.datas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // Keys must run from 0 to size - 1, since lookups go by position and a missing key yields
        // null.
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
        // Unique only within a group, and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = inflater.inflate(com.telromex.unialarm.R.layout.item_event_group_801z2, null);
        TextView tv = (TextView) v.findViewById(com.telromex.unialarm.R.id.tv);
        ImageView type = (ImageView) v.findViewById(R.id.type);
        tv.setText(title[groupPosition]);
        List<SystemStatus> statuses = datas.get(groupPosition);
        for (SystemStatus s : statuses) {
            s.getType();
        }
        TextView tvCf = (TextView) v.findViewById(R.id.tv_cf);
        // The first three statuses decide the tv_cf text.
        SystemStatus s1 = statuses.get(0);
        SystemStatus s2 = statuses.get(1);
        SystemStatus s3 = statuses.get(2);
        // A nonzero first status wins outright with ce_fang. Otherwise the second and third are
        // checked in turn, so the third overwrites the second: both nonzero gives
        // zai_jia_bu_fang2. If all three are 0 the label keeps the text from the inflated layout.
        if (s1.getType() != 0) {
            tvCf.setText(KlxSmartApplication.app.getResources().getString(R.string.ce_fang));
        } else if (s1.getType() == 0) {
            if (s2.getType() != 0) {
                tvCf.setText(KlxSmartApplication.app.getResources().getString(R.string.li_jia_bu_fang2));
            }
            if (s3.getType() != 0) {
                tvCf.setText(KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang2));
            }
        }
        // Green is applied to whatever text tv_cf ends up with.
        tvCf.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.green));


        TextView tvPl = (TextView) v.findViewById(R.id.tv_pl);
        // s1 is reused; each of the three labels below reads one fixed index and turns red when
        // that status type is nonzero, black when it is 0.
        s1 = statuses.get(7);
        if (s1.getType() != 0) {
            tvPl.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.red));
        } else {
            tvPl.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_black));
        }

        TextView tvBj = (TextView) v.findViewById(R.id.tv_bj);
        s1 = statuses.get(8);
        if (s1.getType() != 0) {
            tvBj.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.red));
        } else {
            tvBj.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_black));
        }

        TextView tvDd = (TextView) v.findViewById(R.id.tv_dd);
        s1 = statuses.get(16);
        if (s1.getType() != 0) {
            tvDd.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.red));
        } else {
            tvDd.setTextColor(KlxSmartApplication.app.getResources().getColor(R.color.text_color_black));
        }
        type.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use item_status_801z with the same black-for-0, red-otherwise rule as the
        // header labels.
        View v = inflater.inflate(R.layout.item_status_801z, null);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        ImageView image = (ImageView) v.findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        SystemStatus s = datas.get(groupPosition).get(childPosition);
        tv.setText(s.getName());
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
