package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.MyBaseAdaprer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.post.FeedBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The feedback the user has sent, oldest first: each row the text and when it was sent (the
 * stored time is epoch milliseconds as text).
 */
public class FeedBackAdapter extends MyBaseAdaprer {
    /**
     * SimpleDateFormat is not thread-safe; this one instance is reused for every row on the thread
     * that calls getView.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public FeedBackAdapter(Context context, List<FeedBack> datas) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.wa_item_feed_back, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedBack bean = (FeedBack) datas.get(position);
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(formatTime(bean.getTime()));
        return convertView;
    }

    /** Epoch milliseconds as a date and time; any other text is shown as it is. */
    String formatTime(String time) {
        // isDigitsOnly rejects a minus sign, a point and spaces, so that text never reaches
        // parseLong; null and empty are returned as given.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        // Formatted in the device's default time zone and locale.
        return format.format(new Date(Long.parseLong(time)));
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvTime;
    }
}
