/*
 * Edits the alarm host's clock and weekday. A bottom popup of six cyclic wheels (year, month, day,
 * hour, minute, second) sets the time text, and a centered popup sets the weekday. getNetData
 * loads through the base class, and setView splits the first loaded value into time and weekday.
 * btnSetting writes the wheel time and the weekday back into that value and calls setDatas. The
 * time and weekday popups dim the window while open, and onDismissListener restores full opacity.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

public class TimeSettingZ801Activity extends BaseAlarmHostSettingActivity {
    private TextView btnWeek;
    private TextView tvTime;
    private WheelView mvYear, mvMonth, mvDay, mvHour, mvMinute, mvMiao, mvWeek, mWv;
    /**
     * Wheel indexes captured when the time popup opens. Cancel restores them, so scrolling that
     * the user discards is undone.
     */
    private int[] timeShown;
    private View btnSure, btnCannecl, btnWeekSure, btnUTCSure, btnUTCCannecl;
    private View btnSetting;
    private PopupWindow popTime, popWeekSelect, popUTCSelect;
    private View btnWeekCannecl;
    private View rootView;
    private String[] weekNames;
    /**
     * Weekday number 1 to 7 (wheel index plus one), added to the end of the value on save.
     */
    private int week = 1;
    private String[] utcs = {"UTC-12:00", "UTC-12:00", "UTC-11:00",
            "UTC-10:00", "UTC-09:30", "UTC-09:00", "UTC-08:00",
            "UTC-07:00", "UTC-06:00", "UTC-05:00", "UTC-04:00",
            "UTC-03:30", "UTC-03:00", "UTC-02:00", "UTC-01:00",
            "UTC-00:00", "UTC+01:00", "UTC+02:00",
            "UTC+03:00", "UTC+03:30",
            "UTC+04:00", "UTC+05:00", "UTC+05:30",
            "UTC+05:45", "UTC+06:00", "UTC+06:30",
            "UTC+07:00", "UTC+08:00", "UTC+08:30",
            "UTC+08:45", "UTC+09:00", "UTC+09:30",
            "UTC+10:00", "UTC+10:30", "UTC+11:00",
            "UTC+12:00", "UTC+12:45", "UTC+13:00",
            "UTC+14:00"};
    private String utc;
    private EditText etAlarmTime, etAlarmOutTime, etRelayTime;
    private View vSound;
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting_z801);
        weekNames = getResources().getStringArray(R.array.xing_qi);
        vSound = findViewById(R.id.v_sound);
        // Model "17" hides the sound row.
        if (device.getDeviceModel().equals("17")) {
            vSound.setVisibility(View.GONE);
        }
        // The week and UTC popups each have a wheel with id wv_one and their own ensure and cancel
        // buttons, all routed to onClickListener.
        popWeekSelect = PopWindowInstance.createWeekSelect(this, null);
        popWeekSelect.setOnDismissListener(onDismissListener);
        mvWeek = (WheelView) popWeekSelect.getContentView()
                .findViewById(R.id.wv_one);
        btnWeekSure = popWeekSelect.getContentView().findViewById(R.id.btn_ensure);
        btnWeekCannecl = popWeekSelect.getContentView().findViewById(R.id.btn_cannel);
        btnWeekSure.setOnClickListener(onClickListener);
        btnWeekCannecl.setOnClickListener(onClickListener);
        btnWeek = (TextView) findViewById(R.id.tv_week);

        btnWeek.setOnClickListener(onClickListener);

        popUTCSelect = PopWindowInstance.createUTCSelect(this, null);
        popUTCSelect.setOnDismissListener(onDismissListener);
        mWv = (WheelView) popUTCSelect.getContentView()
                .findViewById(R.id.wv_one);
        btnUTCSure = popUTCSelect.getContentView().findViewById(R.id.btn_ensure);
        btnUTCCannecl = popUTCSelect.getContentView().findViewById(R.id.btn_cannel);
        btnUTCSure.setOnClickListener(onClickListener);
        btnUTCCannecl.setOnClickListener(onClickListener);

        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // initEt and initPop create tvTime and the wheels that setView and the click handler use,
        // so both come before the load.
        initEt();
        initPop();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Loading goes through the base class's overload with 71; setView reads the first entry of
        // datas.
        getNetData(71);
    }

    private void initPop() {
        popTime = PopWindowInstance.createTimeWindow(this);
        View rootView = popTime.getContentView();
        mvYear = (WheelView) rootView.findViewById(R.id.date_year);
        mvMonth = (WheelView) rootView.findViewById(R.id.date_month);
        mvDay = (WheelView) rootView.findViewById(R.id.date_day);
        mvHour = (WheelView) rootView.findViewById(R.id.date_hour);
        mvMinute = (WheelView) rootView.findViewById(R.id.date_minute);
        mvMiao = (WheelView) rootView.findViewById(R.id.date_miao);

        Calendar calendar = Calendar.getInstance();
        // year
        int curYear = calendar.get(Calendar.YEAR);
        // The year wheel covers 2010 to 2036, so its index is the year minus 2010; for example,
        // 2024 is index 14.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(curYear - 2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);

        //month
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(curMonth - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);

        //day
        int curDay = calendar.get(Calendar.DATE);
        // Starts at 31 days; updateStatus narrows it after any scroll.
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(curDay - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);

        //hour
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        // The hour, minute and second wheels start at 0, so each index equals its value.
        mvHour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
        mvHour.setCurrentItem(curHour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);

        //minute
        int curMinute = calendar.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(curMinute);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        int curMiao = calendar.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(curMiao);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        btnSure = rootView.findViewById(R.id.btn_sure);
        btnCannecl = rootView.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
    }

    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            // Both the start and the end of a scroll recompute the length of the day wheel.
            updateStatus();
        }

        public void onScrollingFinished(WheelView wheel) {
            updateStatus();
        }
    };

    /**
     * Sets the day wheel to 31, 30, 29 or 28 days for the selected month and year, scrolling it
     * first when the chosen day lies past the new last day. Within 2010 to 2036 the century rule
     * never applies, so 2024 gives February 29 days and 2023 gives it 28.
     */
    public void updateStatus() {
        int year = mvYear.getCurrentItem() + 2010;
        int month = mvMonth.getCurrentItem() + 1;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        } else if (month == 2) {
            boolean isLeapyear = (year % 100 == 0) ? (year % 400 == 0)
                    : (year % 4 == 0);
            if (isLeapyear) {
                // Index 28 is day 29, so only indexes above 28 (days 30 and 31) fall past a leap
                // February.
                if (mvDay.getCurrentItem() > 28) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 29));
            } else {
                // In a non-leap year, an index above 27 means day 29 or later.
                if (mvDay.getCurrentItem() > 27) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 28));
            }
        } else {
            // Index 30 is day 31, the only day past the end of a 30-day month.
            if (mvDay.getCurrentItem() > 29) {
                mvDay.scroll(30, 2000);
            }
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 30));
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvTime) {
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // Taken before any scrolling so that Cancel can restore it.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.5f);
            } else if (v == btnSure) {
                // Year index plus 10 gives the two-digit year, so index 14 for 2024 becomes 24.
                // Month and day add 1 to their indexes.
                String time = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10
                        , mvMonth.getCurrentItem() + 1, mvDay.getCurrentItem() + 1,
                        mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
                tvTime.setText(time);
                popTime.dismiss();
            } else if (v == btnCannecl) {
                popTime.dismiss();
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
                // Without loaded data there is no entry to overwrite.
                if (datas == null) return;
                // Built from the current wheel positions, not from tvTime, with 0 and the weekday
                // number after the time.
                datas.get(0).setParaValue(Utils.convertDeviceTime3(mvYear.getCurrentItem() + 10
                                , mvMonth.getCurrentItem() + 1, mvDay.getCurrentItem() + 1,
                        mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()) + 0 + week);
                setDatas();
            } else if (v == btnWeekSure) {
                popWeekSelect.dismiss();
                // Stored as index plus one, so the first entry of weekNames is weekday 1.
                week = mvWeek.getCurrentItem() + 1;
                btnWeek.setText(weekNames[mvWeek.getCurrentItem()]);
            } else if (v == btnWeekCannecl) {
                popWeekSelect.dismiss();
            } else if (v == btnWeek) {
                popWeekSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnUTCSure) {
                popUTCSelect.dismiss();
            } else if (v == btnUTCCannecl) {
                popUTCSelect.dismiss();
            }

        }
    };

    private void initEt() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setOnClickListener(onClickListener);
        etAlarmTime = (EditText) findViewById(R.id.et_alarm_time);
        etAlarmOutTime = (EditText) findViewById(R.id.et_alarm_out_time);
        etRelayTime = (EditText) findViewById(R.id.et_relay);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // The back button finishes the screen through the shared click listener.
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void netFail(String result, int requestType) {
        super.netFail(result, requestType);
        // The empty-state layout is hidden on failure too, which keeps the form in view.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The stored value is read as "time,week", so timeAndWeek[1] must be a weekday from 1 to 7 to index
        // weekNames.
        String[] timeAndWeek = datas.get(0).getParaValue().split(",");
        // Kept so that a save without opening the weekday popup resends the loaded weekday.
        week = Integer.valueOf(timeAndWeek[1]);
        // Moves the wheel so the popup opens on the loaded weekday.
        mvWeek.setCurrentItem(Integer.valueOf(timeAndWeek[1]) - 1);
        btnWeek.setText(weekNames[Integer.valueOf(timeAndWeek[1]) - 1]);
        // Only the text is set. The time wheels keep the phone's clock from initPop, so a save
        // without editing sends that time, not this value.
        tvTime.setText(timeAndWeek[0]);
    }
}
