/*
 * Builds one list row per MultiGetControl item on the control settings screen. Each row shows a
 * name from the control_name array and, depending on the item's isLoading value, a spinner, a stop
 * button or an action button. Tapping the action button changes isLoading, calls the activity's
 * setStatus and redraws the list. Tapping stop calls stopStatus. The isCanClick flag is shared by
 * all rows, so after one action tap every row ignores further action taps until
 * setIsCanClick(true) is called.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.ControlSettingActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

public class ControlSettingAdapter extends BaseAdapter {

    private ControlSettingActivity activity;
    private LayoutInflater inflater;
    private String[] names;
    private List<MultiGetControl> datas;
    /**
     * Cleared by any action-button tap and set back only through setIsCanClick or a direct
     * assignment; the stop button never checks it.
     */
    public boolean isCanClick = true;

    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    /**
     * The context must be a ControlSettingActivity or the cast throws ClassCastException. The list
     * is held by reference, so changes made to it elsewhere show after notifyDataSetChanged.
     */
    public ControlSettingAdapter(Context context, List<MultiGetControl> datas) {
        this.activity = (ControlSettingActivity) context;
        this.datas = datas;
        names = context.getResources().getStringArray(R.array.control_name);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MultiGetControl getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_control, null);
        final MultiGetControl multi = datas.get(position);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // names needs at least as many entries as datas, or a row past its end throws
        // ArrayIndexOutOfBoundsException.
        tv_name.setText(names[position]);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        final TextView btn_code = (TextView) view.findViewById(R.id.btn_code);
        final TextView btn_stop = (TextView) view.findViewById( R.id.btn_stop);
        // isLoading 0 shows only the spinner, 2 shows only the stop button, and any other value
        // shows only the action button.
        if (multi.getIsLoading() == 0) {
            progress.setVisibility(View.VISIBLE);
            btn_code.setVisibility(View.GONE);
            btn_stop.setVisibility(View.GONE);
        } else if (multi.getIsLoading() == 2) {
            progress.setVisibility(View.GONE);
            btn_code.setVisibility(View.GONE);
            btn_stop.setVisibility(View.VISIBLE);

        } else {
            progress.setVisibility(View.GONE);
            btn_code.setVisibility(View.VISIBLE);
            btn_stop.setVisibility(View.GONE);
        }
        // paraValue must not be null. "0" gives the dui_ma label in gray; any other value gives
        // the shan_chu label in red.
        if (multi.getParaValue().equals("0")) {
            btn_code.setText(activity.getResources().getText(R.string.dui_ma));
            btn_code.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        } else {
            btn_code.setText(activity.getResources().getText(R.string.shan_chu));
            btn_code.setTextColor(activity.getResources().getColor(R.color.red));
        }

        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With paraValue "0" the item moves to state 2, so the redrawn row shows the stop
                // button; otherwise it moves to 0 and shows the spinner.
                if (isCanClick) {
                    if ( multi.getParaValue().equals("0")) {
                        multi.setIsLoading(2);
                    }else{
                        multi.setIsLoading(0);
                    }
                    isCanClick = false;
                    activity.setStatus( position, multi);
                    notifyDataSetChanged();
                }
            }
        });
        btn_stop.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Puts the row back into the spinner state, whether or not isCanClick is set.
                multi.setIsLoading(0);
                activity.stopStatus( multi, position);
                notifyDataSetChanged();
            }
        });
        return view;

    }
}
