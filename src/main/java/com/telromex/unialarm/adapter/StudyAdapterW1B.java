/*
 * Backs a list of rows, one per MultiGetControl, each labelled from a string array by position.
 * Depending on the item's loading state, a row shows a progress bar, a code button or a stop
 * button. Button clicks change that state on the item, hand the row to the hosting
 * AlarmHostStudyW1bActivity through setStatus or stopStatus, and redraw the list. The isCanClick
 * flag is shared by every row: one code-button press turns it off, and setIsCanClick(true) must be
 * called before another press is accepted.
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
import com.telromex.unialarm.activity.alarm_w1b.setting.AlarmHostStudyW1bActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

public class StudyAdapterW1B extends BaseAdapter {

    private LayoutInflater inflater;
    private AlarmHostStudyW1bActivity activity;
    private String[] names;
    private List<MultiGetControl> datas;

    /**
     * Public and settable. Only the code button checks it; the stop button ignores it.
     */
    public boolean isCanClick = true;

    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    public StudyAdapterW1B(Context context,List<MultiGetControl> datas) {
        // The context must be an AlarmHostStudyW1bActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (AlarmHostStudyW1bActivity) context;
        this.datas = datas;
        // Row labels are taken from this array by position, so the list may hold no more items
        // than the array has entries.
        names = context.getResources().getStringArray(R.array.tan_ce_qi_name);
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
        View view = inflater.inflate(R.layout.item_control, null);
        final MultiGetControl multi = datas.get(position);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(names[position]);
        final ProgressBar progress = view.findViewById(R.id.progress);
        final TextView btn = view.findViewById(R.id.btn_code);
        final TextView btnStop = view.findViewById(R.id.btn_stop);

        // Loading state 0 shows only the progress bar, 2 shows only the stop button, and any other
        // value shows only the code button.
        if (multi.getIsLoading() == 0) {
            progress.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
        } else if (multi.getIsLoading() == 2) {
            progress.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        }

        // getParaValue must not be null. Value "0" labels the button with R.string.dui_ma in gray;
        // anything else uses R.string.shan_chu in red.
        if (multi.getParaValue().equals("0")) {
            btn.setText(activity.getResources().getText(R.string.dui_ma));
            btn.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        } else {
            btn.setText(activity.getResources().getText(R.string.shan_chu));
            btn.setTextColor(activity.getResources().getColor(R.color.red));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanClick) {
                    // An item whose value is "0" moves to state 2 so its stop button appears; any
                    // other value moves to state 0, the progress bar.
                    if (multi.getParaValue().equals("0")) {
                        multi.setIsLoading(2);
                    } else {
                        multi.setIsLoading(0);
                    }

                    activity.setStatus(position, multi);

                    notifyDataSetChanged();

                    // Cleared after the activity call and the redraw, so a second press on any row
                    // does nothing until setIsCanClick(true) is called.
                    isCanClick = false;
                }
            }
        });


        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the row back into the progress state before telling the activity to stop
                // this item.
                multi.setIsLoading(0);
                activity.stopStatus(multi, position);
                notifyDataSetChanged();
            }
        });


        return view;
    }


}
