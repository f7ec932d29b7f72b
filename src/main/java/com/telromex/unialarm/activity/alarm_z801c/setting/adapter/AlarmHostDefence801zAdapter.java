/*
 * Binds a list of Para entries to rows that show each entry's description and an on/off image
 * chosen from its switch state. Tapping the image hands the entry to the hosting
 * AlarmHostDefenceSideSwitch801zActivity through putSwitch and then records it as curIndex, which
 * the activity can read back with getCurIndex. The switchOpen flag is set from outside and
 * decides, for every row at once, whether the toggle image is shown at all.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.AlarmHostDefenceSideSwitch801zActivity;
import com.telromex.unialarm.entry.post.Para;

import java.util.List;

public class AlarmHostDefence801zAdapter extends BaseAdapter{

    private List<Para> datas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Holds the entry whose toggle was tapped last, and stays null until the first tap.
     */
    public Para curIndex;
    private boolean switchOpen = false;
    /**
     * The flag is only read while rows are being bound, so rows already on screen keep their old
     * visibility until the list redraws them.
     */
    public void setSwitchOpen(boolean b){
        switchOpen = b;
    }
    public AlarmHostDefence801zAdapter(Context context,
            List<Para> list) {
        mContext = context;
        this.datas = list;
        inflater = LayoutInflater.from(context);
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Para bean = datas.get(position);
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_alarm_host_defence801z, null);
            mHolder = new ViewHolder();
            mHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            mHolder.iv = (TextView) convertView.findViewById(R.id.btn_switch);
            mHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
            convertView.setTag(mHolder);
        } else {
            // A recycled row without a ViewHolder tag cannot be reused, so a fresh row is inflated
            // and tagged in its place.
            if (convertView.getTag() instanceof ViewHolder) {
                mHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(
                        R.layout.item_selection_device, null);
                mHolder = new ViewHolder();
                mHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                mHolder.iv = (TextView) convertView
                        .findViewById(R.id.btn_switch);
                mHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
                convertView.setTag(mHolder);
            }
        }

        mHolder.tv.setText(bean.getDesc());

        // A null or empty state is treated as off and written back into the entry, so later reads
        // of getSwitch_state also return "0".
        if (TextUtils.isEmpty(bean.getSwitch_state())) {
            bean.setSwitch_state("0");
        }
        if (bean.getSwitch_state().equals("0")) {
            mHolder.iv2
                    .setImageResource(R.drawable.setting_status_off);
        } else {
            mHolder.iv2
                    .setImageResource(R.drawable.setting_status_on);
        }
        // The btn_switch text view is always hidden, and the image serves as the toggle.
        mHolder.iv.setVisibility(View.INVISIBLE);
        mHolder.iv2.setVisibility(View.VISIBLE);
        // The context is cast to AlarmHostDefenceSideSwitch801zActivity only when the image is
        // tapped, so any other host throws ClassCastException at that point. putSwitch runs before
        // curIndex is updated, so during that call getCurIndex still returns the entry tapped
        // before.
        mHolder.iv2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ((AlarmHostDefenceSideSwitch801zActivity)mContext).putSwitch(bean);
                curIndex = bean;
            }
        });
        // This check is applied last, so it overrides the VISIBLE set above. With switchOpen
        // false, every row hides its toggle, and an invisible view receives no taps.
        if(switchOpen==true)
        {
            mHolder.iv2.setVisibility(View.VISIBLE);
        }
        else
        {
            mHolder.iv2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    public Para getCurIndex()
    {
        return curIndex;
    }

    /**
     * Caches the three child views, which are looked up once for each inflated row.
     */
    class ViewHolder {
        private TextView tv;
        private TextView iv;
        private ImageView iv2;
    }
}
