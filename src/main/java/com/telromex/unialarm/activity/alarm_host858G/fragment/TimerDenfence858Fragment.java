/*
 * Loads and edits one timed arm/disarm schedule of a device: getNetData posts a queryMultiPara
 * request, netSuccess parses the returned paraList into datas, and setView shows the two times and
 * expands the zone string into eight Defence entries. Entries 0 and 1 of datas hold the arm and
 * disarm times as four-digit HHMM strings. Entry 2 holds the selected zones as concatenated
 * two-digit numbers. Two wheel popups and the zone list screen write back into these entries, and
 * getDatas exposes the edited list to callers. Confirm buttons and setDatasDs index datas
 * directly, so they rely on a successful load having filled at least three entries.
 */
package com.telromex.unialarm.activity.alarm_host858G.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host858G.other.DenfenceList858Activity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.MultiGet;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerDenfence858Fragment extends BaseFragment {

    /**
     * Sent as paraOrder in the query and multiplied by 10 for the zone list request code, so order
     * 2 starts that screen with code 20.
     */
    private int order;
    /**
     * Stored by the three-argument getNetData so that the no-argument override can repeat the same
     * query later.
     */
    private String device_id;

    private View btnUnDenfence, btnDenfence, btnSureUnDenfence, btnCancelUnDenfence,
            btnSureDenfence, btnCancelDenfence, btnChangeTwo;
    private TextView tvUnDenfence, tvDenfence;
    private WheelView wvOne1, wvOne2, wvTwo1, wvTwo2;
    private PopupWindow popTimeSel, popTimeSel2;

    /**
     * Display forms "HH:MM"; the "01:01" defaults match the wheels, which start on item 1 for both
     * hour and minute.
     */
    private String unDenfenceTime = "01:01";
    private String defenceTime = "01:01";

    /**
     * Compact forms "HHMM" without a colon; confirming a popup copies them into datas.
     */
    private String unDenfenceTimePut = "0101";
    private String defenceTimePut = "0101";

    private TimePickerDialog tpdUnDenfence;
    private TimePickerDialog tpdDenfence;

    //分区
    private List<Defence> ds = new ArrayList<>();

    private View mainView;

    /**
     * Becomes true only after a successful load; onResume checks it before hiding the empty view
     * again.
     */
    private boolean isLoading = false;

    /**
     * Parsed paraList from the last successful response; null until netSuccess sets it.
     */
    private List<MultiGet> datas;

    /**
     * Shared by both time popups: showing one passes 0.6 to backgroundAlpha and dismissing it
     * passes 1, so the two calls stay paired.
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
            // Compares against the stored view references to tell which of the seven buttons was
            // clicked, since they all share this one listener.
            if (v == btnChangeTwo) {
                Intent intent = new Intent(baseActivity, DenfenceList858Activity.class);
                intent.putExtra("ds", (Serializable) ds);
                intent.putExtra("title", getMyText(R.string.fen_qu_lie_biao));
                // The activity returned by ActivityStartUitls starts the zone list, so that
                // activity receives the result with request code order*10, not this fragment.
                ActivityStartUitls.getTimerDenfenceSettingActivity858().startActivityForResult(intent, order * 10);
            } else if (v == btnUnDenfence) {
                // Opens the disarm-time popup; its wheels keep their last position, and the
                // pending time strings hold the last scrolled value.
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);

            } else if (v == btnDenfence) {
                popTimeSel2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);

            } else if (v == btnSureUnDenfence) {
                popTimeSel.dismiss();
                tvUnDenfence.setText(unDenfenceTime);
                // Confirming writes the disarm time into entry 1 and leaves the text unchanged on
                // cancel; both fail if datas has not been loaded.
                datas.get(1).setParaValue(unDenfenceTimePut);

            } else if (v == btnCancelUnDenfence) {
                popTimeSel.dismiss();

            } else if (v == btnSureDenfence) {
                popTimeSel2.dismiss();
                tvDenfence.setText(defenceTime);
                // Arm time goes into entry 0, the same entry setView reads to fill tvDenfence.
                datas.get(0).setParaValue(defenceTimePut);

            } else if (v == btnCancelDenfence) {
                popTimeSel2.dismiss();

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Popups are built before the view is returned so their confirm buttons are wired when the
        // user can first tap.
        rootView = inflater.inflate(R.layout.fragment_timer_denfence_858, null);

        mainView = rootView.findViewById(R.id.main_view);
        tvDenfence = (TextView) rootView.findViewById(R.id.tv_time1);
        tvUnDenfence = (TextView) rootView.findViewById(R.id.tv_time2);
        btnDenfence = rootView.findViewById(R.id.btn_defence_time);
        btnUnDenfence = rootView.findViewById(R.id.btn_undenfence_time);
        btnDenfence.setOnClickListener(onClickListener);
        btnUnDenfence.setOnClickListener(onClickListener);
        btnChangeTwo = rootView.findViewById(R.id.tv_chang_two);
        btnChangeTwo.setOnClickListener(onClickListener);

        // The scroll callback reads wvOne1 and wvOne2, which are only assigned after the popup is
        // created below; it works because scrolling cannot start before then.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(baseActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int one = wvOne1.getCurrentItem();
                int two = wvOne2.getCurrentItem();
                String strOne = "";
                String strOneShow = "";

                // Pads single digits, for example hour 7 and minute 5 give "0705" and "07:05",
                // while 13 and 30 give "1330" and "13:30".
                if (wvOne1.getCurrentItem() < 10) {
                    strOne = "0" + one;
                    strOneShow = "0" + one;
                } else {
                    strOne = "" + one;
                    strOneShow = "" + one;
                }
                if (two < 10) {
                    unDenfenceTimePut = strOne + "0" + two;

                    unDenfenceTime = strOneShow + ":" + "0" + two;
                } else {
                    unDenfenceTimePut = strOne + two;

                    unDenfenceTime = strOneShow + ":" + two;
                }
            }

            // Recomputes the same strings when scrolling stops, so the value stored is the wheel's
            // final position rather than where the scroll began.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int one = wvOne1.getCurrentItem();
                int two = wvOne2.getCurrentItem();
                String strOne = "";
                String strOneShow = "";
                if (wvOne1.getCurrentItem() < 10) {
                    strOne = "0" + one;
                    strOneShow = "0" + one;
                } else {
                    strOne = "" + one;
                    strOneShow = "" + one;
                }
                if (two < 10) {
                    unDenfenceTimePut = strOne + "0" + two;
                    unDenfenceTime = strOneShow + ":" + "0" + two;
                } else {
                    unDenfenceTimePut = strOne + two;
                    unDenfenceTime = strOneShow + ":" + two;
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
        // Starting on item 1 keeps the wheels in step with the "01:01" and "0101" defaults of the
        // field strings.
        wvOne1.setCurrentItem(1);
        wvOne2.setCurrentItem(1);

        // Same layout factory for the arm-time popup; its wheels fill defenceTime and
        // defenceTimePut instead of the disarm fields.
        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(baseActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int one = wvTwo1.getCurrentItem();
                int two = wvTwo2.getCurrentItem();
                String strOne = "";
                String strOneShow = "";

                if (wvTwo1.getCurrentItem() < 10) {
                    strOne = "0" + one;
                    strOneShow = "0" + one;

                } else {
                    strOne = "" + one;
                    strOneShow = "" + one;
                }
                if (two < 10) {
                    defenceTimePut = strOne + "0" + two;
                    defenceTime = strOneShow + ":" + "0" + two;
                } else {
                    defenceTimePut = strOne + two;
                    defenceTime = strOneShow + ":" + two;

                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int one = wvTwo1.getCurrentItem();
                int two = wvTwo2.getCurrentItem();
                String strOne = "";
                String strOneShow = "";

                if (wvTwo1.getCurrentItem() < 10) {
                    strOne = "0" + one;
                    strOneShow = "0" + one;
                } else {
                    strOne = "" + one;
                    strOneShow = "" + one;
                }
                if (two < 10) {
                    defenceTimePut = strOne + "0" + two;
                    defenceTime = strOneShow + ":" + "0" + two;

                } else {
                    defenceTimePut = strOne + two;
                    defenceTime = strOneShow + ":" + two;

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
        // Initial item 1 again matches the arm-time defaults.
        wvTwo1.setCurrentItem(1);
        wvTwo2.setCurrentItem(1);
        return rootView;
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        // The layout's main_view must be a RefreshLayout, or the cast on the next line throws.
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout) mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }

   /**
    * Lets onResume skip its first call, which comes right after creation before any data can
    * exist.
    */
   private boolean isFrist = true;

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes the empty view is hidden again if data had already loaded, so returning
        // from the zone list does not show it.
        if (isFrist){
            isFrist = false;
        }else {
            if (isLoading) {
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            }
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Reuses the device and order saved by an earlier three-argument call; before such a call
        // device_id is null and order is 0.
        getNetData(device_id, order, baseActivity);
    }

    public void getNetData(String device_id, int order, Activity activity) {
        super.getNetData();
        // Saving both values here is what allows the no-argument getNetData to reload the same
        // schedule.
        this.order = order;
        this.device_id = device_id;
        JSONstr str = new JSONstr();
        str.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        // Asks for parameter type "3" with a single Para keyed by this order and paraID "0"; the
        // response carries the whole paraList for that order.
        param.setParaType("3");

        List<Para> paraPuts = new ArrayList<>();
        Para para = new Para();
        para.setParaOrder(String.valueOf(order));
        para.setParaID("0");
        paraPuts.add(para);
        param.setParaList(paraPuts);

        str.setParams(param);
        // Request code 0 is the only code netSuccess handles.
        getNetDate(ConstantUrl.HOST_NAME + "command?", str,
                POST, 0, activity);
    }

    @Override
    public void netSuccess(String response, int request) {
        super.netSuccess(response, request);
        JSONObject object = JSON.parseObject(response);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(baseActivity, result.getCode());

        // Any nonzero result code or other request code leaves datas and the views untouched.
        if (Integer.valueOf(result.getCode()) == 0 && request == 0) {
            JSONObject object2 = JSON.parseObject(result.getData());
            String counts = object2.getString("paraList");
            datas = JSON.parseArray(counts, MultiGet.class);
            // setView throws if the list has fewer than three entries or a time value is shorter
            // than four characters; the exception is swallowed, leaving views partly filled.
            try {
                setView();
            } catch (Exception e) {
            }
            // The empty view is hidden whenever paraList parsed, even if setView stopped early.
            if (datas != null) {
                isLoading = true;
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            }
        }
    }

    /**
     * Reads entries 0, 1 and 2 in that order and rebuilds ds from scratch, so calling it again
     * after a reload discards earlier zone edits.
     */
    private void setView() {
        //设置两个个时间选择器
        String time1 = datas.get(0).getParaValue();
        // Splits "HHMM" by position, so "0730" shows as "07:30"; a value under four characters
        // throws here.
        String time1_hour = time1.substring(0, 2);
        String time1_minute = time1.substring(2, 4);
        tvDenfence.setText(time1_hour + ":" + time1_minute);
        // Builds a 24-hour dialog seeded with the stored hour and minute; its listener pads values
        // the same way as the wheel popups and updates tvDenfence.
        tpdDenfence = new TimePickerDialog(baseActivity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view,
                                          int hourOfDay, int minute) {
                        String hourPut = "";
                        String hour = "";
                        if (hourOfDay < 10) {
                            hourPut = "0" + hourOfDay;
                            hour = "0" + hourOfDay;
                        } else {
                            hourPut = "" + hourOfDay;
                            hour = "" + hourOfDay;
                        }
                        String minutePut = "";
                        String minute2 = "";
                        if (minute < 10) {
                            minutePut = hourPut + "0" + minute;
                            minute2 = hour + ":0" + minute;
                        } else {
                            minutePut = hourPut + minute;
                            minute2 = hour + ":" + minute;
                        }
                        tvDenfence.setText(minute2);
                        datas.get(1).setParaValue(minutePut);
                    }
                }, Integer.valueOf(time1_hour).intValue(),
                Integer.valueOf(time1_minute).intValue(), true);

        //设置时间选择器
        String time2 = datas.get(1).getParaValue();
        String time2_hour = time2.substring(0, 2);
        String time2_minute = time2.substring(2, 4);
        tvUnDenfence.setText(time2_hour + ":" + time2_minute);
        tpdUnDenfence = new TimePickerDialog(baseActivity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view,
                                          int hourOfDay, int minute) {
                        String hourPut = "";
                        String hour = "";
                        if (hourOfDay < 10) {
                            hourPut = "0" + hourOfDay;
                            hour = "0" + hourOfDay;
                        } else {
                            hourPut = "" + hourOfDay;
                            hour = "" + hourOfDay;
                        }
                        String minutePut = "";
                        String minute2 = "";
                        if (minute < 10) {
                            minutePut = hourPut + "0" + minute;
                            minute2 = hour + ":0" + minute;
                        } else {
                            minutePut = hourPut + minute;
                            minute2 = hour + ":" + minute;
                        }
                        tvUnDenfence.setText(minute2);
                        datas.get(2).setParaValue(minutePut);
                    }
                }, Integer.valueOf(time2_hour).intValue(),
                Integer.valueOf(time2_minute).intValue(), true);


        // Zone string made of two-character numbers, such as "0103" for zones 1 and 3.
        String zones = datas.get(2).getParaValue();
        ds.clear();

        // Always produces exactly eight entries "01" to "08": with "0103", entries 01 and 03 get
        // type 1 and the other six type 0.
        for (int i = 0; i < 8; i++) {
            Defence d = null;
            // Integer division drops a trailing odd character, and codes outside 01 to 08 never
            // match any entry.
            for (int j = 0; j < zones.length() / 2; j++) {
                String zone = zones.substring(j * 2, j * 2 + 2);
                if (zone.equals("0" + (i + 1))) {
                    d = new Defence(1, "0" + (i + 1));
                }
            }
            if (d == null) {
                d = new Defence(0, "0" + (i + 1));
            }
            ds.add(d);
        }
    }

    /**
     * Returns the live list, including unsaved edits from the popups and the zone list.
     */
    public List<MultiGet> getDatas() {
        return datas;
    }

    /**
     * Replaces ds with the caller's entries, then rebuilds entry 2 by joining the codes of entries
     * with type 1 in list order.
     */
    public void setDatasDs(List<Defence> ds) {
        this.ds.clear();
        this.ds.addAll(ds);
        SystemLog.out("------------ds.size="+ds.size());
        String str = "";

        // For example, 01 type 1, 02 type 0 and 05 type 1 give "0105"; if none have type 1 the
        // string is empty.
        for (int i = 0; i<ds.size(); i++) {
            Defence d = ds.get(i);
            SystemLog.out("-------------d="+d.toString());
            if (d.getType() == 1) {
                str += d.getDec();
            }
        }
        SystemLog.out("------------str="+str);
        datas.get(2).setParaValue(str);
    }
}
