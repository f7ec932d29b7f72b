/*
 * Lists detector pairing slots, one row per MultiGetControl, each titled with the same pairing
 * string. A row's isLoading value decides which one of the progress bar, the action button and the
 * stop button is visible. A paraValue of "0" labels the action as pairing in gray, and any other
 * value labels it as delete in red. Tapping the action asks the host StudySetting801zActivity to
 * start through setStatus and then blocks further action taps until setIsCanClick(true) is called.
 * Stop calls stopStatus. The Context must be that activity, because the constructor casts it.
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
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.StudySetting801zActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

/**
 * 说明 探测器对码
 */
public class StudyAdapter801z extends BaseAdapter {
    private StudySetting801zActivity activity;
    private List<MultiGetControl> datas;
    private LayoutInflater inflater;
    /**
     * A public gate that blocks action taps while a request is pending. The adapter only sets it
     * to false; it is set back to true from outside.
     */
    public boolean isCanClick = true;

    public StudyAdapter801z(Context context, List<MultiGetControl> datas) {
        activity = (StudySetting801zActivity) context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * getView reads this by row position, so it covers positions 0 to 7, and every entry is the
     * same pairing label.
     */
    private String[] names = {KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma),
            KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma),
            KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma),
            KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma),
            KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma),
            KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma),
            KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma),
            KlxSmartApplication.app.getResources().getString(R.string.tan_ce_qi_dui_ma)};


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
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(names[position]);
        ProgressBar p = view.findViewById(R.id.progress);
        TextView tvCode = view.findViewById(R.id.btn_code);
        TextView tvStop = view.findViewById(R.id.btn_stop);
        // Exactly one widget is visible: 0 shows the progress bar, 2 shows the stop button, and
        // any other value, such as 1, shows the action button.
        if (multi.getIsLoading() == 0) {//都不显示
            p.setVisibility(View.VISIBLE);
            tvCode.setVisibility(View.GONE);
            tvStop.setVisibility(View.GONE);
        } else if (multi.getIsLoading() == 2) {//显示停止按钮
            p.setVisibility(View.GONE);
            tvCode.setVisibility(View.GONE);
            tvStop.setVisibility(View.VISIBLE);
        } else {//仅显示开始按钮
            p.setVisibility(View.GONE);
            tvCode.setVisibility(View.VISIBLE);
            tvStop.setVisibility(View.GONE);
        }
        if (multi.getParaValue().equals("0")) {// 0 删除  1 添加
            tvCode.setText(activity.getResources().getText(R.string.dui_ma));
            tvCode.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        } else {
            tvCode.setText(activity.getResources().getText(R.string.shan_chu));
            tvCode.setTextColor(activity.getResources().getColor(R.color.red));
        }
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "0" entry moves to state 2 so the stop button appears. Any other entry moves
                // to state 0 so the progress bar shows during the delete. The state is set before
                // setStatus, so the activity receives the updated object.
                if (isCanClick) {
                    if (multi.getParaValue().equals("0")) {
                        multi.setIsLoading(2);
                    } else {
                        multi.setIsLoading(0);
                    }
                    activity.setStatus(position, multi);
                    notifyDataSetChanged();
                    // A second tap on any row's action button is ignored until setIsCanClick(true)
                    // is called.
                    isCanClick = false;
                }
            }
        });
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop is not gated by isCanClick. It puts the row back to the progress state
                // before stopStatus runs.
                multi.setIsLoading(0);
                activity.stopStatus(multi, position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }
}
