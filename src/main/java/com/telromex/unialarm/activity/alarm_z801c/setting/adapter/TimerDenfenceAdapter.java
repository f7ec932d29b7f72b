/*
 * Shows one row per TimerDefence entry, each with a title built from its group ID, two time labels
 * and a control that opens WeekListActivity. One popup with two wheels is built in the constructor
 * and shared by all rows. Tapping a time label shows the popup and stores that label, its
 * TimerDefence and a type flag in fields. Scrolling keeps denfenceTime formatted as HH:MM, and the
 * confirm button copies it into the stored label and timer, so confirm relies on a label having
 * been tapped first.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.other.WeekListActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.TimerDenfen801zActivity;
import com.telromex.unialarm.entry.bean.TimerDefence;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.io.Serializable;
import java.util.List;

public class TimerDenfenceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TimerDefence> timers;
    private PopupWindow popTimeSel;
    private View btnSureDenfence;
    /**
     * Set by a time label's click listener in getView and read by the confirm button; type 0 means
     * the do-guard label, any other value the quit-guard label.
     */
    private TextView currentTextView;
    private TimerDefence currentTimer;
    private int type;
    private View rootView;
    /**
     * Refreshed only when a wheel starts or finishes scrolling, so confirming without scrolling
     * writes the last formatted value, or "00:00" if the wheels never moved.
     */
    private String denfenceTime = "00:00";
    private TimerDenfen801zActivity mContext;
    private View btnCancelDenfence;
    private WheelView wvOne1, wvOne2;

    public TimerDenfenceAdapter(TimerDenfen801zActivity context, List<TimerDefence> timers, View rootView) {
        this.mContext = context;
        this.timers = timers;
        this.rootView = rootView;
        inflater = LayoutInflater.from(context);
        // Both callbacks pad the wheel positions to two digits: hour 7 and minute 5 give "07:05",
        // hour 14 and minute 30 give "14:30". wvOne1 and wvOne2 are assigned only after this call
        // returns.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(context, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int currentItem1 = wvOne1.getCurrentItem();
                int currentItem2 = wvOne2.getCurrentItem();
                String strHour = null;
                if (wvOne1.getCurrentItem() < 10) {
                    strHour = "0" + currentItem1;
                    strHour = "0" + currentItem1;
                } else {
                    strHour = "" + currentItem1;
                    strHour = "" + currentItem1;
                }
                if (currentItem2 < 10) {
                    denfenceTime = strHour + ":0" + currentItem2;
                } else {
                    denfenceTime = strHour + ":" + currentItem2;
                }

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem1 = wvOne1.getCurrentItem();
                int currentItem2 = wvOne2.getCurrentItem();
                String strHour = null;
                if (wvOne1.getCurrentItem() < 10) {
                    strHour = "0" + currentItem1;
                    strHour = "0" + currentItem1;
                } else {
                    strHour = "" + currentItem1;
                    strHour = "" + currentItem1;
                }
                if (currentItem2 < 10) {
                    denfenceTime = strHour + ":0" + currentItem2;
                } else {
                    denfenceTime = strHour + ":" + currentItem2;
                }

            }
        });
        btnSureDenfence = popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnCancelDenfence = popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        wvOne1 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_two);
        btnSureDenfence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then the chosen time goes onto the tapped label and into
                // the matching TimerDefence field.
                popTimeSel.dismiss();
                currentTextView.setText(denfenceTime);
                if(type==0){
                    currentTimer.setDoGuardTime(denfenceTime);
                }else{
                    currentTimer.setQuitGuardTime(denfenceTime);
                }
            }
        });
        btnCancelDenfence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTimeSel.dismiss();
            }
        });
    }

    @Override
    public int getCount() {
        return timers.size();
    }

    @Override
    public Object getItem(int position) {
        return timers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row's
        // listeners capture that row's own TimerDefence and labels.
        View v = inflater.inflate(R.layout.item_timer_denfence_801z, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        final TextView doDen = (TextView) v.findViewById(R.id.tv_time1);
        final TextView unDen = (TextView) v.findViewById(R.id.tv_time2);
        TextView changeView = (TextView) v.findViewById(R.id.tv_chang_one);
        final TimerDefence td = timers.get(position);
        // Two group IDs share each number: ID 1 gives "1-1", 2 gives "1-2", 3 gives "2-1", 4 gives
        // "2-2", from (id - 1) / 2 + 1 and odd IDs mapping to 1, even to 2.
        int subIndex = 1;
        if (td.getGroupID() % 2 == 0)
            subIndex = 2;
        else subIndex = 1;
        SystemLog.out("--------------------td.getGroupID()="+td.getGroupID());
        title.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu).toString() + ((td.getGroupID() - 1) / 2 + 1) + "-" + subIndex);
        doDen.setText(td.getDoGuardTime());
        doDen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                currentTextView = doDen;
                currentTimer = td;type = 0;
            }
        });
        unDen.setText(td.getQuitGuardTime());
        unDen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the do-guard label but with type 1, so confirm writes the quit-guard
                // time.
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                currentTextView = unDen;
                currentTimer = td;type = 1;
            }
        });
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The week list goes out as a Serializable extra under "ws", and the group ID is
                // the request code, so the result reaches the activity tagged with this timer's
                // group.
                Intent i = new Intent(mContext, WeekListActivity.class);
                i.putExtra("ws", (Serializable) td.getWeekList());
                mContext.startActivityForResult(i, td.getGroupID());
            }
        });
        return v;
    }
}
