/*
 * Turns a list of DefenceZone1189 beans into rows. Each row caches its views in a holder tag so
 * they are not looked up again. Apart from the data, the only state is the switchOpen flag, which
 * each row reads when it is drawn.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.MyBaseAdaprer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DefenceZone1189;

import java.util.List;

/**
 * The zones of a 1189 host, one row each with the zone's name (or "Zone" and its number while it
 * has none); the switch icon shows only when setSwitchOpen(true).
 */
public class AlarmHostDefenceAdapter1189 extends MyBaseAdaprer {
    /**
     * Starts true, so the switch icons show until a caller hides them.
     */
    private boolean switchOpen = true;

    public AlarmHostDefenceAdapter1189(Context mContext, List<DefenceZone1189> datas) {
        super(datas, mContext);
    }

    /**
     * Takes effect on the next getView pass.
     */
    public void setSwitchOpen(boolean switchOpen) {
        this.switchOpen = switchOpen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view whose tag is not this holder, such as a row from another layout, is
        // inflated afresh instead of being cast.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.wa_item_defence_1189, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.btn_switch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DefenceZone1189 bean = (DefenceZone1189) datas.get(position);
        // An empty or null description falls back to the fang_qu2 text followed by the zone ID;
        // zone ID 3 shows that text with 3 appended.
        if (!TextUtils.isEmpty(bean.getDesc())) {
            holder.tv.setText(bean.getDesc());
        } else {
            holder.tv.setText(mContext.getResources().getString(R.string.fang_qu2) + bean.getZoneID());
        }
        // INVISIBLE, not GONE, keeps the icon's space, so the row's layout does not shift when the
        // switch is hidden.
        holder.iv.setVisibility(switchOpen ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
