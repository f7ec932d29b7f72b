/*
 * Lists defence zones in expandable groups in the same way as DenfenceExpandableListView, but
 * titles each group by its role instead of by a number range. A lone group gets fang_qu2. With
 * several groups, group 0 gets you_xian_fang_qu and every other group gets wu_xian_fang_qu.
 * Children show a description and a checked or unchecked icon chosen from the zone type.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.Defence;

import java.util.HashMap;
import java.util.List;

public class DenfenceExpandableListView1189 extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Keys must be group positions 0 to size minus one with no gaps, since every lookup fetches by
     * position.
     */
    private HashMap<Integer,List<Defence>> datas;
    public DenfenceExpandableListView1189(Context mContext, HashMap<Integer,List<Defence>> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new row is inflated on each call; convertView is not reused.
        View view = inflater.inflate(R.layout.item_defence_group,null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv);
        // The title depends on the total group count, so adding a second group changes the first
        // group's title from fang_qu2 to you_xian_fang_qu.
        if (getGroupCount() == 1) {
            // Titles are read through the application's resources, not through mContext.
            tvTitle.setText(KlxSmartApplication.app.getResources().getString(R.string.fang_qu2));
        } else {
            if (groupPosition == 0) {
                tvTitle.setText(KlxSmartApplication.app.getResources().getString(R.string.you_xian_fang_qu));

            } else {
                tvTitle.setText(KlxSmartApplication.app.getResources().getString(R.string.wu_xian_fang_qu));
            }

        }

        return view;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_defence_list,null);


        TextView tvdec = (TextView) view.findViewById(R.id.tv_dec);

        ImageView iv = (ImageView) view.findViewById(R.id.iv);

        Defence def = datas.get(groupPosition).get(childPosition);
        tvdec.setText(def.getDec());

        // Type 0 shows btn_check_no; any other value shows btn_check_yes.
        if(def.getType()==0){
            iv.setImageResource(R.drawable.btn_check_no);
        }else {
            iv.setImageResource(R.drawable.btn_check_yes);
        }

        return view;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the list's child click listener receives taps on them.
        return true;
    }
}
