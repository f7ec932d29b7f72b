/*
 * Lets the user view and edit a host's clock and weekday. onCreate builds three popups: a
 * six-wheel date and time picker from initPop, a week picker and a zone picker. It then calls
 * getNetData, and setView fills the time label and weekday from the first returned parameter.
 * Scrolling any time wheel calls updateStatus so the day wheel's length matches the month and
 * year. The setting button rebuilds the first parameter from the wheel positions plus the weekday
 * and hands it to setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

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

/**
 * 时间管理设置界面
 */
public class TimeSetting801bActivity extends BaseAlarmHostSettingActivity {
    /**
     * Weekday loaded from the host or chosen in the week popup, kept 1-based (1 to 7), and
     * appended to the value sent by the setting button.
     */
    private TextView btnWeek;
    private int week = 1;
    private PopupWindow popTime, popWeekSelect, popUTCSelect;
    private WheelView mvYear, mvMonth, mvDay, mvHour, mvMinute, mvWeek, mvMiao, mWv;
    /**
     * Wheel item indices captured when the time popup opens, in the order year, month, day, hour,
     * minute, second. The cancel button restores the wheels from it, so it stays null until the
     * time label has been tapped once.
     */
    private int[] timeShown;
    private View btnSure, btnCannecl, btnSetting, btnWeekSure, btnWeekCannecl, btnUTCSure, btnUTCCannecl, vSound;
    private TextView tvTime;
    private String[] weekNames;
    private View rootView;
    private EditText etAlarmTime, etAlarmOutTime, etRelayTime;
    private String[] utcs = new String[]{"UTC-12:00", "UTC-12:00", "UTC-11:00", "UTC-10:00", "UTC-09:30", "UTC-09:00",
        "UTC-08:00", "UTC-07:00", "UTC-06:00", "UTC-05:00", "UTC-04:00", "UTC-03:30", "UTC-03:00", "UTC-02:00",
        "UTC-01:00", "UTC-00:00", "UTC+01:00", "UTC+02:00", "UTC+03:00", "UTC+03:30", "UTC+04:00", "UTC+05:00",
        "UTC+05:30", "UTC+05:45", "UTC+06:00", "UTC+06:30", "UTC+07:00", "UTC+08:00", "UTC+08:30", "UTC+08:45",
        "UTC+09:00", "UTC+09:30", "UTC+10:00", "UTC+10:30", "UTC+11:00", "UTC+12:00", "UTC+12:45", "UTC+13:00",
        "UTC+14:00"};
    private String utc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting_z801);

        // Weekday names indexed 0-based. Wheel item n and stored week n+1 both map to weekNames[n].
        weekNames = getResources().getStringArray(R.array.xing_qi);
        vSound = findViewById(R.id.v_sound);
        // The sound row is hidden only for devices whose model string equals "17".
        if (device.getDeviceModel().equals("17")) {
            vSound.setVisibility(View.GONE);
        }
        // The week and zone popups each look up wv_one, ensure and cancel inside their own content
        // view, so mvWeek and mWv are separate wheels despite the shared id.
        popWeekSelect = PopWindowInstance.createWeekSelect(this, null);
        popWeekSelect.setOnDismissListener(onDismissListener);
        mvWeek = (WheelView) popWeekSelect.getContentView().findViewById(R.id.wv_one);
        btnWeekSure = popWeekSelect.getContentView().findViewById(R.id.btn_ensure);
        btnWeekCannecl = popWeekSelect.getContentView().findViewById(R.id.btn_cannel);
        btnWeekSure.setOnClickListener(onClickListener);
        btnWeekCannecl.setOnClickListener(onClickListener);
        btnWeek = (TextView) findViewById(R.id.tv_week);
        btnWeek.setOnClickListener(onClickListener);

        popUTCSelect = PopWindowInstance.createUTCSelect(this, null);
        popUTCSelect.setOnDismissListener(onDismissListener);
        mWv = (WheelView) popUTCSelect.getContentView().findViewById(R.id.wv_one);
        btnUTCSure = popUTCSelect.getContentView().findViewById(R.id.btn_ensure);
        btnUTCCannecl = popUTCSelect.getContentView().findViewById(R.id.btn_cannel);
        btnUTCSure.setOnClickListener(onClickListener);
        btnUTCCannecl.setOnClickListener(onClickListener);

        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // initEt binds tvTime, which setView writes once data arrives, and initPop creates the
        // wheels that the click handler reads.
        initEt();
        initPop();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes the fixed value 71 to the base class's getNetData overload after the base setup
        // has run.
        getNetData(71);
    }

    private void initPop() {
        popTime = PopWindowInstance.createTimeWindow(this);
        View contentView = popTime.getContentView();
        mvYear = (WheelView) contentView.findViewById(R.id.date_year);
        mvMonth = (WheelView) contentView.findViewById(R.id.date_month);
        mvDay = (WheelView) contentView.findViewById(R.id.date_day);
        mvHour = (WheelView) contentView.findViewById(R.id.date_hour);
        mvMinute = (WheelView) contentView.findViewById(R.id.date_minute);
        mvMiao = (WheelView) contentView.findViewById(R.id.date_miao);

        // Every wheel starts at the phone's current time, with item index equal to the value minus
        // the adapter's first value. For example, 2024 becomes year item 14 (2024 - 2010) and
        // March becomes month item 2.
        Calendar calendar = Calendar.getInstance();
        int cYear = calendar.get(Calendar.YEAR);
        // The year wheel spans 2010 to 2036, and updateStatus and the click handler both rely on
        // item 0 meaning 2010.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(cYear - 2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);

        int cMonth = calendar.get(Calendar.MONTH) + 1;
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(cMonth - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);

        int cData = calendar.get(Calendar.DATE);
        // The day wheel starts with 31 entries, and updateStatus shortens it once a wheel scroll
        // runs for a shorter month.
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(cData - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);

        int cHour = calendar.get(Calendar.HOUR_OF_DAY);
        mvHour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
        mvHour.setCurrentItem(cHour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);

        int cMinute = calendar.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(cMinute);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        int cMiao = calendar.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(cMiao);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        // The popup's confirm and cancel buttons share onClickListener, which tells them apart by
        // object identity.
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCannecl = contentView.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);

    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    public void updateStatus() {
        // Year and month are rebuilt from wheel indices with the same offsets as initPop. For
        // example, year item 14 and month item 1 give February 2024.
        int year = mvYear.getCurrentItem() + 2010;
        int month = mvMonth.getCurrentItem() + 1;
        // Thirty-one-day months restore the full adapter. Thirty-day months and February shrink
        // it, first calling scroll(30, 2000) when the selected index lies past the new last item
        // (index 29 is day 30).
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                if (mvDay.getCurrentItem() > 29) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 30));
                break;
            default:

                // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. For 2024
                // this is true and the wheel gets 29 days. For 2023 it is false and the wheel gets
                // 28, with index 27 (day 28) the last allowed.
                boolean leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
                if (leapYear) {
                    if (mvDay.getCurrentItem() > 28) {
                        mvDay.scroll(30, 2000);
                    }
                    mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 29));
                } else {
                    if (mvDay.getCurrentItem() > 27) {
                        mvDay.scroll(30, 2000);
                    }
                    mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 28));
                }

                break;
        }
    }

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
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }


    @Override
    public void netFail(String e, int id) {
        super.netFail(e, id);
        // On a failed request the empty view is hidden, leaving the form visible with whatever
        // values it already holds.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);

    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));

        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The first parameter is expected as "time,week". For example "…,3" selects wheel item 2
        // and the label weekNames[2].
        String[] time = datas.get(0).getParaValue().split(",");
        // A week field outside 1 to 7 throws here, because it indexes weekNames and the wheel
        // directly.
        week = Integer.valueOf(time[1]);
        mvWeek.setCurrentItem(Integer.valueOf(time[1]) - 1);
        btnWeek.setText(weekNames[Integer.valueOf(time[1]) - 1]);
        // Only the label receives the loaded time. The date wheels keep the phone time set in
        // initPop until changed in the popup, and the setting button builds its value from the
        // wheels, not from this label.
        tvTime.setText(time[0]);


    }

    /**
     * Every popup here registers this listener, so any dismissal returns the background from the
     * alpha dimmed at show time to fully opaque.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    };

    /**
     * Runs updateStatus at both the start and end of a scroll on any of the six time wheels, so
     * the day wheel follows month and year changes. Hour, minute and second scrolls trigger it as
     * well.
     */
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            updateStatus();
        }

        public void onScrollingFinished(WheelView wheel) {
            updateStatus();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvTime) {
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // The snapshot is taken when the popup opens, so the cancel button can put every
                // wheel back to these indices.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.5f);
            } else if (v == btnSure) {
                // Adding 10 to the year index yields the year minus 2000, so item 14 (2024)
                // becomes 24. Month and day get +1 to undo their 0-based items, while the hour,
                // minute and second items already equal their values.
                String time = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10, (mvMonth.getCurrentItem() + 1),
                    mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem());

                tvTime.setText(time);
                popTime.dismiss();
            } else if (v == btnCannecl) {//关闭时间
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
            } else if (v == btnSetting) {//设置方式
                if (datas == null) return;
                // Replaces the first parameter with the wheel time formatted by
                // convertDeviceTime3, followed by "0" and the weekday (week 3 appends "03").
                // setDatas then sends the list through the base class.
                datas.get(0)
                    .setParaValue(Utils.convertDeviceTime3(mvYear.getCurrentItem() + 10, (mvMonth.getCurrentItem() + 1),
                        mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem())
                        + "0" + week);
                setDatas();
            } else if (v == btnWeekSure) {//选择星期
                popWeekSelect.dismiss();
                // Wheel item n is stored as weekday n+1, so item 0 becomes 1 and shows
                // weekNames[0].
                week = mvWeek.getCurrentItem() + 1;
                btnWeek.setText(weekNames[mvWeek.getCurrentItem()]);

            } else if (v == btnWeekCannecl) {
                popWeekSelect.dismiss();
            } else if (v == btnWeek) {
                // The week popup opens centred with a lighter dim (0.6) than the time popup (0.5).
                popWeekSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnUTCSure) {//选择时区
                popUTCSelect.dismiss();

            } else if (v == btnUTCCannecl) {
                popUTCSelect.dismiss();
            }

        }
    };
}
