/*
 * Lists control entries for the PC control screen, one row per MultiGetControl, each labeled by
 * its position in the control_name string array. Depending on the entry's loading state, a row
 * shows a progress bar, a code/delete button or a stop button. Clicks update that state, pass the
 * entry to the hosting PcControlActivity and redraw. A shared isCanClick flag blocks further
 * code/delete clicks after one is made, until setIsCanClick(true) is called.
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
import com.telromex.unialarm.activity.pc.PcControlActivity;
import com.telromex.unialarm.entry.bean.MultiGetControl;

import java.util.List;

/**
 * PC 控制的适配器
 */


public class ControlPcAdapter extends BaseAdapter {

    public boolean isCanClick = true;
    private List<MultiGetControl> datas;
    private PcControlActivity activity;
    private LayoutInflater inflater ;
    private String[] names ;

    public ControlPcAdapter(Context context, List<MultiGetControl> mDatas){

        // The context must be a PcControlActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (PcControlActivity)context;
        this.datas = mDatas;
        // Labels are indexed by list position. The array therefore needs at least as many entries
        // as the list, or getView throws ArrayIndexOutOfBoundsException.
        names = context.getResources().getStringArray(R.array.control_name);
        inflater  = LayoutInflater.from(context);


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



        View view  = inflater.inflate(R.layout.item_control,null);
        final MultiGetControl multi = datas.get(position);
        TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
        ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);
        final TextView btn_code = (TextView)view.findViewById(R.id.btn_code);
        TextView btn_stop= (TextView)view.findViewById(R.id.btn_stop);
        tv_name.setText(names[position]);

        // A loading state of 0 shows only the progress bar, a state of 2 shows only the stop
        // button, and any other value shows only the code button.
        if(multi.getIsLoading()==0){
            progress.setVisibility(View.VISIBLE);
            btn_code.setVisibility(View.GONE);
            btn_stop.setVisibility(View.GONE);
        }else{
            if( multi.getIsLoading() == 2){

                progress.setVisibility(View.GONE);
                btn_code.setVisibility(View.GONE);
                btn_stop.setVisibility(View.VISIBLE);
            }else{
                progress.setVisibility(View.GONE);
                btn_code.setVisibility(View.VISIBLE);
                btn_stop.setVisibility(View.GONE);
            }
        }

        // 0 是未编码 ，其他是已编码
        if(multi.getParaValue().equals("0")){
            btn_code.setText(activity.getResources().getText(R.string.dui_ma));
            btn_code.setTextColor(activity.getResources().getColor(R.color.gray_collect));
        }else{
            btn_code.setText(activity.getResources().getText(R.string.shan_chu));
            btn_code.setTextColor(activity.getResources().getColor(R.color.red));
        }
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isCanClick){

                    // Clicking an uncoded entry ("0") sets state 2, which shows the stop button.
                    // Clicking a coded entry sets state 0, which shows the progress bar. For
                    // example, para "0" leads to state 2, and after notifyDataSetChanged the row
                    // redraws with stop visible.
                    if(multi.getParaValue().equals("0")){
                        multi.setIsLoading(2);
                    }else{
                        multi.setIsLoading(0);
                    }
                    // The flag is cleared before calling the activity. From then on, code clicks
                    // on every row are ignored until setIsCanClick(true) is called.
                    isCanClick = false;
                    activity.setStatus(position,multi);
                    notifyDataSetChanged();
                }
            }
        });

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop is not gated by isCanClick. It always moves the entry to state 0, showing
                // the progress bar, and passes the entry and its position to the activity.
                multi.setIsLoading(0);
                activity.stopStatus(multi,position);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public void setIsCanClick(boolean isCanClick){
        this.isCanClick = isCanClick;
    }
}
