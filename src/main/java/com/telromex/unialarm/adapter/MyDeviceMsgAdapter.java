/*
 * Shows device alarm records grouped by key in an expandable list, using the same
 * map-plus-ordered-keys layout as the grouped message adapter. Each group position is turned into
 * a key through keys, and that key is looked up in datas. Child rows show an icon and a title
 * chosen by the record's event type, the event text, and the time part of the record's timestamp.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.RecordMessage;

import java.util.HashMap;
import java.util.List;

public class MyDeviceMsgAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Group position i stands for key keys.get(i). getGroupCount returns datas.size(), so keys
     * must list every key of datas, or lookups throw.
     */
    private List<String> keys;
    private Context mContext;
    private HashMap<String,List<RecordMessage>>datas;
    public MyDeviceMsgAdapter(Context mContext, HashMap<String, List<RecordMessage>> maps, List<String> order) {
        this.keys=order;
        this.mContext=mContext;
        this.datas=maps;
        inflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String key=keys.get(groupPosition);
        List<RecordMessage> list =datas.get(key);
        // A key absent from datas gives a null list here, so this call throws a
        // NullPointerException.
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        String key=keys.get(groupPosition);
        return datas.get(key);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key=keys.get(groupPosition);
        List<RecordMessage> list =datas.get(key);
        return list.get(childPosition);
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
        // The header is inflated fresh on every call; convertView is not reused.
        View item=inflater.inflate(R.layout.item_msg_groub,null);
        TextView tvDate= (TextView) item.findViewById(R.id.tv_date);
        tvDate.setText(keys.get(groupPosition).toString());
        return item;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The record is fetched before the view is prepared, so a bad position fails before any
        // inflation.
        RecordMessage record=datas.get(keys.get(groupPosition)).get(childPosition);
        // The first inflation caches all eight child views in the holder and tags the row with it
        // for reuse.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_msg_list,null);
            holder=new ViewHolder();
            holder.tvDevice= (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvEvent= (TextView) convertView.findViewById(R.id.tv_event);
            holder.tvSource= (TextView) convertView.findViewById(R.id.tv_source);
            holder.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvZone= (TextView) convertView.findViewById(R.id.tv_zone);
            holder.iv= (ImageView) convertView.findViewById(R.id.iv);
            holder.tvDate= (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvTitleDate= (TextView) convertView.findViewById(R.id.tv_title_date);
            convertView.setTag(holder);
        }else {
            if (convertView.getTag() instanceof  ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            }else {
                // For a view without a ViewHolder tag, a new row is inflated and only the four
                // views bound below are looked up.
                convertView=inflater.inflate(R.layout.item_msg_list,null);
                holder=new ViewHolder();
                holder.tvDevice= (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvEvent= (TextView) convertView.findViewById(R.id.tv_event);
                holder.iv= (ImageView) convertView.findViewById(R.id.iv);
                holder.tvDate= (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);

            }
        }

        // Event type "2" gets the intrusion icon and a fixed monitored-area title. Any other type
        // gets the bell icon and a title made of a label plus the content. A null event type
        // throws here.
        if (record.getEventType().equals("2")){
            //防区
            holder.iv.setImageResource(R.drawable.sharecf_alarm_invade);
            holder.tvDevice.setText(KlxSmartApplication.app.getResources().getString(R.string.jian_kong_qu_yu_fa_sheng_bian_hua));
        }else {
            holder.iv.setImageResource(R.drawable.sharecf_alarmbell);
            holder.tvDevice.setText(KlxSmartApplication.app.getResources().getString(R.string.she_bei_yi)+record.getContent());
        }
        holder.tvEvent.setText(KlxSmartApplication.app.getResources().getString(R.string.shi_jian)+record.getContent());

        // Only the part after the first space of a non-empty time is shown, for example "D T"
        // shows "T"; a time without a space makes datess[1] throw.
        if (!TextUtils.isEmpty(record.getTime())){
            String[]datess=record.getTime().split(" ");
            holder.tvDate.setText(datess[1]);
        }

        return convertView;
    }

    /**
     * 获取String字符串文本
     */
    public CharSequence getMyText(int resID){
        // Reads the text through the application-wide instance, so it works without the
        // constructor's context.
        return KlxSmartApplication.app.getResources().getText(resID);
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Unlike the grouped message adapter, child rows here can be selected.
        return true;
    }

    class ViewHolder{
        TextView tvDevice,tvEvent,tvZone,tvTime,tvSource,tvDate,tvTitleDate;
        View zone;
        ImageView iv;
    }
}
