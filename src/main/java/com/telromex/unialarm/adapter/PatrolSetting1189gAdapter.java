/*
 * Lists patrol units, one row each. A row shows a progress bar, a stop button or a code button,
 * depending on the item's isLoading state. The code button reads as pair or delete depending on
 * paraValue. Clicking it sets the item's loading state, locks further code clicks, tells the
 * activity through setStatus and redraws the list. Stop resets the item to loading state 0 and
 * calls the activity's stopStatus.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.PatrolSetting1189gActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

/**
 * 1189G巡更设置
 */

public class PatrolSetting1189gAdapter extends BaseAdapter {
    private PatrolSetting1189gActivity activity;
    private List<MultiGetControl> datas;
    private String[] names;
    private LayoutInflater inflater;
    /**
     * Once a code click is taken, further code clicks are ignored until this is set back to true,
     * through setIsCanClick or directly.
     */
    public boolean isCanClick=true;
    public PatrolSetting1189gAdapter(Context context, List<MultiGetControl> datas) {
        // The context must be a PatrolSetting1189gActivity, since it is cast to one.
        this.activity = (PatrolSetting1189gActivity) context;
        this.datas = datas;
        names = context.getResources().getStringArray(R.array.control_name);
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
        View v = inflater.inflate(R.layout.item_control, null);
        final MultiGetControl multi = datas.get(position);
        TextView btnCode;//对码/删除按钮
        TextView btnStop;//停止按钮
        ProgressBar progress;
        TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            // Rows are named by the patrol-unit label plus a 1-based number, so position 0 reads
            // as unit 1.
            tvName.setText(""+ KlxSmartApplication.app.getResources().getText(R.string.xun_geng_qi)+(position+1));
        progress = (ProgressBar) v.findViewById(R.id.progress);
        btnCode = (TextView) v.findViewById(R.id.btn_code);
        btnStop = (TextView) v.findViewById(R.id.btn_stop);

        // isLoading 0 shows only the progress bar, 2 shows only the stop button, and any other
        // value shows only the code button.
        if (multi.getIsLoading() == 0) {
            progress.setVisibility(View.VISIBLE);
            btnCode.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
        }
        else if (multi.getIsLoading() == 2) {//Loading中为停止按钮
            progress.setVisibility(View.GONE);
            btnCode.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
        }
        else {
            progress.setVisibility(View.GONE);
            btnCode.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        }
        // paraValue "0" gives a gray pair button; any other value gives a red delete button.
        if (multi.getParaValue().equals("0")) {//普通按钮
            btnCode.setText(activity.getResources().getText(R.string.dui_ma));//对码按钮
            btnCode.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        }
        else {
            btnCode.setText(activity.getResources().getText(R.string.shan_chu));//删除按钮
            btnCode.setTextColor(activity.getResources().getColor(R.color.red));
        }

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCanClick)return;
                // Pairing (paraValue "0") moves to state 2, so the redraw shows the stop button.
                // Deleting moves to state 0, so it shows the progress bar.
                if (multi.getParaValue().equals("0")) {
                    multi.setIsLoading(2);
                }
                else {
                    multi.setIsLoading(0);
                }
                isCanClick=false;
                activity.setStatus(position, multi);
                notifyDataSetChanged();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop does not check or change isCanClick. It sets state 0, so the row shows
                // progress until the activity updates the item.
                multi.setIsLoading(0);
                activity.stopStatus(multi, position);
                notifyDataSetChanged();
            }
        });
        return v;
    }
    public void setIsCanClick(boolean canClick){
       this.isCanClick=canClick;
    }
}
