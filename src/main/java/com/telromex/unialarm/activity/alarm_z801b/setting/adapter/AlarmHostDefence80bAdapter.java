/*
 * Binds a list of zone Para entries to rows that show each entry's description and an on/off
 * switch icon. A tap on the switch is passed, along with its Para, to putSwitch of whichever
 * side-switch activity hosts the list. setSwitchOpen controls whether the switches are shown at
 * all. The flag is read each time getView runs, so the host has to refresh the list for a change
 * to appear.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.AlarmHostDefenceSideSwitchActivity;
import com.telromex.unialarm.activity.alarm_host1189G4.AlarmHostDefenceSideSwitch1189gActivity;
import com.telromex.unialarm.activity.alarm_host858G.AlarmHostDefenceSideSwitch858Activity;
import com.telromex.unialarm.activity.alarm_z801b.setting.AlarmHostDefenceSideSwitch801bActivity;
import com.telromex.unialarm.entry.post.Para;

import java.util.List;

public class AlarmHostDefence80bAdapter extends BaseAdapter {
    private List<Para> datas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Defaults to true, so the switches are visible until the host turns them off.
     */
    private boolean switchOpen = true;

    public AlarmHostDefence80bAdapter(Context mContext, List<Para> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    public void setSwitchOpen(boolean switchOpen) {
        this.switchOpen = switchOpen;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Para getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Para bean = datas.get(position);

        ViewHolder holder = null;
        // A new row is inflated only when no view is offered for reuse, and its ViewHolder is
        // stored as the tag so later calls can skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_host_defence, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.btn_switch);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
            convertView.setTag(holder);
        } else {
            // A reused view whose tag is not a ViewHolder is replaced by a newly inflated
            // item_selection_device row, and a holder is built for it.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_selection_device, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.iv = (ImageView) convertView.findViewById(R.id.btn_switch);
                holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
                convertView.setTag(holder);
            }
        }

        holder.tv.setText(bean.getDesc());
        // An empty or null state is written back into the bean as "0", so the bean and the click
        // handler then see it as off.
        if (TextUtils.isEmpty(bean.getSwitch_state()))
            bean.setSwitch_state("0");
        // Only "1" and "0" set an icon; any other value leaves whatever image the reused view
        // already had.
        if (bean.getSwitch_state().equals("1")) {
            holder.iv.setImageResource(R.drawable.setting_status_on);
        } else if (bean.getSwitch_state().equals("0")) {
            holder.iv.setImageResource(R.drawable.setting_status_off);
        }
        holder.iv2.setVisibility(View.GONE);
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler checks the context against three activity types in order; any other
                // context is cast to AlarmHostDefenceSideSwitch858Activity.
                if (mContext instanceof AlarmHostDefenceSideSwitchActivity) {
                    ((AlarmHostDefenceSideSwitchActivity) mContext).putSwitch(bean);
                }else  if (mContext instanceof AlarmHostDefenceSideSwitch1189gActivity) {
                    ((AlarmHostDefenceSideSwitch1189gActivity) mContext).putSwitch(bean);

                }else  if (mContext instanceof AlarmHostDefenceSideSwitch801bActivity) {
                    ((AlarmHostDefenceSideSwitch801bActivity) mContext).putSwitch(bean);

                } else {
                    ((AlarmHostDefenceSideSwitch858Activity) mContext).putSwitch(bean);
                }
            }
        });
        // INVISIBLE hides the switch but keeps its space, so the row layout stays the same when
        // the switches are turned off.
        if (switchOpen) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
        ImageView iv2;
    }
}
