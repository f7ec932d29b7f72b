/*
 * Lists Para entries by their desc text, inflating a new item_play_zone row for each call and
 * ignoring convertView. When the list holds exactly one entry, that entry's text is hidden, so a
 * single-item list shows an empty row.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.post.Para;

import java.util.List;

public class PlayBindVocieListAdapter extends BaseAdapter {
    private List<Para> datas;
    private LayoutInflater inflater;
    private Context mContext;
    public PlayBindVocieListAdapter(Context context, List<Para> datas){
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View resultView = inflater.inflate(R.layout.item_play_zone,null, false);
        TextView tv = (TextView) resultView.findViewById(R.id.tv);
        tv.setText(datas.get(i).getDesc());
        // The size check runs for every row, but it can only be true when position 0 is the only
        // row.
        if (datas.size() == 1){
            tv.setVisibility(View.GONE);
        }
        SystemLog.out("----------------------s"+datas.get(i).getDesc());
        return resultView;
    }
}
