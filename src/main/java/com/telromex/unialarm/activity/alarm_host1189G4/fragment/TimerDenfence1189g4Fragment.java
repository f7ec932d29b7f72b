/*
 * Loads and edits one timer schedule of an alarm host: an on/off switch, two times of day, a
 * weekday bit mask and a zone bit mask. getNetData posts a queryMultiPara request, netSuccess
 * stores the returned parameter list in datas, and setView decodes it into the switch icon, two
 * time labels, the weeks list and the defenceAreas groups. The switch, the two wheel popups and
 * the setDatasWs/setDatasDs entry points all write their edits back into the same MultiGet
 * objects. datas is therefore shared state that must be loaded before any of them runs, and
 * getDatas hands the edited list to its caller.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.fragment;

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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimerDenfence1189g4Fragment extends BaseFragment {
    private View btnUnDenfence;
    private View btnDenfence;
    private TextView tvUnDenfence;
    private TextView tvDenfence;
    private View btnChangeOne;
    private View btnChangeTwo;
    private ImageView btnSwitch;
    private View mainView;
    private PopupWindow popTimeSel;
    private WheelView wvOne1;
    private View btnCancelUnDenfence;
    private WheelView wvOne2;
    private View btnSureUnDenfence;
    private TimePickerDialog tpdUnDenfence;
    private TimePickerDialog tpdDenfence;
    private PopupWindow popTimeSel2;
    private WheelView wvTwo1;
    private WheelView wvTwo2;
    private View btnSureDenfence;
    private View btnCancelDenfence;

    /**
     * Display form "HH:MM" of the first popup's wheel choice, copied to tvUnDenfence only when
     * that popup's confirm button is pressed. The starting "01:01"/"0101" values match the wheel
     * positions 1 and 1 set in onCreateView, so confirming without scrolling stores 0101.
     */
    private String unDenfenceTime = "01:01";
    private String defenceTime = "01:01";

    /**
     * Compact "HHMM" form of the same choice, stored into datas[2] on confirm; defenceTimePut
     * plays the same role for datas[1].
     */
    private String unDenfenceTimePut = "0101";
    private String defenceTimePut = "0101";


    /**
     * Parameter list from the last successful query. setView reads index 0 as the switch ("0" off,
     * anything else on), 1 and 2 as HHMM times, 3 as the weekday mask and 4 as the zone mask.
     */
    private List<MultiGet> datas;
    /**
     * Becomes true once a response yields a non-null list; later resumes then keep the
     * empty/loading layout hidden.
     */
    private boolean isLoading = false;

    /**
     * Shared by both time popups, this restores full window brightness when either closes, undoing
     * the 0.6 dim applied when it is shown.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnChangeOne) {
                // Passes the current weeks list and order to the settings activity; setDatasWs is
                // the method here that re-encodes an edited week list.
                ActivityStartUitls.getTimerDenfenceSettingActivity1189G4().startWeekList(weeks, order);
            } else if (v == btnChangeTwo) {
                ActivityStartUitls.getTimerDenfenceSettingActivity1189G4().startDenfenceList(defenceAreas, order);
            } else if (v == btnUnDenfence) {
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnDenfence) {
                popTimeSel2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnSwitch) {
                // Flips datas[0] locally only, with no request sent: "0" becomes "1" and any other
                // value becomes "0". This branch and the confirm branches below index datas, so
                // they need a loaded list.
                MultiGet m = datas.get(0);
                if (m.getParaValue().equals("0")) {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    m.setParaValue("1");
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    m.setParaValue("0");
                }
            } else if (v == btnSureUnDenfence) {
                // Confirm uses the strings last computed by the wheel scroll listener, not the
                // wheels' current state at click time.
                popTimeSel.dismiss();
                tvUnDenfence.setText(unDenfenceTime);
                MultiGet multiGet = datas.get(2);
                multiGet.setParaValue(unDenfenceTimePut);
            } else if (v == btnCancelUnDenfence) {
                popTimeSel.dismiss();
            } else if (v == btnSureDenfence) {
                popTimeSel2.dismiss();
                tvDenfence.setText(defenceTime);
                MultiGet multiGet = datas.get(1);
                multiGet.setParaValue(defenceTimePut);
            } else if (v == btnCancelDenfence) {
                popTimeSel2.dismiss();
            }
        }
    };
    /**
     * Kept from the last three-argument getNetData call so the no-argument refresh can repeat the
     * same query.
     */
    private String device_id;
    private int order;
    /**
     * Makes onResume skip its first call, which follows directly after the view is created.
     */
    private boolean isFrist = true;
    /**
     * Key 0 holds zones 1-6 and key 1 zones 7-12, as decoded by setView and re-encoded by
     * setDatasDs.
     */
    private HashMap<Integer, List<Defence>> defenceAreas = new HashMap<>();
    /**
     * Seven entries after setView runs; entry k carries bit k of the weekday mask.
     */
    private List<Week> weeks = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_timer_denfence, null);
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

        // The listener rebuilds both time strings from the wheel indices when scrolling starts and
        // finishes, zero-padding hour and minute: hour 7, minute 5 gives "0705" and "07:05". It
        // reads wvOne1 and wvOne2 only when a scroll happens, after the assignments below have
        // run.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(baseActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int xiaoshi = wvOne1.getCurrentItem();
                int fen = wvOne2.getCurrentItem();
                String putHour = "", shownHour = "";
                if (wvOne1.getCurrentItem() < 10) {
                    putHour = "0" + xiaoshi;
                    shownHour = "0" + xiaoshi;
                } else {
                    putHour = xiaoshi + "";
                    shownHour = xiaoshi + "";
                }

                if (fen < 10) {
                    unDenfenceTimePut = putHour + "0" + fen;
                    unDenfenceTime = shownHour + ":0" + fen;

                } else {
                    unDenfenceTimePut = putHour + "" + fen;
                    unDenfenceTime = shownHour + ":" + "" + fen;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int xiaoshi = wvOne1.getCurrentItem();
                int fen = wvOne2.getCurrentItem();
                String putHour = "", shownHour = "";
                if (wvOne1.getCurrentItem() < 10) {
                    putHour = "0" + xiaoshi;
                    shownHour = "0" + xiaoshi;

                } else {
                    putHour = xiaoshi + "";
                    shownHour = xiaoshi + "";
                }

                if (fen < 10) {
                    unDenfenceTimePut = putHour + "0" + fen;
                    unDenfenceTime = shownHour + ":0" + fen;

                } else {
                    unDenfenceTimePut = putHour + "" + fen;
                    unDenfenceTime = shownHour + ":" + "" + fen;
                }
            }
        });
        popTimeSel.setOnDismissListener(onDismissListener);
        wvOne1 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_two);
        btnSureUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence.setOnClickListener(onClickListener);
        btnCancelUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence.setOnClickListener(onClickListener);
        // 01 is an int literal with value 1, so item 1 is preselected in both the hour and the
        // minute wheel.
        wvOne1.setCurrentItem(01);
        wvOne2.setCurrentItem(01);

        // Same construction for the second popup, which fills defenceTime and defenceTimePut and
        // is confirmed into datas[1].
        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(baseActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int xiaoshi = wvTwo1.getCurrentItem();
                int fen = wvTwo2.getCurrentItem();
                String putHour = "", shownHour = "";
                if (wvTwo1.getCurrentItem() < 10) {
                    putHour = "0" + xiaoshi;
                    shownHour = "0" + xiaoshi;
                } else {
                    putHour = xiaoshi + "";
                    shownHour = xiaoshi + "";
                }

                if (fen < 10) {
                    defenceTimePut = putHour + "0" + fen;
                    defenceTime = shownHour + ":0" + fen;

                } else {
                    defenceTimePut = putHour + "" + fen;
                    defenceTime = shownHour + ":" + "" + fen;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int xiaoshi = wvTwo1.getCurrentItem();
                int fen = wvTwo2.getCurrentItem();
                String putHour = "", shownHour = "";
                if (wvTwo1.getCurrentItem() < 10) {
                    putHour = "0" + xiaoshi;
                    shownHour = "0" + xiaoshi;

                } else {
                    putHour = xiaoshi + "";
                    shownHour = xiaoshi + "";
                }

                if (fen < 10) {
                    defenceTimePut = putHour + "0" + fen;
                    defenceTime = shownHour + ":0" + fen;

                } else {
                    defenceTimePut = putHour + "" + fen;
                    defenceTime = shownHour + ":" + "" + fen;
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
        wvTwo1.setCurrentItem(01);
        wvTwo2.setCurrentItem(01);

        // iniTitle uses mEmptyView2 and casts mainView to RefreshLayout, so it depends on these
        // views having been found here.
        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        return rootView;
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout) mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; on later ones the layout is hidden only if data already
        // arrived.
        if (isFrist) {
            isFrist = false;
            return;
        }
        if (isLoading) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }

    /**
     * Refresh entry point reusing the stored device_id and order; before the three-argument
     * overload has run they are null and 0.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(device_id, order, baseActivity);
    }

    /**
     * Stores device_id and order, then builds a queryMultiPara request for parameter type "3" with
     * a single Para (the given order, ID "0"). It posts the request to the command endpoint with
     * request id 0, the id netSuccess checks.
     */
    public void getNetData(String device_id, int order, Activity mActivity) {
        super.getNetData();
        this.order = order;
        this.device_id = device_id;
        JSONstr jsOb = new JSONstr();
        jsOb.setMethod("queryMultiPara");
        MultiParam p = new MultiParam();
        p.setDeviceId(device_id);
        p.setParaType("3");
        List<Para> l = new ArrayList<>();
        Para para = new Para();
        para.setParaOrder(String.valueOf(order));
        para.setParaID("0");
        l.add(para);
        p.setParaList(l);
        jsOb.setParams(p);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsOb, POST, 0, mActivity);
    }

    @Override
    public void netSuccess(String json, int requestId) {
        super.netSuccess(json, requestId);
        JSONObject object = JSON.parseObject(json);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        String string = (String) MyCodeUitls.getToastStr(baseActivity, result.getCode());
        // Integer.valueOf throws if the code is not numeric; a non-zero code leaves the views and
        // datas unchanged.
        int code = Integer.valueOf(result.getCode());
        if (code == 0 && requestId == 0) {
            JSONObject jso = JSON.parseObject(result.getData());
            datas = JSON.parseArray(jso.getString("paraList"), MultiGet.class);
            // Exceptions from setView are swallowed, so a malformed value (a time shorter than
            // four characters, a non-numeric mask, fewer than five entries) leaves the view partly
            // filled while isLoading still becomes true for a non-null list.
            try {
                setView();
            } catch (Exception e) {
            }
            if (datas != null) {
                isLoading = true;
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            }
        }
    }

    private void setView() {
        if (datas.get(0).getParaValue().equals("0")) {
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        }

        // Times are "HHMM": characters 0-1 are the hour and 2-3 the minute, so "0730" shows
        // "07:30" and presets the 24-hour picker to 7:30.
        String time = datas.get(1).getParaValue();
        String hour = time.substring(0, 2);
        String min = time.substring(2, 4);
        tvDenfence.setText(hour + ":" + min);
        // When a time is set, the same zero-padding as the wheels is applied and the result is
        // written into datas[1]: 9:05 gives "0905" and the label "09:05".
        tpdDenfence = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                MultiGet multiGet = datas.get(1);
                String putHour = "", shownHour = "";
                if (hourOfDay < 10) {
                    putHour = "0" + hourOfDay;
                    shownHour = "0" + hourOfDay;
                } else {
                    putHour = hourOfDay + "";
                    shownHour = hourOfDay + "";
                }

                String putStr="";
                String showStr;
                if (minute < 10) {
                    putStr = putHour + "0" + minute;
                    showStr = shownHour + ":0" + minute;
                } else {
                    putStr = putHour + "" + minute;
                    showStr = shownHour + ":"  + minute;
                }
                tvDenfence.setText(showStr);
                multiGet.setParaValue(putStr);
            }
        }, Integer.valueOf(hour), Integer.valueOf(min), true);


        // Same decoding and picker setup for the second time, stored in datas[2].
        String time2 = datas.get(2).getParaValue();
        String hour2 = time2.substring(0, 2);
        String min2 = time2.substring(2, 4);
        tvUnDenfence.setText(hour2 + ":" + min2);

        tpdUnDenfence = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                MultiGet multiGet = datas.get(2);
                String putHour = "", shownHour = "";
                if (hourOfDay < 10) {
                    putHour = "0" + hourOfDay;
                    shownHour = "0" + hourOfDay;
                } else {
                    putHour = hourOfDay + "";
                    shownHour = hourOfDay + "";
                }

                String putStr="";
                String showStr;
                if (minute < 10) {
                    putStr = putHour + "0" + minute;
                    showStr = shownHour + ":0" + minute;
                } else {
                    putStr = putHour + "" + minute;
                    showStr = shownHour + ":"  + minute;
                }
                tvUnDenfence.setText(showStr);
                multiGet.setParaValue(putStr);
            }
        }, Integer.valueOf(hour2), Integer.valueOf(min2), true);

        String weekValue = datas.get(3).getParaValue();

        // Bit n of the week mask is day n. If the binary form is 8 digits long, the first digit
        // (bit 7) is dropped, leaving the lower seven. Shorter strings are left-padded to 7
        // digits, so weekValue=5 gives "0000101".
        String binaryString = Integer.toBinaryString(Integer.valueOf(weekValue));
        String[] stringArray = KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);


        if (binaryString.length() == 8) {
            binaryString = binaryString.substring(1, 8);
        }
        if (binaryString.length() < 7) {
            for (int i = binaryString.length(); i < 7; i++) {
                binaryString = "0" + binaryString;
            }
        }
        SystemLog.out("-----------------week=" + binaryString);

        weeks.clear();
        // Counting i down from 7 reads the string right to left, so weeks[k] gets bit k and the
        // name stringArray[k]; for "0000101" entries 0 and 2 have type 1 and the rest 0.
        for (int i = 7; i > 0; i--) {
            Week week = new Week(Integer.valueOf(binaryString.substring(i - 1, i)), stringArray[7 - i]);
            weeks.add(week);
        }


        String zoneValue = datas.get(4).getParaValue();
        // The zone mask is padded to 12 binary digits, so 65 becomes "000001000001".
        String binaryString1 = Integer.toBinaryString(Integer.valueOf(zoneValue));
        SystemLog.out("-----------------result=" + binaryString1);
        if (binaryString1.length() < 12) {
            for (int i = binaryString1.length(); i < 12; i++) {
                binaryString1 = "0" + binaryString1;
            }
        }

        // Zones 1-6 come from the low six bits, zones 7-12 from the high six bits
        List<Defence> firstDefence = new ArrayList<>();
        // put replaces keys 0 and 1 on each decode, so repeated responses do not pile up groups.
        defenceAreas.put(0, firstDefence);
        for (int i = 12; i > 6; i--) {
            // Position i-1 of the padded string is bit 12-i, labeled zone 12-i+1; for 65 zone 1
            // (bit 0) gets type 1 here and zone 7 (bit 6) in the loop below.
            Defence defence = new Defence(Integer.valueOf(binaryString1.substring(i - 1, i)), getMyText(R.string.fang_qu).toString() + (12 - i + 1));
            SystemLog.out("---------d=" + defence.toString());
            firstDefence.add(defence);
        }

        List<Defence> secondDefence = new ArrayList<>();
        defenceAreas.put(1, secondDefence);
        for (int i = 6; i > 0; i--) {
            Defence defence = new Defence(Integer.valueOf(binaryString1.substring(i - 1, i)), getMyText(R.string.fang_qu).toString() + (12 - i + 1));
            SystemLog.out("---------d=" + defence.toString());
            secondDefence.add(defence);
        }

    }

    /**
     * Returns the list itself, so a caller sees every local edit made through the switch, popups
     * and setters.
     */
    public List<MultiGet> getDatas() {
        return datas;
    }

    /**
     * Replaces the contents of weeks with the incoming list, then re-encodes it into datas[3].
     * Prepending each type puts weeks[0] in the lowest bit, the inverse of setView: types
     * 1,0,1,0,0,0,0 give "0000101" and 5. The list must be non-empty and every type 0 or 1, or the
     * base-2 BigInteger parse throws.
     */
    public void setDatasWs(List<Week> weeks) {
        this.weeks.clear();
        this.weeks.addAll(weeks);

        String str = "";
        for (int i = 0; i < weeks.size(); i++) {
            str = weeks.get(i).getType() + str;
        }
        int result = Integer.parseInt(new BigInteger(str, 2).toString());
        SystemLog.out("-------------result=" + result);
        MultiGet get = datas.get(3);
        get.setParaValue(result + "");
    }

    /**
     * The parameter shadows the field, so this.datas is used for the parameter list below. Groups
     * are fetched by keys 0 to size-1, so the map's keys must run contiguously from 0.
     */
    public void setDatasDs(HashMap<Integer, List<Defence>> datas) {
        defenceAreas.clear();
        defenceAreas.putAll(datas);
        String str = "";
        for (int i = 0; i < datas.size(); i++) {
            List<Defence> defences = datas.get(i);
            String temp = "";
            // Within a group the first zone lands in the lowest bit, and later groups are
            // prepended above group 0: two groups each with only their first zone set give
            // "000001000001", stored as 65.
            for (int j = 0; j < defences.size(); j++) {
                temp = defences.get(j).getType() + temp;
            }

            if (i == 0) {
                str = temp;
            } else {
                str = temp + str;
            }
        }

        SystemLog.out("-------------str=" + str);

        // parseInt needs the value to fit in an int, which a 12-digit mask does.
        int result = Integer.parseInt(new BigInteger(str, 2).toString());
        SystemLog.out("-------------result=" + result);
        MultiGet get = this.datas.get(4);
        get.setParaValue(result + "");
    }
}
