/*
 * Loads a five-entry parameter list for one device and order, shows it as an on/off switch, two
 * HH:MM times, a seven-day bit set and banks of eight zone bits, and lets the user edit each in
 * place. getNetData posts a queryMultiPara request, and netSuccess stores the returned paraList in
 * datas and calls setView. setView decodes entries 0–4 into the views, weekList and defenceMap.
 * Clicks, the two wheel popups and setDatasWs/setDatasDs write edits back into those same datas
 * entries, so datas must be loaded before any of them runs. getDatas hands the edited list out.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimerDenfence80bFragment extends BaseFragment {

    private View btnChangeOne, btnChangeTwo;
    private ImageView btnSwitch;
    private TextView tvDenfence, tvUnDenfence;
    private View btnDenfence, btnUnDenfence;



    private TimePickerDialog tpdUnDenfence,tpdDenfence;

    /**
     * wvOne1/wvOne2 are the hour and minute wheels of popTimeSel, whose time goes to datas entry
     * 2; wvTwo1/wvTwo2 belong to popTimeSel2 and entry 1. Each wheel's index is used directly as
     * the hour or minute value.
     */
    private WheelView wvOne1, wvOne2, wvTwo1, wvTwo2;
    private PopupWindow  popTimeSel,popTimeSel2;
    private View btnSureUnDenfence, btnCancelUnDenfence;
    private View btnSureDenfence, btnCancelDenfence;

    /**
     * Pending wheel picks: each ...Time field is the HH:MM text and each ...Put field the
     * four-digit HHMM form stored in datas. The defaults match wheel position 1 set in
     * onCreateView, so confirming without scrolling stores 0101.
     */
    private String unDenfenceTime = "01:01";
    private String defenceTime = "01:01";
    private String unDenfenceTimePut = "0101";
    private String defenceTimePut = "0101";

    /**
     * Set by the three-argument getNetData and reused by the no-argument override and when opening
     * the list screens.
     */
    private String device_id;

    private int order;

    private View mainView;

    private List<MultiGet> datas;

    /**
     * isLoading becomes true once a non-null paraList arrives; isFrist lets the first onResume
     * after creation pass without touching the empty view.
     */
    private boolean isLoading= false;
    private boolean isFrist = true;
    /**
     * Shared by both popups: restores full window opacity after backgroundAlpha(0.6f) dimmed it
     * when a popup was shown.
     */
    private PopupWindow.OnDismissListener onDismissListener= new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_timer_denfence_80b, null);
        mainView = rootView.findViewById(R.id.main_view);
        btnSwitch = (ImageView) rootView.findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);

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

        // The scroll callbacks read wvOne1 and wvOne2 when they fire, not when the listener is
        // built, so those fields must be assigned before any scroll; they are looked up right
        // after the window is created.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(baseActivity,new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Start and finish recompute the same values, so the pending fields keep following
                // the wheels. Hour and minute are zero-padded to two digits: hour 7, minute 5
                // gives unDenfenceTimePut 0705 and unDenfenceTime 07:05; hour 14, minute 30 gives
                // 1430 and 14:30.
                int hour = wvOne1.getCurrentItem();
                int minute = wvOne2.getCurrentItem();
                String finalUnDenfenceTimePut;
                String finalUnDenfenceTimeSet;
                if (wvOne1.getCurrentItem() < 10) {
                    finalUnDenfenceTimePut = "0" + hour;

                    finalUnDenfenceTimeSet = "0" + hour;
                } else {
                    finalUnDenfenceTimePut = hour + "";

                    finalUnDenfenceTimeSet = hour + "";
                }

                if (minute < 10) {
                    unDenfenceTimePut = finalUnDenfenceTimePut + "0" + minute;

                    unDenfenceTime = finalUnDenfenceTimeSet + ":" + "0" + minute;
                } else {
                    unDenfenceTimePut = finalUnDenfenceTimePut + minute;

                    unDenfenceTime = finalUnDenfenceTimeSet + ":" + minute;


                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = wvOne1.getCurrentItem();
                int minute = wvOne2.getCurrentItem();
                String finalUnDenfenceTimePut;
                String finalUnDenfenceTimeSet;
                if (wvOne1.getCurrentItem() < 10) {
                    finalUnDenfenceTimePut = "0" + hour;

                    finalUnDenfenceTimeSet = "0" + hour;
                } else {
                    finalUnDenfenceTimePut = hour + "";

                    finalUnDenfenceTimeSet = hour + "";
                }

                if (minute < 10) {
                    unDenfenceTimePut = finalUnDenfenceTimePut + "0" + minute;

                    unDenfenceTime = finalUnDenfenceTimeSet + ":" + "0" + minute;
                } else {
                    unDenfenceTimePut = finalUnDenfenceTimePut + minute;

                    unDenfenceTime = finalUnDenfenceTimeSet + ":" + minute;


                }
            }
        });
        popTimeSel.setOnDismissListener(onDismissListener);
        // Both popups come from the same factory, so their wheels and buttons share ids; each
        // lookup runs on its own popup's content view to keep the two sets apart.
        wvOne1 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_two);


        btnSureUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence.setOnClickListener(onClickListener);
        btnCancelUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence.setOnClickListener(onClickListener);

        // Position 1 matches the 01:01 defaults of the pending fields.
        wvOne1.setCurrentItem(1);
        wvOne2.setCurrentItem(1);

        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(baseActivity,new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Same zero padding as the first popup, but it feeds defenceTimePut/defenceTime,
                // which the confirm button writes to datas entry 1.
                int hour = wvTwo1.getCurrentItem();
                int minute = wvTwo2.getCurrentItem();
                String finalDenfenceTimePut;
                String finalDenfenceTimeSet;
                if (wvTwo1.getCurrentItem() < 10) {
                    finalDenfenceTimePut = "0" + hour;
                    finalDenfenceTimeSet = "0" + hour;
                } else {
                    finalDenfenceTimePut = "" + hour;
                    finalDenfenceTimeSet = "" + hour;
                }


                if (minute < 10) {
                    defenceTimePut = finalDenfenceTimePut + "0" + minute;

                    defenceTime = finalDenfenceTimeSet + ":" + "0" + minute;
                } else {
                    defenceTimePut = finalDenfenceTimePut + minute;

                    defenceTime = finalDenfenceTimeSet + ":" + minute;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = wvTwo1.getCurrentItem();
                int minute = wvTwo2.getCurrentItem();
                String finalDenfenceTimePut;
                String finalDenfenceTimeSet;
                if (wvTwo1.getCurrentItem() < 10) {
                    finalDenfenceTimePut = "0" + hour;
                    finalDenfenceTimeSet = "0" + hour;
                } else {
                    finalDenfenceTimePut = "" + hour;
                    finalDenfenceTimeSet = "" + hour;
                }


                if (minute < 10) {
                    defenceTimePut = finalDenfenceTimePut + "0" + minute;

                    defenceTime = finalDenfenceTimeSet + ":" + "0" + minute;
                } else {
                    defenceTimePut = finalDenfenceTimePut + minute;

                    defenceTime = finalDenfenceTimeSet + ":" + minute;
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

        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        return rootView;
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // mainView is handed to the empty view so it can hide or show it; the cast below requires
        // main_view in the layout to be a RefreshLayout.
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout)mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows creation and is skipped; on later resumes the empty view is
        // hidden again if data were already loaded.
        if (isFrist){
            isFrist=false;
        }else{
            if (isLoading)mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(device_id,order,baseActivity);
    }
    /**
     * Builds a queryMultiPara request for paraType 3 with a single Para of the given order and
     * paraID 0, and posts it as request type 0, the type netSuccess checks before decoding. The
     * arguments are stored first so refreshes and the list screens reuse them.
     */
    public void getNetData(String device_id, int order, Activity activity) {
        super.getNetData();
        this.order = order;
        this.device_id = device_id;
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        param.setParaType("3");
        List<Para> pl  = new ArrayList<>();
        Para pa = new Para();
        pa.setParaOrder(order+"");
        pa.setParaID("0");
        pl.add(pa);
        param.setParaList(pl);
        nstr.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0, activity);
    }



    @Override
    public void netSuccess(String response, int type) {
        super.netSuccess(response, type);
        // The reply holds a result object whose code must parse as an integer; only code 0 for
        // request type 0 is handled, and any other code leaves the views unchanged.
        JSONObject individualJson = JSON.parseObject(response);
        Result result = JSON.parseObject(individualJson.getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(baseActivity,result.getCode());
        int code = Integer.valueOf(result.getCode());
        if (code == 0){//返回成功
            if (type == 0) {
                JSONObject data = JSON.parseObject(result.getData());
                datas = JSON.parseArray(data.getString("paraList"), MultiGet.class);
                // Any exception from setView, such as a paraList with fewer than five entries or a
                // malformed value, stops decoding at that point and is swallowed; entries decoded
                // before it stay shown.
                try {
                    setView();
                }catch (Exception ee){

                }
                // The empty view is hidden whenever the list is non-null, even if setView stopped
                // partway.
                if (datas!=null){
                    isLoading= true;
                    mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                }
            }
        }
    }

    /**
     * Expects datas entries in this order: 0 the switch ("0" off, anything else on), 1 and 2 times
     * as HHMM, 3 the weekday value, 4 comma-separated zone bytes.
     */
    private void setView() {
        if (datas.get(0).getParaValue().equals("0")) {
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        }

        String time1 = datas.get(1).getParaValue();
        // The first two characters are the hour and the next two the minute, so a value shorter
        // than four characters throws; 0730 shows as 07:30 and seeds the dialog at 7:30 in 24-hour
        // mode.
        String hour = time1.substring(0, 2);
        String minutes = time1.substring(2, 4);

        tvDenfence.setText(hour + ":" + minutes);
        // The dialog's callback writes the picked time back with the same zero padding as the
        // wheels: 9:05 becomes 0905 in entry 1 and 09:05 on screen.
        tpdDenfence = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String finalHourPut;
                String finalHourSet;
                if (hourOfDay < 10) {
                    finalHourPut = "0" + hourOfDay;
                    finalHourSet = "0" + hourOfDay;
                } else {
                    finalHourPut = hourOfDay + "";
                    finalHourSet = hourOfDay + "";
                }

                String timePut;
                String tvText;
                if (minute < 10) {
                    timePut = finalHourPut + "0" + minute;
                    tvText = finalHourSet + ":0" + minute;
                } else {
                    timePut = finalHourPut + minute;
                    tvText = finalHourSet + ":" + minute;
                }
                tvDenfence.setText(tvText);
                datas.get(1).setParaValue(timePut);
            }
        }, Integer.valueOf(hour), Integer.valueOf(minutes), true);

        String time2 = datas.get(2).getParaValue();
         hour = time2.substring(0, 2);
         minutes = time2.substring(2, 4);

        tvUnDenfence.setText(hour + ":" + minutes);
        tpdUnDenfence = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String finalHourPut;
                String finalHourSet;
                if (hourOfDay < 10) {
                    finalHourPut = "0" + hourOfDay;
                    finalHourSet = "0" + hourOfDay;
                } else {
                    finalHourPut = hourOfDay + "";
                    finalHourSet = hourOfDay + "";
                }

                String timePut;
                String tvText;
                if (minute < 10) {
                    timePut = finalHourPut + "0" + minute;
                    tvText = finalHourSet + ":0" + minute;
                } else {
                    timePut = finalHourPut + minute;
                    tvText = finalHourSet + ":" + minute;
                }
                tvUnDenfence.setText(tvText);
                datas.get(2).setParaValue(timePut);
            }
        }, Integer.valueOf(hour), Integer.valueOf(minutes), true);

        String[] xiwQi = KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);
        // The first of the eight characters is dropped and the other seven are read from the
        // right, so weekList[i] holds bit i, least significant first, paired with day name
        // xiwQi[i]. For example, bits 0000101 mark days 0 and 2. weekList is cleared first so a
        // reload replaces the days instead of appending.
        String weekByte= get8bitString(datas.get(3).getParaValue());
        String weekBits = weekByte.substring(1, 8);
        SystemLog.out("------------s=" + weekBits);
        weekList.clear();
        for (int i=0;i<weekBits.length();i++){
            Week w = new Week(Integer.valueOf(weekBits.substring(weekBits.length()-i-1, weekBits.length()-i)),xiwQi[i]);
            weekList.add(w);
        }
        String str = datas.get(4).getParaValue();
        // Each comma-separated decimal value is one bank of eight zones, keyed by its position. A
        // value from 0 to 255 is padded to eight binary digits and read from the right, so zone
        // number 8-l+key*8 runs 1–8 for key 0 and 9–16 for key 1: value 5 in bank 0 gives
        // 00000101, marking zones 1 and 3.
        String[] zoneBytes= str.split(",");
        defenceMap.clear();
        for (int key=0;key<zoneBytes.length;key++){
            List<Defence> ds = new ArrayList<>();
            String zoneBits =Integer.toBinaryString(Integer.valueOf(zoneBytes[key]));
            int sub = 8-zoneBits.length();
            for (int i=0;i<sub;i++){
                zoneBits = "0"+zoneBits;
            }
            for (int l= zoneBits.length()-1;l>=0 ;l--){
                Defence d = new Defence(Integer.valueOf(zoneBits.substring(l, l+1)), KlxSmartApplication.app.getResources().getString(R.string.fang_qu)+(8-l+key*8));
                ds.add(d);
            }
            defenceMap.put(key,ds);
        }

    }

    /**
     * Returns the same list that the edits modify, or null before the first successful load.
     */
    public List<MultiGet> getDatas() {
        return datas;
    }

    private List<Week> weekList = new ArrayList<>();
    /**
     * Copies the given days into weekList and re-encodes them. Each type is prepended, so element
     * 0 becomes the rightmost bit, the reverse of the decoding in setView. Types 1,0,1,0,0,0,0
     * give 0000101, and bit2Tobit10's result is stored in entry 3, which requires datas to be
     * loaded.
     */
    public void setDatasWs(List<Week> weekList) {
        this.weekList.clear();
        this.weekList.addAll(weekList);
        String weekBits="";
        for (int i=0;i<weekList.size();i++){
            weekBits = weekList.get(i).getType()+weekBits;
        }
        datas.get(3).setParaValue(""+bit2Tobit10(weekBits));
    }

    private HashMap<Integer, List<Defence>> defenceMap = new HashMap<>();
    /**
     * Rebuilds entry 4 from the map. Keys must run from 0 to size-1, since each is fetched by
     * index, and a missing key yields a null list. Each list's types are prepended so index 0 is
     * the lowest bit, then parsed as base 2; an empty list gives an empty string, which parseInt
     * rejects. Lists 1,0,1,0,0,0,0,0 and eight zeros give "5,0", which setView decodes back to the
     * same zones.
     */
    public void setDatasDs(HashMap<Integer, List<Defence>> defenceMap) {
        this.defenceMap.clear();
        this.defenceMap.putAll(defenceMap);
        String paraValue = "";
        for (int key=0;key<defenceMap.size();key++){
            List<Defence> defenceList = defenceMap.get(key);
            String zoneBits = "";
            for (int i=0;i<defenceList.size();i++){
                zoneBits = defenceList.get(i).getType()+zoneBits;
            }
            int zoneByte = Integer.parseInt(zoneBits,2);
            if (key==0){
                paraValue = zoneByte+"";
            }else{
                paraValue = paraValue+","+zoneByte;
            }
        }

        datas.get(4).setParaValue(paraValue);
    }

    /**
     * Dispatches by identity against the stored views. The switch and both confirm buttons change
     * datas in memory only, so they need a loaded list; nothing in this listener sends the edits.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnChangeOne) {
                // Passes this fragment's own list objects together with the stored order.
                ActivityStartUitls.getTimerDenfenceSettingActivity80b().startWeekList(weekList, order);
            } else if (v == btnChangeTwo) {
                ActivityStartUitls.getTimerDenfenceSettingActivity80b().startDenfenceList(defenceMap, order);
            } else if (v == btnUnDenfence) {
                // btnUnDenfence opens popTimeSel, whose confirm writes entry 2; btnDenfence opens
                // popTimeSel2, which writes entry 1. The window stays dimmed until the shared
                // dismiss listener restores it.
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);


            } else if (v == btnDenfence) {
                popTimeSel2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnSwitch) {
                // Toggles entry 0 between "0" and "1"; any stored value other than "0" counts as
                // on and becomes "0".
                MultiGet get = datas.get(0);
                if (get.getParaValue().equals("0")) {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    get.setParaValue("1");
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    get.setParaValue("0");
                }
            } else if (v == btnSureUnDenfence) {
                // Confirm copies the pending wheel values into the view and datas; cancel only
                // dismisses, and the wheels keep their position for the next opening.
                popTimeSel.dismiss();
                tvUnDenfence.setText(unDenfenceTime);
                datas.get(2).setParaValue(unDenfenceTimePut);
            } else if (v == btnCancelUnDenfence) {
                popTimeSel.dismiss();
            } else if (v == btnSureDenfence) {
                popTimeSel2.dismiss();
                tvDenfence.setText(defenceTime);
                datas.get(1).setParaValue(defenceTimePut);
            } else if (v == btnCancelDenfence) {
                popTimeSel2.dismiss();
            }
        }
    };
}
