/*
 * Holds the list it is given in records, and getView, getDatas and addDatas all work on that list.
 * Each row caches its four text views in a holder tag, and every label comes from a string
 * resource.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.MyBaseAdaprer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceRecord;

import java.util.List;

/**
 * A camera's recorded files, one row each with its name, date, time and size; pages that arrive
 * later are appended with addDatas.
 */
public class RecordPlayListAdapter extends MyBaseAdaprer {
    private List<DeviceRecord> records;

    public RecordPlayListAdapter(Context mContext, List<DeviceRecord> datas) {
        super(datas, mContext);
        records = datas;
    }

    /**
     * Returns the list itself, not a copy, so a change made through it changes the rows.
     */
    public List<DeviceRecord> getDatas() {
        return records;
    }

    /**
     * Appends in arrival order, so records stay in the order their pages were loaded; nothing here
     * refreshes the view.
     */
    public void addDatas(List<DeviceRecord> list) {
        records.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view whose tag is not this holder is inflated afresh instead of being cast.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.wa_item_record_play, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        DeviceRecord item = records.get(position);
        vh.tvName.setText(item.getRecordName());
        // Each line is the localized label, a colon, then the raw value: the date label, ":" and
        // the record's date.
        vh.tvDate.setText(mContext.getResources().getString(R.string.date) + ":" + item.getDate());
        vh.tvTime.setText(mContext.getResources().getString(R.string.time) + ":" + item.getTime());
        vh.tvSize.setText(mContext.getResources().getString(R.string.size) + ":" + item.getSize());
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvDate, tvTime, tvSize;
    }
}
