/*
 * Lets the user view and edit a device's time settings: three time values typed into text fields,
 * a date and time picked on six wheels, a weekday, a UTC offset label and a volume level. onCreate
 * builds the popups, routes every clickable view to one shared click listener, and then asks the
 * base class to load the parameters. setView fills the fields from the five-entry datas list. The
 * setting button writes the fields back into the same five entries before calling setDatas. Each
 * wheel stores a position rather than a value, so year, month and day are derived by adding
 * offsets.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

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
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * Every popup dims the window when shown through backgroundAlpha, and the shared onDismissListener
 * restores full opacity, so each popup must have that listener set.
 */
public class TimeSettingW1bActivity extends BaseAlarmHostSettingActivity {

    private TextView tvTime;
    private EditText etDenfenceTime;
    private EditText etAlarmTime;
    private EditText etAlarmOutTime;

    private PopupWindow popTime;
    private WheelView mvYear;
    /**
     * Wheel positions captured when the time popup opens, in the order year, month, day, hour,
     * minute, second. Cancel restores the wheels from this snapshot.
     */
    private int[] timeShown;
    private WheelView mvMonth;
    private WheelView mvDay;
    private WheelView mvHour;
    private WheelView mvMinute;
    private View btnSure;
    private View btnCannecl;
    private View btnSetting;
    private WheelView mvMiao;
    private View rootView;
    private PopupWindow popWeekSelect;
    private WheelView mvWeek;
    private View btnWeekSure;
    private View btnWeekCannecl;
    private TextView btnWeek;
    private PopupWindow popUTCSelect;
    private WheelView mWv;
    private TextView btnUTC;
    private View btnUTCSure;
    private View btnUTCCannecl;
    private PopupWindow pop;
    private WheelView mWvSounds;
    /**
     * Volume wheel position captured when the volume popup opens, so cancel can restore it.
     */
    private int volumeShown;
    private View btnSSure;
    private View btnSCannecl;
    private TextView tvVolume;

    /**
     * Indexed directly by the UTC wheel position, so its order must match the items that wheel
     * shows.
     */
    private String[] utcs = {"UTC-12:00", "UTC-12:00", "UTC-11:00", "UTC-10:00", "UTC-09:30", "UTC-09:00",
                             "UTC-08:00", "UTC-07:00", "UTC-06:00", "UTC-05:00", "UTC-04:00", "UTC-03:30", "UTC-03:00",
                             "UTC-02:00", "UTC-01:00", "UTC-00:00", "UTC+01:00", "UTC+02:00", "UTC+03:00", "UTC+03:30",
                             "UTC+04:00", "UTC+05:00", "UTC+05:30", "UTC+05:45", "UTC+06:00", "UTC+06:30", "UTC+07:00",
                             "UTC+08:00", "UTC+08:30", "UTC+08:45", "UTC+09:00", "UTC+09:30", "UTC+10:00", "UTC+10:30",
                             "UTC+11:00", "UTC+12:00", "UTC+12:45", "UTC+13:00", "UTC+14:00",};
    /**
     * Weekday labels indexed from 0, while the week value sent to the device runs from 1.
     */
    private String[] weekNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting_w1b);
        weekNames = getResources().getStringArray(R.array.xing_qi);
        pop = PopWindowInstance.createPopDefence(this);
        tvVolume = (TextView) findViewById(R.id.et_sounds);
        tvVolume.setOnClickListener(onClickListener);
        // Each selection popup is created once here and reused; the buttons inside it are found
        // through its content view so the shared listener can tell them apart by identity.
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
        btnUTC = (TextView) findViewById(R.id.tv_utc);
        btnUTC.setOnClickListener(onClickListener);
        // The volume wheel's scroll callbacks are empty, so moving it changes nothing until the
        // confirm button is pressed.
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
        TextView tvtitle = (TextView) pop.getContentView().findViewById(R.id.title);
        tvtitle.setText(getMyText(R.string.yin_liang));
        mWvSounds.setViewAdapter(new SoundsSelAdapter(this));
        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // The text fields and time popup must exist before getNetData, because setView writes into
        // them once the data arrives.
        initEt();
        initPop();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // After the base refresh, requests the parameters through the base overload with fixed
        // arguments; setView later reads the result as datas entries 0 to 4.
        getNetData(66, 68, new int[]{71, 63});
    }

    private void initPop() {
        popTime = PopWindowInstance.createTimeWindow(this);
        View view = popTime.getContentView();
        mvYear = (WheelView) view.findViewById(R.id.date_year);
        mvMonth = (WheelView) view.findViewById(R.id.date_month);
        mvDay = (WheelView) view.findViewById(R.id.date_day);
        mvHour = (WheelView) view.findViewById(R.id.date_hour);
        mvMinute = (WheelView) view.findViewById(R.id.date_minute);
        mvMiao = (WheelView) view.findViewById(R.id.date_miao);
        // Each wheel starts at the current local date and time. Wheel positions are offsets from
        // the adapter's first value, so the year position is year − 2010; for example, 2024 gives
        // position 14.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year adapter ends at 2036, so a current year outside 2010 to 2036 gives a position
        // outside the adapter's range.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(year - 2010);
        mvYear.addScrollingListener(scrolledListener);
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
        mvHour.setCurrentItem(hour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);
        int min = calendar.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(min);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        int miao = calendar.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(miao);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);
        btnSure = view.findViewById(R.id.btn_sure);
        btnCannecl = view.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Undoes the 0.5 or 0.6 dimming applied when a popup was shown.
            backgroundAlpha(1f);
        }
    };

    /**
     * Resizes the day wheel to the length of the selected month and year. If the current day
     * position lies past the new last day, the wheel is first scrolled by 30 items over 2 seconds,
     * and then the shorter adapter is set.
     */
    public void updateStatus() {
        int year = mvYear.getCurrentItem() + 2010;
        int month = mvMonth.getCurrentItem() + 1;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        } else if (month == 2) {
            boolean leapYear;
            // Gregorian rule: century years are leap only when divisible by 400. For example, 2000
            // gets 29 days, 2100 gets 28 and 2024 gets 29.
            if (year % 100 == 0) {
                leapYear = year % 400 == 0;
            } else {
                leapYear = year % 4 == 0;
            }
            if (leapYear) {
                // Position 28 is day 29, so any position above it is a day that February lacks in
                // a leap year.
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
        } else {
            if (mvDay.getCurrentItem() > 29) {
                mvDay.scroll(30, 2000);
            }
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 30));
        }
    }

    /**
     * Runs at both the start and the end of a scroll on any of the six wheels, including hour,
     * minute and second, so the day length is recomputed even when only the time changes.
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

    private void initEt() {
        // Only the time label opens a popup; the three edit fields are read directly when the
        // setting button is pressed.
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setOnClickListener(onClickListener);
        etDenfenceTime = (EditText) findViewById(R.id.et_denfence_time);
        etAlarmTime = (EditText) findViewById(R.id.et_alarm_time);
        etAlarmOutTime = (EditText) findViewById(R.id.et_alarm_out_time);
    }

    @Override
    public void iniTitle() {
        // tvTitle and btnBack come from the base class's iniTitle, so the super call must come
        // first.
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches on the identity of the clicked view, so every view compared here must be the
     * instance that was given this listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvTime) {
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // The snapshot is taken each time the popup opens. The cancel button lives inside
                // this popup, so timeShown is always filled before cancel can run.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.5f);
            } else if (v == btnSure) {
                // the year wheel starts at 2010, so item + 10 is the two-digit year
                String s = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10,
                        mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1,
                        mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
                // Only the label changes here; the wheel positions themselves are what the setting
                // button later sends.
                tvTime.setText(s);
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
                // Nothing is sent until the data has loaded, because the entries below are edited
                // in place.
                if (datas == null) {
                    return;
                }
                MultiGet defence = datas.get(0);
                defence.setParaValue(etDenfenceTime.getText().toString());
                MultiGet alarmTime = datas.get(1);
                alarmTime.setParaValue(etAlarmTime.getText().toString());
                MultiGet alarmOut = datas.get(2);
                alarmOut.setParaValue(etAlarmOutTime.getText().toString());
                // The first five entries are matched by position: defence time, alarm time,
                // alarm-out time, device time and volume.
                MultiGet time = datas.get(3);
                // device time followed by the two-digit weekday
                String s = Utils.convertDeviceTime3(mvYear.getCurrentItem() + 10,
                        mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1,
                        mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(), mvMiao.getCurrentItem()) + "0" + week;
                time.setParaValue(s);
                MultiGet sounds = datas.get(4);
                // The volume is sent as the wheel position, 0 to 2, which setView reads back as an
                // index into volumeNames.
                sounds.setParaValue(String.valueOf(mWvSounds.getCurrentItem()));

                setDatas();
            } else if (v == btnWeekSure) {
                popWeekSelect.dismiss();
                // Stored 1-based for the device; the label uses the 0-based position.
                week = mvWeek.getCurrentItem() + 1;
                btnWeek.setText(weekNames[mvWeek.getCurrentItem()]);
            } else if (v == btnWeekCannecl) {
                popWeekSelect.dismiss();
            } else if (v == btnWeek) {
                popWeekSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnUTCSure) {
                popUTCSelect.dismiss();
                // The UTC choice only updates the label; it is not written into datas in this
                // class.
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
                // The three entries of volumeNames line up with the three volume wheel positions.
                tvVolume.setText(volumeNames[mWvSounds.getCurrentItem()]);
                pop.dismiss();
            } else if (v == btnSCannecl) {
                pop.dismiss();
                // Restores the position captured when the volume popup was opened, undoing any
                // scrolling.
                mWvSounds.setCurrentItem(volumeShown);
            }
        }
    };
    /**
     * Weekday sent with the device time, 1-based. It stays 1 until setView loads a stored weekday
     * or the user confirms one.
     */
    private int week = 1;
    /**
     * Volume label string ids indexed by wheel position; tvVolume.setText receives the id itself,
     * which TextView resolves as a string resource.
     */
    private int[] volumeNames = new int[]{
            R.string.di,
            R.string.zhong,
            R.string.gao

    };

    @Override
    public void netFail(String s, int morenType) {
        super.netFail(s, morenType);
        // Hides the empty view after a failed load, so the form stays visible instead of an error
        // layout.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet defence = datas.get(0);
        etDenfenceTime.setText(defence.getParaValue());
        // Places the cursor after the loaded text so editing continues at the end.
        etDenfenceTime.setSelection(etDenfenceTime.getText().length());
        MultiGet alarmTime = datas.get(1);
        etAlarmTime.setText(alarmTime.getParaValue());
        etAlarmTime.setSelection(etAlarmTime.getText().length());
        MultiGet alarmOut = datas.get(2);
        etAlarmOutTime.setText(alarmOut.getParaValue());
        etAlarmOutTime.setSelection(etAlarmOutTime.getText().length());
        MultiGet time = datas.get(3);
        // The stored time value is "<time>,<weekday>"; part 0 is shown as is and part 1 is a
        // 1-based weekday, so it is reduced by one to index the week wheel and weekNames.
        String[] timeParts = time.getParaValue().split(",");
        // Only the time text is shown; the wheels keep their current positions, so sending without
        // opening the picker sends those positions rather than the loaded time.
        tvTime.setText(timeParts[0]);
        // The three values derived from timeParts[1] must stay in step: the wheel and label use
        // the 0-based form and week keeps the 1-based form; for example, "3" gives position 2 and
        // week 3.
        mvWeek.setCurrentItem(Integer.valueOf(timeParts[1]) - 1);
        week = Integer.valueOf(timeParts[1]);
        btnWeek.setText(weekNames[Integer.valueOf(timeParts[1]) - 1]);
        MultiGet sounds = datas.get(4);
        // volumeNames holds the volume string ids. The stored volume is the wheel index 0 to 2
        // (low, medium, high).
        tvVolume.setText(getMyText(volumeNames[Integer.valueOf(sounds.getParaValue())]));
        // A value other than 0 to 2 falls outside volumeNames, and non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        mWvSounds.setCurrentItem(Integer.valueOf(sounds.getParaValue()));
    }

}
