/*
 * Shows and edits an alarm host's timing parameters and its clock, using five text fields plus
 * date, weekday and UTC pickers that are wheels inside popups. onCreate builds the week and UTC
 * popups, binds the fields, builds the date/time popup, then asks for data; setView later fills
 * the fields and pickers from the first six entries of the inherited datas list. One click
 * listener handles every button. Pressing the setting button writes the fields back into those
 * same six entries in the same order, then calls setDatas. Two pieces of state link the handlers:
 * timeShown, a snapshot of the wheels taken when the time popup opens, and week, the 1-based
 * weekday sent with the time.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 时间管理
 */

public class TimeSetting1189gActivity extends BaseAlarmHostSettingActivity {
    /**
     * Shows the chosen device time; tapping it opens popTime and snapshots the wheels.
     */
    private TextView tvTime;
    private PopupWindow popTime;
    private WheelView mvYear;
    /**
     * Six wheel indices (year, month, day, hour, minute, second), taken when the time popup opens
     * so that cancel can put them back.
     */
    private int[] timeShown;
    private WheelView mvMonth;
    private WheelView mvDay;
    private WheelView mvHour;
    private WheelView mvMinute;
    private WheelView mvMiao;
    private WheelView mvWeek;
    private WheelView mWv;//UTC选择
    private View btnSure;
    private View btnCannecl;
    private View btnWeekSure;
    private View btnWeekCannecl;
    private View btnSetting;
    private EditText etDenfenceTime;
    private EditText etAlarmTime;
    private EditText etAlarmOutTime;
    private EditText etRelayTime;
    private EditText etAble;
    private View rootView;
    private PopupWindow popWeekSelect;
    private String[] weekNames;
    private TextView btnWeek;
    private TextView btnUTC;
    private View btnUTCSure;
    private View btnUTCCannecl;
    private View btnUTCview;
    private PopupWindow popUTCSelect;
    /**
     * 1-based weekday that the save appends to the time; it stays 1 until setView loads a value or
     * the week popup is confirmed.
     */
    private int week = 1;
    /**
     * btnUTCSure reads this array at the UTC wheel's current item, so that wheel's item order must
     * match these 39 entries, starting at index 0.
     */
    private String[] utcs = {"UTC-12:00","UTC-12:00","UTC-11:00","UTC-10:00","UTC-09:30","UTC-09:00","UTC-08:00",
             "UTC-07:00","UTC-06:00","UTC-05:00","UTC-04:00","UTC-03:30","UTC-03:00","UTC-02:00","UTC-01:00",
             "UTC-00:00","UTC+01:00","UTC+02:00","UTC+03:00","UTC+03:30","UTC+04:00","UTC+05:00","UTC+05:30",
             "UTC+05:45","UTC+06:00","UTC+06:30","UTC+07:00","UTC+08:00","UTC+08:30","UTC+08:45","UTC+09:00",
            "UTC+09:30","UTC+10:00","UTC+10:30","UTC+11:00","UTC+12:00","UTC+12:45","UTC+13:00","UTC+14:00"};//utc时间范围
    private String utc;//utc时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting);

        // weekNames must hold the weekday names in the same order as the week wheel, because its
        // items index this array.
        weekNames = getResources().getStringArray(R.array.xing_qi);


        //选择星期
        popWeekSelect = PopWindowInstance.createWeekSelect(this,null);
        // Each of the three popups shares onDismissListener, which undoes the background dimming
        // set when the popup was opened.
        popWeekSelect.setOnDismissListener(onDismissListener);
        mvWeek = (WheelView) popWeekSelect.getContentView().findViewById(R.id.wv_one);
        btnWeekSure = popWeekSelect.getContentView().findViewById(R.id.btn_ensure);
        btnWeekCannecl = popWeekSelect.getContentView().findViewById(R.id.btn_cannel);
        btnWeekSure.setOnClickListener(onClickListener);
        btnWeekCannecl.setOnClickListener(onClickListener);

        btnWeek = (TextView) findViewById(R.id.tv_week);
        btnWeek.setOnClickListener(onClickListener);

        //选择utc
        btnUTCview = findViewById(R.id.utc_view);
        // The UTC row is hidden, but its popup and listeners are still built below.
        btnUTCview.setVisibility(View.GONE);
        popUTCSelect = PopWindowInstance.createUTCSelect(this,null);
        popUTCSelect.setOnDismissListener(onDismissListener);
        mWv = (WheelView) popUTCSelect.getContentView().findViewById(R.id.wv_one);
        btnUTCSure = popUTCSelect.getContentView().findViewById(R.id.btn_ensure);
        btnUTCCannecl = popUTCSelect.getContentView().findViewById(R.id.btn_cannel);
        btnUTCSure.setOnClickListener(onClickListener);
        btnUTCCannecl.setOnClickListener(onClickListener);

        btnUTC = (TextView) findViewById(R.id.tv_utc);
        btnUTC.setOnClickListener(onClickListener);

        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // getNetData runs last, so every view and wheel that setView fills is already bound when
        // data arrives.
        initEt();
        initPop();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // After the base reload, this calls the superclass's two-argument overload with 66 and 71.
        getNetData(66,71);
    }

    /**
     * Each wheel's item index maps to a value by a fixed offset: year = index + 2010, month and
     * day = index + 1, hour/minute/second = index. updateStatus and the click handlers undo these
     * offsets.
     */
    private void initPop() {
        popTime = PopWindowInstance.createTimeWindow(this);
        View contentView = popTime.getContentView();
         mvYear = (WheelView) contentView.findViewById(R.id.date_year);
         mvMonth = (WheelView) contentView.findViewById(R.id.date_month);
         mvDay = (WheelView) contentView.findViewById(R.id.date_day);
        mvHour = (WheelView) contentView.findViewById(R.id.date_hour);
        mvMinute = (WheelView) contentView.findViewById(R.id.date_minute);
        mvMiao = (WheelView) contentView.findViewById(R.id.date_miao);

// 添加change事件
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);

        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        // Item 0 stands for 2010, so the current year 2024 selects item 14.
        mvYear.setCurrentItem(year - 2010);
        mvYear.addScrollingListener(scrolledListener);
        // Cyclic wheels wrap around, so scrolling past the last year goes back to the first.
        mvYear.setCyclic(true);

        int month = calendar.get(Calendar.MONTH) + 1;

        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(month - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);


        int day = calendar.get(Calendar.DATE);
        // The day wheel starts with 31 items; updateStatus trims it to the month's length once any
        // wheel scrolls.
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(day-1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
         mvHour.setViewAdapter(new DateNumericAdapter(this,0,23));
        mvHour.setCurrentItem(hour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);

        int minute = calendar.get(Calendar.MINUTE);

        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(minute);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);


        int second = calendar.get(Calendar.SECOND);

        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(second);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCannecl = contentView.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);

    }

    /**
     * Sets the window alpha back to 1 after a popup closes, undoing the 0.5 or 0.6 set when it
     * opened.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    };


                    /**
                     * Changes the day wheel's length to match the chosen month and year. Months 1,
                     * 3, 5, 7, 8, 10 and 12 get 31 days; months 4, 6, 9 and 11 get 30; February
                     * gets 29 in a leap year and 28 otherwise.
                     */
                    public void updateStatus() {
        int year_num = mvYear.getCurrentItem() + 2010;
        int month_num =mvMonth.getCurrentItem() + 1;
        //判断大小月及是否闰年,用来确定"日"的数据
        if (month_num == 1 || month_num == 3 || month_num == 5 || month_num == 7
                || month_num == 8 || month_num == 10 || month_num == 12) {
            mvDay.setViewAdapter(new DateNumericAdapter(this,1,31));
        } else if ((month_num == 4 || month_num == 6 || month_num == 9 || month_num == 11)) {
            // Item 30 is day 31. It only exists in a 31-day list, so the scroll runs before the
            // shorter adapter is set.
            if (mvDay.getCurrentItem() > 29) {
                mvDay.scroll(30, 2000);
            }

            mvDay.setViewAdapter(new DateNumericAdapter(this,1,30));
        } else {

            // Gregorian leap rule: 2024 (divisible by 4, not by 100) gives 29 days, 2100 gives 28,
            // and 2000 (divisible by 400) gives 29.
            if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0)) {
                if (mvDay.getCurrentItem() >28) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this,1,29));
            } else {
                if (mvDay.getCurrentItem() > 27) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this,1,28));
            }
        }
    }
    private void initEt() {
        tvTime = (TextView)findViewById(R.id.tv_time);
        tvTime.setOnClickListener(onClickListener);
        tvTime.setEnabled(true);
        etDenfenceTime = (EditText) findViewById(R.id.et_denfence_time);
        etAlarmTime = (EditText) findViewById(R.id.et_alarm_time);
        etAlarmOutTime = (EditText) findViewById(R.id.et_alarm_out_time);
        etRelayTime = (EditText) findViewById(R.id.et_relay);
        etAble = (EditText) findViewById(R.id.et_able);

    }
    /**
     * Both the start and the end of any scroll, including the hour, minute and second wheels, call
     * updateStatus, so the day count follows year and month changes.
     */
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            updateStatus();
        }

        public void onScrollingFinished(WheelView wheel) {
            updateStatus();

        }
    };
    /**
     * Dispatches on the identity of the clicked view; any view not matched here is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvTime) {
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // The snapshot is taken each time the popup opens, so cancel goes back to what was
                // shown before this edit.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.5f);

            } else if (v == btnSure) {
                // Year index + 10 equals the year minus 2000, so item 14 (2024) passes 24. Month
                // and day are passed 1-based, and hour, minute and second as their indices.
                String data = Utils.convertDeviceTime(mvYear.getCurrentItem()+10,mvMonth.getCurrentItem()+1,mvDay.getCurrentItem()+1,mvHour.getCurrentItem(),mvMinute.getCurrentItem(),mvMiao.getCurrentItem());
                tvTime.setText(data);
                popTime.dismiss();
            } else if (v == btnCannecl) {
                popTime.dismiss();
                // timeShown is set only when tvTime opens this popup, and this cancel button lives
                // inside that popup.
                mvYear.setCurrentItem(timeShown[0]);
                mvMonth.setCurrentItem(timeShown[1]);
                mvDay.setCurrentItem(timeShown[2]);
                // the day wheel takes its length from the month: set it again once it has that length
                updateStatus();
                mvDay.setCurrentItem(timeShown[2]);
                mvHour.setCurrentItem(timeShown[3]);
                mvMinute.setCurrentItem(timeShown[4]);
                mvMiao.setCurrentItem(timeShown[5]);
            } else if (v == btnSetting) {
                // Until data has loaded there are no entries to fill, so nothing is sent.
                if (datas == null) {
                    return;
                }

                // Entries 0 to 5 are fixed slots, the same ones setView reads: four times, the
                // enable value, then date-time with weekday.
                datas.get(0).setParaValue(etDenfenceTime.getText().toString());
                datas.get(1).setParaValue(etAlarmTime.getText().toString());
                datas.get(2).setParaValue(etAlarmOutTime.getText().toString());
                datas.get(3).setParaValue(etRelayTime.getText().toString());
                datas.get(4).setParaValue(etAble.getText().toString());
                String data = Utils.convertDeviceTime2(mvYear.getCurrentItem()+10,mvMonth.getCurrentItem()+1,mvDay.getCurrentItem()+1,mvHour.getCurrentItem(),mvMinute.getCurrentItem(),mvMiao.getCurrentItem());
                // week is appended with a leading "0", so weekday 3 adds "03" to the converted
                // time.
                data = data + "0" + week;
                datas.get(5).setParaValue(data);
                setDatas();
            } else if (v == btnWeekSure) {//选择星期
                popWeekSelect.dismiss();
                // week is stored 1-based, while weekNames is indexed by the 0-based wheel item.
                week = mvWeek.getCurrentItem()+1;
                btnWeek.setText(weekNames[mvWeek.getCurrentItem()]);
            } else if (v == btnWeekCannecl) {
                popWeekSelect.dismiss();
            } else if (v == btnWeek) {//选择星期
                popWeekSelect.showAtLocation(rootView,Gravity.CENTER,0,0);
                backgroundAlpha(0.6f);
            }else if (v == btnUTCSure) {
                popUTCSelect.dismiss();
                // Only the label changes, for example item 27 shows UTC+08:00; nothing is written
                // into datas.
                btnUTC.setText(utcs[mWv.getCurrentItem()]);
            } else if (v == btnUTCCannecl) {
                popUTCSelect.dismiss();
            } else if (v == btnUTC) {
                popUTCSelect.showAtLocation(rootView,Gravity.CENTER,0,0);
                backgroundAlpha(0.6f);
            }
        }
    };
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        // Back is routed into the shared listener, which finishes the activity.
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void netSuccess(String result, int requestCodeId) {
        super.netSuccess(result, requestCodeId);

        // A success with request code 1 reloads the data; other codes get only the base handling.
        if (requestCodeId == 1) {
            getNetData();
        }
    }

    @Override
    public void netFail(String result, int requestCodeId) {
        super.netFail(result, requestCodeId);
        // On failure the empty/error layout is hidden instead of being shown.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // Reads the same six slots the save writes, with the cursor placed at the end of each
        // field.
        MultiGet get1 = datas.get(0);
        etDenfenceTime.setText(get1.getParaValue());
        etDenfenceTime.setSelection(etDenfenceTime.getText().length());

        MultiGet get2 = datas.get(1);
        etAlarmTime.setText(get2.getParaValue());
        etAlarmTime.setSelection(etAlarmTime.getText().length());

        MultiGet get3 = datas.get(2);
        etAlarmOutTime.setText(get3.getParaValue());
        etAlarmOutTime.setSelection(etAlarmOutTime.getText().length());

        MultiGet get4 = datas.get(3);
        etRelayTime.setText(get4.getParaValue());
        etRelayTime.setSelection(etRelayTime.getText().length());

        MultiGet get5 = datas.get(4);
        etAble.setText(get5.getParaValue());
        etAble.setSelection(etAble.getText().length());

        MultiGet get6 = datas.get(5);
        // The stored value is split on "," and timeParts[1] is the 1-based weekday. The wheel and
        // weekNames are 0-based, so they use timeParts[1] - 1: value 3 selects item 2.
        String timeParts[] = get6.getParaValue().split(",");
        // The text before the comma is shown as it is, and the wheels are left unchanged.
        tvTime.setText(timeParts[0]);
        mvWeek.setCurrentItem(Integer.valueOf(timeParts[1])-1);
        // Keeps week in step with the loaded value, so saving without opening the week popup sends
        // the weekday back unchanged.
        week = Integer.valueOf(timeParts[1]);

        btnWeek.setText(weekNames[Integer.valueOf(timeParts[1])-1]);
    }
}
