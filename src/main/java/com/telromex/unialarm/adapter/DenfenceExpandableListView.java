/*
 * Shows defence zones in groups of eight, titling each group by the range of zone numbers it
 * covers and listing each zone's description with a checked or unchecked icon taken from its type.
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
import com.telromex.unialarm.entry.bean.Defence;

import java.util.HashMap;
import java.util.List;

public class DenfenceExpandableListView extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Keys must be group positions 0 to size minus one with no gaps, since every count and lookup
     * fetches by position.
     */
    private HashMap<Integer,List<Defence>> datas;
    public DenfenceExpandableListView(Context mContext, HashMap<Integer,List<Defence>> datas) {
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
        // Group g covers zones 8g+1 to 8g+8, so group 2 reads as the fang_qu string followed by
        // 17~24.
        tvTitle.setText(mContext.getResources().getString(R.string.fang_qu) + (groupPosition * 8 + 1) + "~" + (groupPosition * 8 + 8));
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
