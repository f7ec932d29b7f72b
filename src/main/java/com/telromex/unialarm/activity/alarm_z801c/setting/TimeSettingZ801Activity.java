/*
 * Reads the device's time and weekday from one parameter, shows them, and lets the user edit them
 * in popups before saving. onCreate builds the week, time-zone and date-time popups and then
 * starts the fetch. setView splits the fetched value at the comma into a time label and a 1-based
 * weekday. The six date wheels start at the phone's current time and call updateStatus while
 * scrolling, so the day range fits the month. The save button builds a new value from the wheel
 * positions and the week and passes it to setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting;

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

    private PopupWindow popTime,popWeekSelect,popUTCSelect;
    private View rootView,btnSetting;
    private TextView tvTime,btnWeek;
    private String utc;
    /**
     * Wheels for the time zone, the week and the six date-time fields. The year index counts years
     * since 2010, and the month and day indices are one less than their values.
     */
    private WheelView mWv, mvYear, mvMinute, mvMonth, mvDay, mvHour, mvWeek, mvMiao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting_z801);

        // weekNames must be loaded before setView runs, because both the week label and the confirm
        // handler index into it.
        weekNames = getResources().getStringArray(R.array.xing_qi);
        vSound = findViewById(R.id.v_sound);

        // Hides the sound view when the device model string equals "17". The inherited device
        // field must already be set when this runs.
        if(device.getDeviceModel().equals("17")){
            vSound.setVisibility(View.GONE);
        }


        //选择星期
        popWeekSelect = PopWindowInstance.createWeekSelect(this, null);
        // The shared dismiss listener undoes the dimming, so every popup that dims on opening must
        // register it.
        popWeekSelect.setOnDismissListener(onDismissListener);
        mvWeek = (WheelView) popWeekSelect.getContentView().findViewById(R.id.wv_one);
        btnWeekSure = popWeekSelect.getContentView().findViewById(R.id.btn_ensure);
        btnWeekCannecl = popWeekSelect.getContentView().findViewById(R.id.btn_cannel);
        btnWeekSure.setOnClickListener(onClickListener);
        btnWeekCannecl.setOnClickListener(onClickListener);

        btnWeek = (TextView) findViewById(R.id.tv_week);
        btnWeek.setOnClickListener(onClickListener);

        //选择时区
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
        initEt();
        initPop();

        // Runs once per activity creation, after all views and popups exist, because setView
        // writes into them.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes the parameter number to the base class fetch. The result lands in datas, which
        // setView reads.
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
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year wheel spans 2010 to 2036 and starts at year minus 2010, so 2024 selects index
        // 14.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(year - 2010);
        mvYear.addScrollingListener(scrolledListener);
        // Every date wheel is cyclic and shares scrolledListener, so scrolling any of them re-runs
        // updateStatus.
        mvYear.setCyclic(true);


        int month = calendar.get(Calendar.MONTH) + 1;
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(month - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(day - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        mvHour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
        // The hour, minute and second adapters start at 0, so their index equals the value with no
        // offset.
        mvHour.setCurrentItem(hour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);


        int minute = calendar.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(minute);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);

        popTime.setOnDismissListener(onDismissListener);

        int miao = calendar.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(miao);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);

        popTime.setOnDismissListener(onDismissListener);


        // This popup's confirm button is found under btn_sure, not btn_ensure as in the week and
        // time-zone popups.
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCannecl = contentView.findViewById(R.id.btn_cannel);

        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);

    }



    public  void updateStatus() {
        // Rebuilds the day wheel's adapter to fit the selected month. When the current day index
        // lies past the new month's last day, the wheel is scrolled before the shorter adapter is
        // set. For example, day 31 (index 30) in a 30-day month exceeds the limit of 29.
        int year = mvYear.getCurrentItem() + 2010;
        int month = mvMonth.getCurrentItem() + 1;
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
            case 2:
                // Century years are leap only when divisible by 400, and other years when
                // divisible by 4, so 2024 gives a 29-day February and 2025 a 28-day one.
                boolean isLeapYear = year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
                if (isLeapYear) {
                    if (mvDay.getCurrentItem() > 28) {
                        mvDay.scroll(30, 2000);
                    }

                    mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 29));
                } else {

                    // A non-leap February ends at 28, so any index above 27 (day 29 to 31) is out
                    // of range.
                    if (mvDay.getCurrentItem() > 27) {
                        mvDay.scroll(30, 2000);
                    }

                    mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 28));
                }
                break;
        }

    }

    private EditText etAlarmTime,etAlarmOutTime,etRelayTime;
    private String[] weekNames;
    private View vSound;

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
        tvTitle.setText(TimeSettingZ801Activity.this.getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void netFail(String TAG, int mark) {
        super.netFail(TAG, mark);
        // The empty view is hidden on failure as well, so the page layout stays visible even
        // without data.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout) mainView).setHeadViewBg( getResources().getColor(R.color.white));
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The value is read as "time,week". The first part goes straight to the time label, and
        // the second is a 1-based weekday, so a week part of "3" selects wheel index 2 and
        // weekNames[2]. The date wheels are not moved here and keep the phone time from initPop.
        String[] timeAndWeek = datas.get(0).getParaValue().split(",");
        week = Integer.valueOf(timeAndWeek[1]);
        mvWeek.setCurrentItem(Integer.valueOf(timeAndWeek[1])-1);

        btnWeek.setText(weekNames[Integer.valueOf(timeAndWeek[1])-1]);
        tvTime.setText(timeAndWeek[0]);

    }


    private View  btnSure, btnCannecl,btnWeekCannecl,btnWeekSure,btnUTCCannecl,btnUTCSure;
    /**
     * 1-based weekday sent on save. setView and the week confirm button replace it.
     */
    private int week=1;
    private String[] utcs = {"UTC-12:00","UTC-12:00", "UTC-11:00", "UTC-10:00", "UTC-09:30", "UTC-09:00", "UTC-08:00", "UTC-07:00",
            "UTC-06:00", "UTC-05:00", "UTC-04:00", "UTC-03:30", "UTC-03:00", "UTC-02:00", "UTC-01:00", "UTC-00:00", "UTC+01:00",
            "UTC+02:00", "UTC+03:00", "UTC+03:30", "UTC+04:00", "UTC+05:00", "UTC+05:30", "UTC+05:45", "UTC+06:00", "UTC+06:30",
            "UTC+07:00", "UTC+08:00", "UTC+08:30", "UTC+08:45", "UTC+09:00", "UTC+09:30", "UTC+10:00", "UTC+10:30", "UTC+11:00",
            "UTC+12:00", "UTC+12:45", "UTC+13:00", "UTC+14:00"};


    /**
     * 屏幕明暗度调节
     */

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            // Every popup here shares this listener. On dismissal it restores the full opacity
            // that was dimmed to 0.5 when the popup opened.
            backgroundAlpha(1f);
        }
    };
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        // Both the start and the finish of a scroll re-run updateStatus, so the day range is
        // adjusted before and after each drag.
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
                TimeSettingZ801Activity.this.finish();
            }
            else if (v == btnWeek) {
                popWeekSelect.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
            }
            else if (v == tvTime) {
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
            } else if (v == btnSure) {
                // Year index plus 10 gives years since 2000, so 2024 (index 14) becomes 24, and
                // the month and day indices get their 1 back. Only the label changes here, because
                // the save button reads the wheels again.
                String time = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10, mvMonth.getCurrentItem() + 1, mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
                tvTime.setText(time);
                popTime.dismiss();
            } else if (v == btnCannecl) {
                popTime.dismiss();

            }  else if (v == btnSetting) {
                if (datas == null) {
                    return;
                }
                // String concatenation appends "0" and then the week, so week 3 adds "03" after
                // the converted time. The date comes from the current wheel positions, whether or
                // not the time popup was confirmed.
                datas.get(0).setParaValue(Utils.convertDeviceTime3(mvYear.getCurrentItem() + 10, mvMonth.getCurrentItem() + 1, mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()) + 0 + week);
                TimeSettingZ801Activity.this.setDatas();
            }
            else if(v==btnWeekSure){
                popWeekSelect.dismiss();
                // The week is stored 1-based to match the format read in setView. The label uses
                // the zero-based index into weekNames.
                week = mvWeek.getCurrentItem()+1;
                btnWeek.setText(weekNames[mvWeek.getCurrentItem()]);

            }else if(v==btnWeekCannecl){
                popWeekSelect.dismiss();
            }
            else if(v==btnUTCSure){
                popUTCSelect.dismiss();
            }else if(v==btnUTCCannecl){
                popUTCSelect.dismiss();
            }

        }
    };
}
