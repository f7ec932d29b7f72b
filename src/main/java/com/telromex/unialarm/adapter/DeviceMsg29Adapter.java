/*
 * Backs an expandable list of AlarmRecord items grouped under string keys: keys fixes the order
 * and label of each group, and datas maps each key to that group's records. Each group row shows
 * its key as text. Each child row shows an icon and a device line picked by the record's category,
 * an event line, and the part of the alarm time after the first space. Every key in keys must have
 * a list in datas, because each lookup dereferences the map result directly.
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
import com.telromex.unialarm.entry.AlarmRecord;

import java.util.HashMap;
import java.util.List;

public class DeviceMsg29Adapter extends BaseExpandableListAdapter {

    /**
     * Sets the group order and group count; each entry is also the map key and the header text for
     * its group.
     */
    private List<String> keys;

    private Context mContext;
    private HashMap<String, List<AlarmRecord>> datas;
    private LayoutInflater inflater;

    public DeviceMsg29Adapter(Context context, HashMap<String, List<AlarmRecord>> datas, List<String> keys) {
        this.mContext = context;
        this.datas = datas;
        this.keys = keys;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return keys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws NullPointerException when the key at this position has no list in datas.
        return datas.get(keys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(keys.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(keys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so ids only identify rows
        // within the current data.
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

        // A new header row is inflated on every call and convertView is ignored, so no state from
        // another group is carried over.
        convertView = inflater.inflate(R.layout.item_msg_groub, null);
        TextView tv = convertView.findViewById(R.id.tv_date);
        tv.setText(keys.get(groupPosition).toString());
        return convertView;
    }


    /**
     * Caches a child row's views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {

        TextView tvTitleDate;

        TextView tvDate;

        TextView tvDevice;

        TextView tvEvent;

        TextView tvSource;

        TextView tvZone;

        TextView tvTime;

        ImageView iv;

        View zone;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AlarmRecord message = datas.get(keys.get(groupPosition)).get(childPosition);
        // With no row to reuse, a new row is inflated and every holder field is looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_msg_list, null);
            holder = new ViewHolder();
            // 设备+
            holder.tvDevice = convertView.findViewById(R.id.tv_name);
            // 事件
            holder.tvEvent = convertView.findViewById(R.id.tv_event);

            holder.tvSource = convertView.findViewById(R.id.tv_source);

            holder.tvTime = convertView.findViewById(R.id.tv_time);

            holder.tvZone = convertView.findViewById(R.id.tv_zone);
            holder.iv = convertView.findViewById(R.id.iv);
            holder.tvDate = convertView.findViewById(R.id.tv_date);
            holder.tvTitleDate = convertView.findViewById(R.id.tv_title_date);
            convertView.setTag(holder);
        } else {
            // A recycled row whose tag is not a ViewHolder is discarded and re-inflated. This
            // branch looks up only the icon, device, event and date views, which are the ones
            // filled below.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_msg_list, null);
                holder = new ViewHolder();
                // 设备+
                holder.tvDevice = convertView.findViewById(R.id.tv_name);
                // 事件
                holder.tvEvent = convertView.findViewById(R.id.tv_event);
                holder.iv = convertView.findViewById(R.id.iv);
                holder.tvDate = convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            }

        }

        // 事件类型 0 设备
        if (message.getCategory() == 0) {

            // Category 0 shows the bell icon and the device prefix followed by the event text. Any
            // other category shows the intrusion icon and a fixed area-change message.
            holder.iv.setImageResource(R.drawable.sharecf_alarmbell);
            String devicePrefix = KlxSmartApplication.app.getResources().getString(R.string.she_bei_yi);
            holder.tvDevice.setText(devicePrefix + message.getEve());
        } else {
            holder.iv.setImageResource(R.drawable.sharecf_alarm_invade);
            String areaChanged = KlxSmartApplication.app.getResources().getString(R.string.jian_kong_qu_yu_fa_sheng_bian_hua);
            holder.tvDevice.setText(areaChanged);
        }

        // Strings are read through the static application instance, not mContext.
        String eventPrefix = KlxSmartApplication.app.getResources().getString(R.string.shi_jian);

        holder.tvEvent.setText(eventPrefix + message.getEve());

        // Expects the alarm time to be a date and a time separated by a space, so "yyyy-MM-dd
        // HH:mm:ss" yields "HH:mm:ss" in time[1]. With no space, time[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] time = message.getAlarmTime().split(" ");
        holder.tvDate.setText(time[1]);

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as selectable to the list.
        return true;
    }
}
