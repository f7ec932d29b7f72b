/*
 * Shows a list of RecordMessage entries, each row giving the device name, event text, source, time
 * and zone of one message. Rows carry a ViewHolder as the view's tag, and the zone area is hidden
 * when the message has no zone.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.RecordMessage;

import java.util.List;

public class MainMsgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<RecordMessage> datas;
    public MainMsgAdapter(Context mContext, List<RecordMessage> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordMessage bean = datas.get(position);

        ViewHolder vh;
        // A first-time row inflates the layout and caches its children in a new holder.
        if(convertView == null) {
            convertView=inflater.inflate(R.layout.item_main_msg,null);
            vh = new ViewHolder();
            vh.tvDevice = (TextView) convertView.findViewById(R.id.tv_device);
            vh.tvEvent = (TextView) convertView.findViewById(R.id.tv_event);
            vh.tvSource = (TextView) convertView.findViewById(R.id.tv_source);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvZone = (TextView) convertView.findViewById(R.id.tv_zone);
            vh.zone = convertView.findViewById(R.id.defense_view);
            convertView.setTag(vh);

        } else {
            // A recycled row tagged with a ViewHolder is kept as it is, and any other recycled
            // view is swapped for a new inflate. In both cases a new holder is filled by looking
            // the children up again and is set as the tag.
            if(convertView.getTag() instanceof  ViewHolder) {
                ViewHolder tag = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_main_msg,null);
            }
            vh = new ViewHolder();
            vh.tvDevice = (TextView) convertView.findViewById(R.id.tv_device);
            vh.tvEvent = (TextView) convertView.findViewById(R.id.tv_event);
            vh.tvSource = (TextView) convertView.findViewById(R.id.tv_source);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvZone = (TextView) convertView.findViewById(R.id.tv_zone);
            vh.zone = convertView.findViewById(R.id.defense_view);
            convertView.setTag(vh);
        }

        // All five fields are set on every call, which overwrites whatever a recycled row showed.
        vh.tvSource.setText(bean.getSource());
        vh.tvTime.setText(bean.getTime());
        vh.tvZone.setText(bean.getZone());
        vh.tvEvent.setText(bean.getContent());
        vh.tvDevice.setText(bean.getDeviceName());

        // TextUtils.isEmpty is true for null as well as "", so either one hides the defense_view
        // block.
        if(TextUtils.isEmpty(bean.getZone())) {
            vh.zone.setVisibility(View.GONE);
        } else {
            vh.zone.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Holds the row's child views so they are looked up once per holder.
     */
    class ViewHolder {
        TextView tvDevice,tvEvent,tvSource,tvTime,tvZone;
        View zone;
    }

}
