/*
 * Feeds an expandable list with eleven fixed status groups, whose child lists come from a map
 * keyed by the strings "66" to "76". Group position p maps to the key index[p] and to the heading
 * title[p], so the two arrays must stay in the same order. Each group heading gets an icon that
 * depends on whether its list is empty. Each child row shows an entry's getDec text, and no row is
 * selectable.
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

public class FFStatusAdapter801z extends BaseExpandableListAdapter{
    private HashMap<String,List<FFstatus>> datas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Headings, kept in the same order as the keys in index.
     */
    private String [] title;
    private  String [] index;
    public FFStatusAdapter801z(Context context, HashMap<String,List<FFstatus>> datas) {
        title = new String[]{ KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_bu_fang_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_pang_lu_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_gu_zhang_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_bao_jing_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu_fang_qu_di_dian_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu_suo_bao_han_fang_qu_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.yi_shi_yong_fang_qu_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.xiao_shi_fang_qu_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang_fang_qu_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.zheng_zai_yan_shi_de_fang_qu_xin_xi),
                KlxSmartApplication.app.getResources().getString(R.string.bei_qiang_zhi_bu_fang_fang_qu_xin_xi)};
        // Map keys for group positions 0 to 10; for example, position 2 reads datas.get("68").
        index = new String[]{ "66", "67", "68", "69", "70", "71", "72", "73","74","75","76"};
        this.datas = datas;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // This counts map entries rather than array slots, so the map must hold a list for each of
        // the first datas.size() keys. A missing key yields null and then a NullPointerException,
        // and more than 11 entries runs past the end of index and title.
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
        // Each call inflates a fresh view and ignores convertView.
        convertView = inflater.inflate(R.layout.item_event_group_801z,null);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv);
        ImageView type = (ImageView) convertView.findViewById(R.id.type);
        tvTitle.setText(title[groupPosition]);
        // The icon only shows whether the group has any children: i_alarm_1 for a non-empty list
        // and i_alarm_n_1 for an empty one.
        if(getChildrenCount(groupPosition)!=0)
        {
            type.setImageResource(R.drawable.i_alarm_1);
        }
        else
        {
            type.setImageResource(R.drawable.i_alarm_n_1);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_status_801z,null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        ImageView iv = (ImageView) convertView.findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        tv.setText(datas.get(index[groupPosition]).get(childPosition).getDec());
        // Every child gets the same status drawable, whatever its data.
        iv.setImageResource(R.drawable.shape_alarmhost_status_sel);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
