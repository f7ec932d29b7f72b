/*
 * Shows one list row per MultiGetControl for a PcAlarmHostStudyActivity screen: a label taken by
 * position from a string array, plus a progress bar, an action button or a stop button chosen by
 * the item's isLoading value. Button clicks change the item's isLoading, report the item and its
 * position back to the activity through setStatus or stopStatus, and redraw the list. The public
 * isCanClick flag lets only one action click through until the activity sets it true again through
 * setIsCanClick.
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
import com.telromex.unialarm.activity.pc.PcAlarmHostStudyActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

public class PcStudyAdapter extends BaseAdapter {
    private  String[] names;
    private List<MultiGetControl> datas;
    private LayoutInflater inflater;
    private PcAlarmHostStudyActivity activity;
    /**
     * Gate for the action button: it turns false after each accepted click and only setIsCanClick
     * or a direct write turns it back on.
     */
    public boolean isCanClick = true;
    /**
     * The context is cast to PcAlarmHostStudyActivity, so passing any other context throws
     * ClassCastException here.
     */
    public PcStudyAdapter(Context context, List<MultiGetControl> datas){
        activity = (PcAlarmHostStudyActivity)context;
        this.datas = datas;
        names = context.getResources().getStringArray(R.array.tan_ce_qi_name);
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
    public View getView(final int i, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each row's
        // listeners capture only its own item and position.
        View resultView = inflater.inflate(R.layout.item_control,null, false);
        final MultiGetControl multi = datas.get(i);
        TextView tvName = (TextView) resultView.findViewById(R.id.tv_name);
        // The row position indexes the names array directly, so datas must not hold more entries
        // than that array has.
        tvName.setText(names[i]);
        ProgressBar progressBar = (ProgressBar) resultView.findViewById(R.id.progress);
        TextView btn = (TextView) resultView.findViewById(R.id.btn_code);
        TextView btnStop = (TextView) resultView.findViewById(R.id.btn_stop);
        // isLoading 0 shows only the progress bar, 2 shows only the stop button, and any other
        // value shows only the action button.
        if (multi.getIsLoading() == 0){
            progressBar.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
        }else if (multi.getIsLoading() == 2){
            progressBar.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        }

        // A paraValue of "0" gives the button the dui_ma text in gray; any other value gives it
        // shan_chu in red.
        if (multi.getParaValue().equals("0")){
            //对码
            btn.setText(activity.getResources().getText(R.string.dui_ma));
            btn.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        }else{
            //删除
            btn.setText(activity.getResources().getText(R.string.shan_chu));
            btn.setTextColor(activity.getResources().getColor(R.color.red));
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with paraValue "0" moves to state 2 (stop button shown) and any other
                // item moves to state 0 (progress shown); the activity is told before the redraw,
                // and the gate then closes.
                if (isCanClick) {
                    if (multi.getParaValue().equals("0")){
                        //对码
                        multi.setIsLoading(2);
                    }else{
                        //删除
                        multi.setIsLoading(0);
                    }
                    activity.setStatus(i,multi);
                    notifyDataSetChanged();
                    isCanClick = false;
                }
            }
        });
        // The stop button is not gated by isCanClick: it always puts the item back into the
        // progress state and tells the activity through stopStatus.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multi.setIsLoading(0);
                activity.stopStatus(multi,i);
                notifyDataSetChanged();
            }
        });
        return resultView;
    }

    public void setIsCanClick(boolean isCanClick){
        this.isCanClick = isCanClick;
    }

}
