/*
 * Shows one row per MultiGetControl with a generated remote name, a progress bar, and either a
 * code button or a stop button, chosen by the item's isLoading value. Button taps change isLoading
 * on the item, report it to the hosting ControlSetting801zActivity through setStatus or
 * stopStatus, and then redraw the list. A single isCanClick flag blocks further code-button taps
 * on every row after one tap, until the activity calls setIsCanClick(true).
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.ControlSetting801zActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

public class ControlSetting801zAdapter extends BaseAdapter {
    public boolean isCanClick = true;
    private List<MultiGetControl> datas;
    private LayoutInflater inflater;
    private ControlSetting801zActivity activity;
    public ControlSetting801zAdapter(Context context, List<MultiGetControl> datas) {
        // Throws ClassCastException unless the context is a ControlSetting801zActivity.
        activity = (ControlSetting801zActivity) context;
        this.datas = datas;
        names = context.getResources().getStringArray(R.array.control_name);
        // Builds 32 labels, each the remote name string followed by a 1-based number, so i = 0
        // gives the name plus 1. The labels are then split on commas, so a comma inside the name
        // string would break a label into extra pieces.
        String joined = "";
        for (int i = 0; i < 32; i++) {
            if (i == 0) {
                joined = joined + "" + KlxSmartApplication.app.getResources().getString(R.string.yao_kong_qi) + "" + (i + 1);
            } else {
                joined = joined + "," + KlxSmartApplication.app.getResources().getString(R.string.yao_kong_qi) + "" + (i + 1);
            }

        }
        names = joined.split(",");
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

    /**
     * The array is indexed by row position, so a list with more than 32 items throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private String[] names;

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so listeners never
        // outlive their row.
        convertView = inflater.inflate(R.layout.item_control, null);
        final MultiGetControl multi = datas.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(names[position]);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
        final TextView btn_code = (TextView) convertView.findViewById(R.id.btn_code);
        final TextView btn_stop = (TextView) convertView.findViewById(R.id.btn_stop);
        // An isLoading of 0 shows only the progress bar, 2 shows only the stop button, and any
        // other value shows only the code button.
        if (multi.getIsLoading() == 0) {
            progress.setVisibility(View.VISIBLE);
            btn_code.setVisibility(View.GONE);
            btn_stop.setVisibility(View.GONE);
        } else {
            if(multi.getIsLoading() == 2){
                progress.setVisibility(View.GONE);
                btn_code.setVisibility(View.GONE);
                btn_stop.setVisibility(View.VISIBLE);
            }
            else{
                progress.setVisibility(View.GONE);
                btn_code.setVisibility(View.VISIBLE);
                btn_stop.setVisibility(View.GONE);
            }

        }
        // A paraValue of "0" labels the code button with dui_ma in gray; any other value labels it
        // with shan_chu in red.
        if (multi.getParaValue().equals("0")) {
            btn_code.setText(activity.getResources().getText(R.string.dui_ma));
            btn_code.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        } else {
            btn_code.setText(activity.getResources().getText(R.string.shan_chu));
            btn_code.setTextColor(activity.getResources().getColor(R.color.red));
        }
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a "0" item the tap moves the item to state 2, which shows the stop button;
                // otherwise it moves to state 0, which shows progress. The item is changed before
                // setStatus, so the activity receives the new state.
                if(isCanClick) {
                    if (multi.getParaValue().equals("0")) {
                        multi.setIsLoading(2);
                    } else {
                        multi.setIsLoading(0);

                    }
                    isCanClick = false;
                    activity.setStatus(position, multi);
                    notifyDataSetChanged();
                }
            }
        });
        // The stop button is not gated by isCanClick, and tapping it does not reset the flag.
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multi.setIsLoading(0);
                activity.stopStatus(multi,position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Lets the code buttons accept taps again after a tap has cleared isCanClick.
     */
    public void setIsCanClick(boolean b){
        isCanClick = b;
    }
}
