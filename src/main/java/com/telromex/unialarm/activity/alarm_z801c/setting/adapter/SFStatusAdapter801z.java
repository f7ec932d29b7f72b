/*
 * Shows zone status as an expandable list with eight fixed groups. Group position n reads the map
 * entry under key index[n] and uses title[n] as its header, so the two arrays must stay parallel.
 * A header shows the active icon when its group has at least one entry, and the inactive icon
 * otherwise. Each child row shows the FFstatus description with the selected status shape. Every
 * view is inflated fresh, and no child can be selected.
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
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.FFstatus;

import java.util.HashMap;
import java.util.List;

/**
 * 说明 防区状态查询
 */
public class SFStatusAdapter801z extends BaseExpandableListAdapter {
    private HashMap<String, List<FFstatus>> datas;
    /**
     * Resolved from the application's resources once, when the adapter is created. Entry n labels
     * the group whose map key is index[n].
     */
    private String[] title = {KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_bu_fang_xin_xi),
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_pang_lu_xin_xi),
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_gu_zhang_xin_xi),
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_bao_jing_xin_xi),
            KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_di_dian_xin_xi),
            KlxSmartApplication.app.getResources().getString(R.string.yi_shi_yong_fang_qu_xin_xi),
            KlxSmartApplication.app.getResources().getString(R.string.xiao_shi_fang_qu_xin_xi),
            KlxSmartApplication.app.getResources().getString(R.string.suo_you_fen_qu_qiang_zhi_pang_lu_fang_qu_xin_xi)};
    private LayoutInflater inflater;
    /**
     * Map keys by group position: group 0 reads "66" and group 5 reads "72". Every key that a
     * shown group uses must be in the map, because getChildrenCount calls size() on the list it
     * looks up.
     */
    private String[] index = {"66", "67", "68", "69", "70", "72", "73", "77"};
    private Context mContext;

    public SFStatusAdapter801z(Context mContext, HashMap<String, List<FFstatus>> datas) {
        this.datas = datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the map size, but all lookups go through index, so group
        // positions stay within the eight entries of index and title.
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(index[groupPosition]).size();
    }

    @Override
    public List<FFstatus> getGroup(int groupPosition) {
        return datas.get(index[groupPosition]);
    }

    @Override
    public FFstatus getChild(int groupPosition, int childPosition) {
        return datas.get(index[groupPosition]).get(childPosition);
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
        // A new view is inflated on every call and convertView is ignored, so group headers are
        // never recycled.
        View v = inflater.inflate(R.layout.item_event_group_801z, null);
        TextView tv = v.findViewById(R.id.tv);
        ImageView iv = v.findViewById(R.id.type);
        tv.setText(title[groupPosition]);
        // An empty list for the group gives the inactive icon, and any entries give the active
        // one.
        if (getChildrenCount(groupPosition) != 0)
            iv.setImageResource(R.drawable.i_alarm_1);
        else
            iv.setImageResource(R.drawable.i_alarm_n_1);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_status_801z, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        ImageView iv = view.findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        // The lookup goes through index again with the child position, the same path getChild
        // uses.
        tv.setText(datas.get(index[groupPosition]).get(childPosition).getDec());
        iv.setImageResource(R.drawable.shape_alarmhost_status_sel);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
