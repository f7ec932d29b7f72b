/*
 * Shows and edits a device's time settings: three delay fields, the device clock with its weekday,
 * and a volume level, plus a UTC offset picker whose choice only changes its label. getNetData
 * loads parameters 68 to 72 into datas, and setView then fills the fields, the clock text, the
 * weekday and the volume wheel from those five entries. Each picker is a popup with a wheel:
 * opening it dims the window, confirming copies the wheel into its label, and cancelling restores
 * the earlier position. The save button writes all five values back into datas in the same order
 * and passes them to setDatas.
 */
package com.telromex.unialarm.activity.alarm_600G.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.adapter.SoundsSelAdapter;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 描述：600G的时间管理
 */

public class TimeSetting600GActivity extends BaseAlarmHostSettingActivity {

    private PopupWindow pop;
    private WheelView mWv;
    /**
     * rootView is the anchor for every popup.
     */
    private View rootView, btnSure, btnCannecl, btnSetting, btnWeekSure, btnWeekCannecl, btnUTCSure, btnUTCCannecl;

    private WheelView mvYear, mvMonth, mvDay, mvHour, mvMinute, mvMiao, mvWeek;
    /**
     * Wheel positions taken when the time popup opens, in the order year, month, day, hour,
     * minute, second, so that cancel can restore them.
     */
    private int[] timeShown;
    private PopupWindow popTime, popWeekSelect, popUTCSelect;
    private TextView tvTime, btnWeek, btnUTC;
    private EditText etAlarmTime, etAlarmOutTime, etDenfenceTime;
    /**
     * Weekday labels, indexed by week - 1.
     */
    private String[] sts;
    /**
     * The selected weekday, from 1 to 7; it is saved as two digits after the clock value.
     */
    private int week = 1;

    private TextView tvVolume;
    private View btnSSure, btnSCannecl;
    private WheelView mWvSounds;
    /**
     * The volume wheel position taken when its popup opens, restored on cancel.
     */
    private int volumeShown;
    /**
     * Labels for the UTC wheel, indexed by its current item.
     */
    private String[] utcs = {"UTC-12:00", "UTC-12:00", "UTC-11:00", "UTC-10:00", "UTC-09:30", "UTC-09:00",
            "UTC-08:00", "UTC-07:00", "UTC-06:00", "UTC-05:00", "UTC-04:00", "UTC-03:30", "UTC-03:00", "UTC-02:00",
            "UTC-01:00", "UTC-00:00", "UTC+01:00", "UTC+02:00", "UTC+03:00", "UTC+03:30", "UTC+04:00", "UTC+05:00",
            "UTC+05:30", "UTC+05:45", "UTC+06:00", "UTC+06:30", "UTC+07:00", "UTC+08:00", "UTC+08:30", "UTC+08:45",
            "UTC+09:00", "UTC+09:30", "UTC+10:00", "UTC+10:30", "UTC+11:00", "UTC+12:00", "UTC+12:45", "UTC+13:00",
            "UTC+14:00"};

    private String utc;

    /**
     * Undoes the dimming that each popup applies when it opens.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };


    /**
     * Any scroll on a date wheel refits the day wheel to the selected month and year.
     */
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            updateStatus();
        }

        @Override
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
                // The snapshot is taken as the popup opens, so cancel can undo any scrolling done
                // inside it.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.5f);
            } else if (v == btnSure) {
                // The year goes out as item + 10, which on a wheel starting at 2010 is the year
                // minus 2000, so item 14 (2024) gives 24. Month and day add 1 to their zero-based
                // items, while hour, minute and second use the items as they are. Confirming only
                // updates the label; the clock is sent by the save button.
                String info = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10, mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
                tvTime.setText(info);
                popTime.dismiss();
            } else if (v == btnCannecl) {
                popTime.dismiss();
                // Year and month are restored first, because updateStatus reads them to size the
                // day wheel.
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
                // Nothing is written before the load has filled datas.
                if (null == datas) {
                    return;
                }
                datas.get(0).setParaValue(etDenfenceTime.getText().toString());
                datas.get(1).setParaValue(etAlarmTime.getText().toString());
                datas.get(2).setParaValue(etAlarmOutTime.getText().toString());

                // The weekday is appended as "0" plus week, so week 3 gives "03".
                datas.get(3).setParaValue(Utils.convertDeviceTime3(mvYear.getCurrentItem() + 10,
                        mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(),
                        mvMiao.getCurrentItem()) + "0" + week);

                // The volume is saved as the wheel index from 0 to 2, the same index that ss uses
                // for its label.
                datas.get(4).setParaValue(String.valueOf(mWvSounds.getCurrentItem()));

                setDatas();
            } else if (v == btnWeekSure) {
                popWeekSelect.dismiss();
                // Wheel items 0 to 6 map to week 1 to 7.
                week = mvWeek.getCurrentItem() + 1;
                btnWeek.setText(sts[mvWeek.getCurrentItem()]);
            } else if (v == btnWeekCannecl) {
                popWeekSelect.dismiss();
            } else if (v == btnWeek) {
                popWeekSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnUTCSure) {
                popUTCSelect.dismiss();
                // The chosen offset only changes the label; the save button writes nothing from
                // it.
                btnUTC.setText(utcs[mWv.getCurrentItem()]);
            } else if (v == btnUTCCannecl) {
                popUTCSelect.dismiss();
            } else if (v == btnUTC) {
                popUTCSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == tvVolume) {
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                volumeShown = mWvSounds.getCurrentItem();
                backgroundAlpha(0.6f);
            } else if (v == btnSSure) {
                // Confirm copies the label of the wheel item, and cancel puts the wheel back to
                // volumeShown.
                tvVolume.setText(ss[mWvSounds.getCurrentItem()]);
                pop.dismiss();
            } else if (v == btnSCannecl) {
                pop.dismiss();
                mWvSounds.setCurrentItem(volumeShown);
            }
        }
    };
    /**
     * Volume labels for wheel items 0, 1 and 2.
     */
    private int[] ss = {
            R.string.di,
            R.string.zhong,
            R.string.gao
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting_600g);

        // Week labels are loaded before any handler can index them with week - 1.
        sts = getResources().getStringArray(R.array.xing_qi);
        //音量设置
        pop = PopWindowInstance.createPopDefence(this);
        tvVolume = (TextView) findViewById(R.id.et_sounds);
        tvVolume.setOnClickListener(onClickListener);

        //星期选择
        popWeekSelect = PopWindowInstance.createWeekSelect(this, null);
        popWeekSelect.setOnDismissListener(onDismissListener);
        // The wheel and buttons of each of these popups share the ids wv_one, btn_ensure and
        // btn_cannel, so each lookup goes through that popup's own content view.
        mvWeek = (WheelView) popWeekSelect.getContentView().findViewById(R.id.wv_one);
        btnWeekSure = popWeekSelect.getContentView().findViewById(R.id.btn_ensure);
        btnWeekCannecl = popWeekSelect.getContentView().findViewById(R.id.btn_cannel);
        btnWeekSure.setOnClickListener(onClickListener);
        btnWeekCannecl.setOnClickListener(onClickListener);
        btnWeek = (TextView) findViewById(R.id.tv_week);
        btnWeek.setOnClickListener(onClickListener);

        //UTC
        popUTCSelect = PopWindowInstance.createUTCSelect(this, null);
        popUTCSelect.setOnDismissListener(onDismissListener);
        mWv = (WheelView) popUTCSelect.getContentView().findViewById(R.id.wv_one);
        btnUTCSure = popUTCSelect.getContentView().findViewById(R.id.btn_ensure);
        btnUTCCannecl = popUTCSelect.getContentView().findViewById(R.id.btn_cannel);
        btnUTCSure.setOnClickListener(onClickListener);
        btnUTCCannecl.setOnClickListener(onClickListener);
        btnUTC = (TextView) findViewById(R.id.tv_utc);
        btnUTC.setOnClickListener(onClickListener);

        // The volume popup; its scroll callbacks are empty, so the label changes only on confirm.
        pop = PopWindowInstance.createWheelselect(this, getMyText(R.string.yin_liang).toString(), new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
        pop.setOnDismissListener(onDismissListener);
        mWvSounds = (WheelView) pop.getContentView().findViewById(R.id.wv_one);
        btnSSure = pop.getContentView().findViewById(R.id.btn_ensure);
        btnSSure.setOnClickListener(onClickListener);
        btnSCannecl = pop.getContentView().findViewById(R.id.btn_cannel);
        btnSCannecl.setOnClickListener(onClickListener);

        ((TextView) pop.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.yin_liang));
        mWvSounds.setViewAdapter(new SoundsSelAdapter(this));

        // The anchor must be set before any click can open a popup.
        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);

        initEt();
        initPop();

        // Loaded last, after initEt and initPop have created the views that setView fills.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Parameters 68 to 72, in the order the save writes them; 71 is the clock.
        getNetData(68, 72);
    }

    private void initPop() {
        popTime = PopWindowInstance.createTimeWindow(this);
        View v = popTime.getContentView();
        mvYear = (WheelView) v.findViewById(R.id.date_year);
        mvMonth = (WheelView) v.findViewById(R.id.date_month);
        mvDay = (WheelView) v.findViewById(R.id.date_day);
        mvHour = (WheelView) v.findViewById(R.id.date_hour);
        mvMinute = (WheelView) v.findViewById(R.id.date_minute);
        mvMiao = (WheelView) v.findViewById(R.id.date_miao);
        // 获取当前时间
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // 年
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(curYear - 2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);
        // 月
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(curMonth - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);
        // 日
        int curDate = c.get(Calendar.DATE);
        // The day wheel starts with 31 days and is refitted by updateStatus only when a date wheel
        // scrolls or the time popup is cancelled.
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(curDate - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);
        // 时
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        mvHour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
        mvHour.setCurrentItem(curHour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);
        // 分
        int curMinute = c.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(curMinute);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);
        // 秒
        int curMiao = c.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(curMiao);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        btnSure = v.findViewById(R.id.btn_sure);
        btnCannecl = v.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
    }

    public void updateStatus() {
        // Rebuilds the day adapter to the length of the selected month.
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
                // A selected day past the new end, such as item 30 (the 31st) in a 30-day month,
                // is scrolled before the adapter shrinks.
                if (mvDay.getCurrentItem() > 29) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 30));
                break;
            case 2:
                // Gregorian rule: a century year must be divisible by 400 and any other year by 4,
                // so 2024 gives 29 days and 2023 gives 28.
                boolean leap_year = year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
                if (leap_year) {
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

        etDenfenceTime = (EditText) findViewById(R.id.et_denfence_time);
        etAlarmTime = (EditText) findViewById(R.id.et_alarm_time);
        etAlarmOutTime = (EditText) findViewById(R.id.et_alarm_out_time);
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void netFail(String str, int type) {
        super.netFail(str, type);
        // A failed load hides the empty view.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The clock (71, the fourth value) is expected as "time,weekday". The weekday runs from 1
        // to 7, and it picks both the wheel item and the sts label.
        String[] s = datas.get(3).getParaValue().split(",");
        tvTime.setText(s[0]);
        mvWeek.setCurrentItem(Integer.valueOf(s[1]) - 1);
        week = Integer.valueOf(s[1]);
        btnWeek.setText(sts[Integer.valueOf(s[1]) - 1]);
        // the delays and the volume, which the save writes back with the clock
        etDenfenceTime.setText(datas.get(0).getParaValue());
        etAlarmTime.setText(datas.get(1).getParaValue());
        etAlarmOutTime.setText(datas.get(2).getParaValue());
        // The saved volume index both positions the wheel and picks the label from ss.
        mWvSounds.setCurrentItem(Integer.valueOf(datas.get(4).getParaValue()));
        tvVolume.setText(ss[mWvSounds.getCurrentItem()]);
    }
}
