package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.MyBaseAdaprer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.WifiBean;

import java.util.List;

/**
 * The Wi-Fi networks that a camera sees, each with its signal icon; the one at curIndex (the
 * network the camera is on) gets a tick.
 */
public class WifiAdapter extends MyBaseAdaprer {
    /**
     * -1 matches no position, so no tick shows until setCurIndex names one.
     */
    private int curIndex = -1;
    /**
     * Ordered weakest to strongest; strengthIcon returns an index into this array, from 0 to 3.
     */
    private int[] stren = new int[]{R.drawable.ic_strength1, R.drawable.ic_strength2, R.drawable.ic_strength3, R.drawable.ic_strength4};

    public WifiAdapter(Context context, List<WifiBean> datas) {
        super(datas, context);
    }

    /**
     * Takes effect on the next getView pass.
     */
    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.item_net_wifi2, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.ivStre = (ImageView) convertView.findViewById(R.id.iv_stre);
            vh.isCheck = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        WifiBean bean = (WifiBean) datas.get(position);
        vh.tvName.setText(bean.getName());
        // GONE, not INVISIBLE, so rows without the tick give its space back.
        vh.isCheck.setVisibility(position == curIndex ? View.VISIBLE : View.GONE);
        vh.ivStre.setImageResource(stren[strengthIcon(bean.getStrength())]);
        return convertView;
    }

    /** The camera reports the signal as a level 0 to 4; levels 0 and 1 share the weakest icon. */
    static int strengthIcon(String strength) {
        int level = 0;
        if (!TextUtils.isEmpty(strength) && TextUtils.isDigitsOnly(strength)) {
            level = Integer.parseInt(strength);
        }
        // Empty or non-numeric text counts as level 0. Levels above 4 clamp to the strongest icon,
        // so 9 gives index 3, the same as 4.
        return Math.max(0, Math.min(3, level - 1));
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivStre;
        ImageView isCheck;
    }
}
