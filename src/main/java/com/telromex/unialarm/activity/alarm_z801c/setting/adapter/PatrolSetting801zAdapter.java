/*
 * Backs a list of MultiGetControl rows. Each row shows a numbered label and, depending on the
 * item's isLoading value, a progress bar, a stop button or an action button whose text and colour
 * follow paraValue. A tap changes the item's isLoading, hands the item and its position to the
 * owning PatrolSetting801zActivity through setStatus or stopStatus, and redraws the list. After an
 * action tap, further action taps are ignored until isCanClick is set true again.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.PatrolSetting801zActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

public class PatrolSetting801zAdapter extends BaseAdapter {
    private List<MultiGetControl> datas;
    private PatrolSetting801zActivity activity;
    /**
     * Cleared on each accepted action tap and set again only from outside this class; the stop
     * button does not check it.
     */
    public boolean isCanClick = true;
    private String[] names;
    private LayoutInflater inflater;

    public PatrolSetting801zAdapter(Context context, List<MultiGetControl> datas) {
        // The context must be a PatrolSetting801zActivity, or this cast throws ClassCastException;
        // row taps call back into it.
        activity = (PatrolSetting801zActivity) context;
        this.datas = datas;
        names = context.getResources().getStringArray(R.array.control_name);
        // Replaces the resource names with 32 generated labels (the string resource followed by 1
        // to 32), joined with commas and then split. A comma inside the resource string would
        // produce extra labels and shift every index.
        String output = "";
        for (int i = 0; i < 32; i++) {
            if (i == 0) {
                output += KlxSmartApplication.app.getResources().getString(R.string.xun_geng_qi) + (i + 1);
            } else {
                output += "," + KlxSmartApplication.app.getResources().getString(R.string.xun_geng_qi) + (i + 1);
            }
        }
        names = output.split(",");
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MultiGetControl getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_control, null);
        final MultiGetControl multiGetControl = datas.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // Positions beyond 31 have no label and throw ArrayIndexOutOfBoundsException.
        tv_name.setText(names[position]);
        final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
        TextView textView = (TextView) convertView.findViewById(R.id.btn_code);
        TextView stopView = (TextView) convertView.findViewById(R.id.btn_stop);
        // isLoading 0 shows only the progress bar, 2 shows only the stop button, and any other
        // value shows only the action button.
        if (multiGetControl.getIsLoading() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            stopView.setVisibility(View.GONE);
        } else if (multiGetControl.getIsLoading() == 2){
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            stopView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            stopView.setVisibility(View.GONE);
        }
        // A paraValue of "0" labels the action with one string in gray; any other value uses a
        // different string in red.
        if (multiGetControl.getParaValue().equals("0")) {
            textView.setText(activity.getResources().getText(R.string.dui_ma));
            textView.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        } else {
            textView.setText(activity.getResources().getText(R.string.shan_chu));
            textView.setTextColor(activity.getResources().getColor(R.color.red));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An accepted tap moves the row to the stop-button state (2) when paraValue is "0"
                // and to the progress state (0) otherwise, then blocks further action taps before
                // the activity is told.
                if (isCanClick) {
                    if (multiGetControl.getParaValue().equals("0")) {
                        multiGetControl.setIsLoading(2);
                    } else {
                        multiGetControl.setIsLoading(0);
                    }
                isCanClick=false;
                activity.setStatus(position, multiGetControl);
                    notifyDataSetChanged();
                }
            }
        });
        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Stop is not gated by isCanClick; it always returns the row to the progress
                    // state before calling the activity.
                    multiGetControl.setIsLoading(0);
                    activity.stopStatus(multiGetControl, position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }
}
