/*
 * Shows and edits one timed arming schedule of an alarm host inside
 * TimerDenfenceSetting1189Activity, which must host this fragment. A TimerDefence record passed
 * through setInitData fills the arm and disarm time labels, and its digit strings rebuild the
 * weekday list and the zone map. Two wheel popups pick a disarm time and an arm time. Scrolling
 * keeps padded label and storage strings in fields, and the confirm buttons copy them into the
 * labels and the record. The weekday and zone buttons hand the rebuilt collections to the activity
 * for editing.
 */
package com.telromex.unialarm.activity.alarm_host1189.timerDefence;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.TimerDefence;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimerDenfence1189Fragment extends BaseFragment {

    //控制TimerDenfenceSetting1189Activity的两个变量
    private TimerDenfenceSetting1189Activity settingActivity;
    /**
     * Set through setIndex; onClick adds 1 to it for the weekday list and 3 for the zone map when
     * calling the activity.
     */
    private int index;
    private int order;

    public void setIndex(int i) {
        index = i;

    }


    public TimerDenfence1189Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity attaches this fragment; the
        // popups and the toast lookup use this reference as their context.
        settingActivity = (TimerDenfenceSetting1189Activity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_timer_denfence_1189, null);
        // setView needs the device to choose the zone layout, so the arguments must carry a
        // serializable under "device"; without arguments getArguments returns null and this line
        // throws.
        device = (DeviceBean) getArguments().getSerializable("device");
        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        tvDenfence = (TextView) rootView.findViewById(R.id.tv_time1);
        tvUnDenfence = (TextView) rootView.findViewById(R.id.tv_time2);
        btnDenfence = rootView.findViewById(R.id.btn_defence_time);
        btnUnDenfence = rootView.findViewById(R.id.btn_undenfence_time);
        btnDenfence.setOnClickListener(onClickListener);
        btnUnDenfence.setOnClickListener(onClickListener);
        btnChangeOne = rootView.findViewById(R.id.tv_chang_one);
        btnChangeOne.setOnClickListener(onClickListener);
        btnChangeTwo = rootView.findViewById(R.id.tv_chang_two);
        btnChangeTwo.setOnClickListener(onClickListener);

        // This popup edits the disarm time. Both scroll callbacks build the same two strings from
        // the wheel positions: hour 7 and minute 5 give unDenfenceTimePut "0705" for the record
        // and unDenfenceTime "07:05" for the label. The fields change while scrolling, before any
        // confirm, so a cancel leaves the last scrolled value in them.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(settingActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int hour = wvOne1.getCurrentItem();
                int minute = wvOne2.getCurrentItem();
                String putHour;
                String shownHour;
                if (wvOne1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = "" + hour;
                    shownHour = "" + hour;
                }
                if (minute < 10) {
                    unDenfenceTimePut = putHour + "0" + minute;
                    unDenfenceTime = shownHour + ":0" + minute;
                } else {
                    unDenfenceTimePut = putHour + minute;
                    unDenfenceTime = shownHour + ":" + minute;
                }

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = wvOne1.getCurrentItem();
                int minute = wvOne2.getCurrentItem();
                String putHour;
                String shownHour;
                if (wvOne1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = "" + hour;
                    shownHour = "" + hour;
                }
                if (minute < 10) {
                    unDenfenceTimePut = putHour + "0" + minute;
                    unDenfenceTime = shownHour + ":0" + minute;
                } else {
                    unDenfenceTimePut = putHour + minute;
                    unDenfenceTime = shownHour + ":" + minute;
                }
            }
        });
        // Both popups share one dismiss listener, so opacity is restored whichever one closes.
        popTimeSel.setOnDismissListener(onDismissListener);
        wvOne1 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_two);
        btnSureUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence.setOnClickListener(onClickListener);
        btnCancelUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence.setOnClickListener(onClickListener);
        // Item 1 on both wheels agrees, as the scroll listeners read positions, with the field
        // defaults "01:01" and "0101", so confirming without scrolling stores what the wheels
        // show.
        wvOne1.setCurrentItem(1);
        wvOne2.setCurrentItem(1);

        // This popup uses the same padding rules and writes the arm time into defenceTimePut and
        // defenceTime.
        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(settingActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int hour = wvTwo1.getCurrentItem();
                int minute = wvTwo2.getCurrentItem();
                String putHour;
                String shownHour;
                if (wvTwo1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = "" + hour;
                    shownHour = "" + hour;
                }
                if (minute < 10) {
                    defenceTimePut = putHour + "0" + minute;
                    defenceTime = shownHour + ":0" + minute;
                } else {
                    defenceTimePut = putHour + minute;
                    defenceTime = shownHour + ":" + minute;
                }

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = wvTwo1.getCurrentItem();
                int minute = wvTwo2.getCurrentItem();
                String putHour;
                String shownHour;
                if (wvTwo1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = "" + hour;
                    shownHour = "" + hour;
                }
                if (minute < 10) {
                    defenceTimePut = putHour + "0" + minute;
                    defenceTime = shownHour + ":0" + minute;
                } else {
                    defenceTimePut = putHour + minute;
                    defenceTime = shownHour + ":" + minute;
                }
            }
        });
        popTimeSel2.setOnDismissListener(onDismissListener);
        wvTwo1 = (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_one);
        wvTwo2 = (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_two);
        btnSureDenfence = popTimeSel2.getContentView().findViewById(R.id.btn_ensure);
        btnSureDenfence.setOnClickListener(onClickListener);
        btnCancelDenfence = popTimeSel2.getContentView().findViewById(R.id.btn_cannel);
        btnCancelDenfence.setOnClickListener(onClickListener);
        wvTwo1.setCurrentItem(1);
        wvTwo2.setCurrentItem(1);

        // This draws a record that setInitData received before the views existed. With data still
        // null nothing is drawn, and the empty view stays as the layout set it.
        setInitData(data);
        return rootView;
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // Links the empty-state view to the base fragment's main view.
        mEmptyView2.setMainView(mainView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView, through setInitData, has already handled the empty view before the first
        // resume. Only later resumes hide it again, and only once a record has been drawn.
        if (isFrist){
            isFrist = false;
            return;
        }
        if (isLoading)
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }
    /**
     * onClick dims the window to 0.6 when it opens a popup, and this listener sets full opacity
     * again when either popup closes.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    private View btnUnDenfence;
    private View btnDenfence;
    private View btnSureUnDenfence;
    private View btnCancelUnDenfence;
    private View btnSureDenfence;
    private View btnCancelDenfence;
    private TimePickerDialog tpdUnDenfence;
    private TimePickerDialog tpdDenfence;
    private TextView tvUnDenfence;
    private TextView tvDenfence;
    private WheelView wvOne1;
    private WheelView wvOne2;
    private WheelView wvTwo1;
    private WheelView wvTwo2;
    /**
     * These are the label (HH:MM) and storage (HHMM) forms of the pending disarm and arm times.
     * The wheel listeners write them and the confirm buttons read them.
     */
    private String unDenfenceTime = "01:01";
    private String defenceTime = "01:01";
    private String unDenfenceTimePut = "0101";
    private String defenceTimePut = "0101";
    private PopupWindow popTimeSel;
    private PopupWindow popTimeSel2;
    /**
     * setInitData sets this once a record has been drawn, and onResume hides the empty view only
     * while it is true.
     */
    private boolean isLoading = false;
    private View btnChangeOne;
    private View btnChangeTwo;
    @Override
    public void netSuccess(String response, int tag) {
        super.netSuccess(response, tag);
        // Only the nested "result" object is read and parsed into Result; its code is then looked
        // up as toast text and converted to an int.
        JSONObject jsonObject = JSON.parseObject(response);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(settingActivity, result.getCode());
        int code = Integer.valueOf(result.getCode());
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch that opens an editor first checks data, so no list or popup opens before
            // a record arrives. The confirm branches depend on this, because their popups can only
            // be showing after that check passed.
            if (v == btnChangeOne){
                if (data == null){
                    return;
                }
                // weeks is the list setView rebuilt from the record's weekday string, passed
                // together with index plus 1.
                ActivityStartUitls.getTimerDenfenceSetting1189Activity().startWeekList(weeks, index + 1);
            }else if (v == btnChangeTwo){
                if (data == null){
                    return;
                }
                // The zone map holds key 0, plus key 1 on models other than "51", and is passed
                // together with index plus 3.
                ActivityStartUitls.getTimerDenfenceSetting1189Activity().startDenfenceList(defenceZones, index + 3);
            }else if (v == btnUnDenfence) {
                if (data == null){
                    return;
                }
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnDenfence) {
                if (data == null){
                    return;
                }
                popTimeSel2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnSureUnDenfence) {

                // Dismissing fires the shared listener, which restores opacity, before the label
                // and record are updated.
                popTimeSel.dismiss();
                tvUnDenfence.setText(unDenfenceTime);

                // The record gets the four-digit form, e.g. "0705", while the label shows "07:05".
                data.setQuitGuardTime(unDenfenceTimePut);

            } else if (v == btnCancelUnDenfence) {
                popTimeSel.dismiss();
            } else if (v == btnSureDenfence) {
                popTimeSel2.dismiss();
                tvDenfence.setText(defenceTime);

                data.setDoGuardTime(defenceTimePut);

            } else if (v == btnCancelDenfence) {
                popTimeSel2.dismiss();
            }

        }
    };
    private TimerDefence data;

    /**
     * Lets onResume skip the resume that follows creation.
     */
    private boolean isFrist = true;
    private List<Week> weeks = new ArrayList<>();
    private DeviceBean device;
    /**
     * Key 0 holds the first zone group; key 1 holds the wireless group on models other than "51".
     * setView rebuilds both on each call.
     */
    private HashMap<Integer, List<Defence>> defenceZones = new HashMap<>();


    /**
     * A null argument leaves the previous view state and the loading flag untouched. Before
     * onCreateView the data is only kept; onCreateView shows it once the views are made.
     */
    public void setInitData(TimerDefence data1) {
        // setView reads this field, not the argument, so the reference must be stored first.
        data = data1;
        if (data != null && tvDenfence != null){
            setView();
            // Once the record is drawn the empty view is hidden, and isLoading lets onResume keep
            // it hidden later.
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            isLoading = true;
        }
    }
    private  void setView(){
        // Weekday names are taken by position, so a week string longer than this array makes
        // daleis[i] throw.
        String[] daleis = KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);
        SystemLog.out("--------------------DoGuardTime=" + TimeUtils.getHHMMtime(data.getDoGuardTime()));
        tvDenfence.setText(TimeUtils.getHHMMtime(data.getDoGuardTime()));
        tvUnDenfence.setText(TimeUtils.getHHMMtime(data.getQuitGuardTime()));
        // Clearing before refilling keeps repeated setInitData calls from appending duplicate
        // entries to the lists handed to the activity.
        weeks.clear();
        for (int i = 0; i < data.getWeek().length(); i++) {
            // Each character is one day flag, so "1000001" gives seven Week entries with flags
            // 1,0,0,0,0,0,1, paired in order with names 0 to 6. A non-digit character throws
            // NumberFormatException.
            int day = Integer.valueOf(data.getWeek().substring(i, i + 1));
            String name = daleis[i];
            Week week = new Week(day, name);
            weeks.add(week);

        }
        defenceZones.clear();
        // Model "51" gets one group at key 0, built from the wireless string with names from 1.
        // Other models get cable zones at key 0 named from 1 and wireless zones at key 1 named
        // from 7.
        if (device.getDeviceModel().equals("51")){//无线模块
            List<Defence> wireless =  new ArrayList<>() ;

            defenceZones.put(0, wireless);
            for (int i = 0; i < data.getWirelessZone().length(); i++) {
                int day = Integer.valueOf(data.getWirelessZone().substring(i, i + 1));
                // The name is the zone label plus the 1-based position, so the third character
                // yields the label followed by 3.
                String name = getMyText(R.string.fang_qu).toString() + (i+1);
                Defence w = new Defence(day, name);
                wireless.add(w);
            }
        }else {//有线模块
            List<Defence> cables =  new ArrayList<>() ;
            // The list goes into the map before it is filled. The map holds this same list object,
            // so the adds below show up in it.
            defenceZones.put(0, cables);

            for (int i = 0; i < data.getCableZone().length(); i++) {
                int day = Integer.valueOf(data.getCableZone().substring(i, i + 1));
                String name = getMyText(R.string.fang_qu).toString() + (i+1);
                Defence w = new Defence(day, name);
                cables.add(w);
            }
            List<Defence> wireless =  new ArrayList<>() ;
            defenceZones.put(1, wireless);
            for (int i = 0; i < data.getWirelessZone().length(); i++) {
                int day = Integer.valueOf(data.getWirelessZone().substring(i, i + 1));
                // Wireless names here start at 7: position 0 becomes the label followed by 7, and
                // position 1 the label followed by 8.
                String name = getMyText(R.string.fang_qu).toString() + (i+7);
                Defence w = new Defence(day, name);
                wireless.add(w);
            }
        }

    }

}
