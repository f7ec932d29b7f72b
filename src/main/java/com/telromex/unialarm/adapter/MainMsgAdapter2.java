/*
 * Lists RecordMessage entries as rows with device name, event text, a separate date and time,
 * zone, and an icon chosen by event type. A row whose bean is flagged isFrist also shows a date
 * header above it. Recycled views carry their ViewHolder as a tag, so child lookups happen only
 * when a row is inflated.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.RecordMessage;

import java.util.List;

public class MainMsgAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<RecordMessage> datas;
    public MainMsgAdapter2(Context mContext, List<RecordMessage> datas) {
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
        if(convertView == null) {
            convertView=inflater.inflate(R.layout.item_msg_child,null);
            vh = new ViewHolder();
            vh.tvDevice = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvEvent = (TextView) convertView.findViewById(R.id.tv_event);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvZone = (TextView) convertView.findViewById(R.id.tv_zone);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv);
            vh.tvDate=(TextView)convertView.findViewById(R.id.tv_date);
            vh.tvTitleDate=(TextView)convertView.findViewById(R.id.tv_title_date);
            convertView.setTag(vh);

        } else {
            // A recycled view tagged with a ViewHolder reuses that holder; any other view is
            // replaced by a freshly inflated row with its own holder.
            if((convertView.getTag() instanceof  ViewHolder)) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_msg_child,null);
                vh = new ViewHolder();
                vh.tvDevice = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tvEvent = (TextView) convertView.findViewById(R.id.tv_event);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                vh.tvZone = (TextView) convertView.findViewById(R.id.tv_zone);
                vh.iv = (ImageView) convertView.findViewById(R.id.iv);
                vh.tvDate=(TextView)convertView.findViewById(R.id.tv_date);
                vh.tvTitleDate=(TextView)convertView.findViewById(R.id.tv_title_date);
                convertView.setTag(vh);
            }


        }

        vh.tvDevice.setText(bean.getDeviceName());
        vh.tvEvent.setText(bean.getContent());

        // The time is split at spaces, so "A B" puts "A" in the date view and "B" in the time
        // view. A non-empty time therefore needs at least one space, or strings[1] throws
        // ArrayIndexOutOfBoundsException. An empty or null time leaves both views as they were.
        if(!TextUtils.isEmpty(bean.getTime())) {
            String[] strings = bean.getTime().split(" ");
            vh.tvDate.setText(strings[0]);
            vh.tvTime.setText(strings[1]);
        }
        // An empty or null zone is written as "", so a recycled row drops its previous zone.
        if(TextUtils.isEmpty(bean.getZone())) {
            vh.tvZone.setText("");
        } else {
            vh.tvZone.setText(bean.getZone());
        }

        // Only the exact string "2" picks the first icon, and every other type picks the bell
        // icon; getEventType must not return null.
        if(bean.getEventType().equals("2")) {
            vh.iv.setImageResource(R.drawable.sharecf_alarm_invade);
        } else {
            vh.iv.setImageResource(R.drawable.sharecf_alarmbell);
        }

        // Visibility is set in both branches, so a recycled row never keeps a header that belongs
        // to another bean.
        if(bean.isFrist()){
            vh.tvTitleDate.setVisibility(View.VISIBLE);
            // The header shows the date part of the time, or nothing when the time is empty.
            String[] strings = TextUtils.isEmpty(bean.getTime()) ? new String[]{""} : bean.getTime().split(" ");
            vh.tvTitleDate.setText(strings[0]);
        }else{
            vh.tvTitleDate.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHolder {
        TextView tvDevice,tvEvent,tvTime,tvZone,tvDate,tvTitleDate;
        ImageView iv;
        View zone;
    }

}
