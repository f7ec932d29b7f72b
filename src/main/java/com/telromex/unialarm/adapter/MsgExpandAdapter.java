/*
 * Shows alarm records grouped under header labels in an expandable list. The map holds each
 * group's records and the orders list gives the display order of its keys. Each group position is
 * turned into a key through orders, and that key is looked up in the map. Group rows show only the
 * key text. Child rows show one record each: device name, source, event text, date and time, and
 * an icon plus a zone label chosen by whether the record has a zone.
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

public class MsgExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Records keyed by group label; read only through keys taken from orders.
     */
    private  HashMap<String, List<RecordMessage>> maps;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Group position i stands for key orders.get(i), so orders must hold every key of maps.
     * getGroupCount uses maps.size(), so a shorter orders list throws IndexOutOfBoundsException,
     * and a key missing from maps yields null here and a NullPointerException in the lookups.
     */
    private List<String>orders;

    public MsgExpandAdapter(Context context, HashMap<String, List<RecordMessage>> maps,List<String>orders) {
        mContext=context;
        this.maps = maps;
        this.orders=orders;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return maps.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return maps.get(orders.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return maps.get(orders.get(groupPosition));
    }

    @Override
    public RecordMessage getChild(int groupPosition, int childPosition) {
        return maps.get(orders.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not keep them
        // across data changes.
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
        // A new header view is inflated on every call and convertView is ignored; the header shows
        // the key string itself.
        convertView=inflater.inflate(R.layout.item_msg_groub,null);
        TextView tvDate= (TextView) convertView.findViewById(R.id.tv_date);
        getGroup(groupPosition);
        tvDate.setText(orders.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets its child views looked up once, cached in a ViewHolder and stored as the
        // view tag for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView=inflater.inflate(R.layout.item_msg_child,null);
            viewHolder.tvName= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvDate= (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvEvent= (TextView) convertView.findViewById(R.id.tv_event);
            viewHolder.tvSource= (TextView) convertView.findViewById(R.id.tv_source);
            viewHolder.tvZone= (TextView) convertView.findViewById(R.id.tv_zone);
            viewHolder.iv= (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view whose tag is not a ViewHolder is dropped and a fresh row is inflated
            // in its place.
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView=inflater.inflate(R.layout.item_msg_child,null);
                viewHolder.tvName= (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvDate= (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvEvent= (TextView) convertView.findViewById(R.id.tv_event);
                viewHolder.tvSource= (TextView) convertView.findViewById(R.id.tv_source);
                viewHolder.tvZone= (TextView) convertView.findViewById(R.id.tv_zone);
                viewHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv= (ImageView) convertView.findViewById(R.id.iv);

            }
        }
        RecordMessage msg=getChild(groupPosition,childPosition);
        viewHolder.tvName.setText(msg.getDeviceName());
        // The source is shown in parentheses after the localized source label.
        viewHolder.tvSource.setText("("+ KlxSmartApplication.app.getResources().getString(R.string.lai_yuan)+msg.getSource()+")");
        viewHolder.tvEvent.setText(msg.getContent());
        // A non-empty time is split on spaces: the first piece goes to tvDate and the second to
        // tvTime, so it must contain at least one space or datess[1] throws. An empty time leaves
        // both fields as they were.
        if (!TextUtils.isEmpty(msg.getTime())){
            String[]datess=msg.getTime().split(" ");
            viewHolder.tvDate.setText(datess[0]);
            viewHolder.tvTime.setText(datess[1]);
        }

        // An empty zone clears tvZone, so a recycled row does not keep the zone text of an
        // earlier record.
        if (TextUtils.isEmpty(msg.getZone())){
            // A record without a zone gets the intrusion icon; one with a zone gets the bell icon
            // and the zone label followed by the zone value.
            viewHolder.iv.setImageResource(R.drawable.sharecf_alarm_invade);
            viewHolder.tvZone.setText("");
        }else {
            viewHolder.iv.setImageResource(R.drawable.sharecf_alarmbell);
            viewHolder.tvZone.setText(KlxSmartApplication.app.getResources().getString(R.string.fang_qu)+msg.getZone());

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so taps on them are not treated as selections.
        return false;
    }

    /**
     * Caches the looked-up child views so a reused row skips findViewById.
     */
    class ViewHolder{
        TextView tvName,tvDate,tvEvent,tvSource,tvZone,tvTime;
        ImageView iv;
    }


}
