/*
 * Lets the user pick a date and time on six wheels in a bottom popup and sends it to the alarm
 * host as an adjustSysTime command. The time text view and the set button open the popup and save
 * the wheel positions. Confirm writes the formatted time into the text view, and cancel puts the
 * saved positions back. Scrolling any wheel resizes the day wheel to the chosen month. The setting
 * button, unless the device's share right is "1", shows the loading popup and calls putDates,
 * which rebuilds the time from the wheels, works out the weekday and posts the command. netSuccess
 * closes the loading popup and shows the result text only for a successful reply to that command.
 */
package com.telromex.unialarm.activity.alarm_host1189.time;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.Time1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 时间管理设置
 */

public class TimeSetting1189Activity extends BaseActivity {

    private View btnSetting;
    private View btnTime;
    private TextView tvTime;
    private DeviceBean device;

    private PopupWindow popTime;//时间设置弹窗
    private WheelView mvYear;
    /**
     * Wheel indices (year, month, day, hour, minute, second) saved when the popup opens, so that
     * cancel can restore them; null until the popup has been shown once.
     */
    private int[] timeShown;
    private WheelView mvMonth;
    private WheelView mvDay;
    private WheelView mvHour;
    private WheelView mvMinute;
    private WheelView mvWeek;
    private WheelView mvMiao;

    private String[] weekNames;

    private View btnSure;
    private View btnCannecl;
    //世界时区
    private String[] utcs = {
            "UTC-12:00", "UTC-12:00", "UTC-11:00", "UTC-10:00", "UTC-09:30", "UTC-09:00", "UTC-08:00", "UTC-07:00",
            "UTC-06:00", "UTC-05:00", "UTC-04:00", "UTC-03:30", "UTC-03:00", "UTC-02:00", "UTC-01:00", "UTC-00:00",
            "UTC+01:00", "UTC+02:00", "UTC+03:00", "UTC+03:30", "UTC+04:00", "UTC+05:00", "UTC+05:30", "UTC+05:45",
            "UTC+06:00", "UTC+06:30", "UTC+07:00", "UTC+08:00", "UTC+08:30", "UTC+08:45", "UTC+09:00",
            "UTC+09:30", "UTC+10:00", "UTC+10:30", "UTC+11:00", "UTC+12:00", "UTC+12:45", "UTC+13:00", "UTC+14:00"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting_1189);
        // Both the time popup and the loading popup are shown against this root view.
        rootView = findViewById(R.id.root_view);

        // Device passed by the caller under the "device" extra; its share right gates the setting
        // and confirm actions, and its id goes into the command.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        btnTime = findViewById(R.id.btn_set);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setOnClickListener(onClickListener);
        btnTime.setOnClickListener(onClickListener);
        // Shows the phone's current time until the user confirms a time in the popup.
        tvTime.setText(TimeUtils.getCurrentTime());

        // initPop runs before any click can arrive, because the click handlers and putDates read
        // the wheels it creates.
        initPop();
        getNetData();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * 初始化并挂载PopWindow及内部滚轮
     */
    private void initPop() {
        //时间设置弹窗
        popTime = PopWindowInstance.createTimeWindow(this);
        View views = popTime.getContentView();
        mvYear = (WheelView) views.findViewById(R.id.date_year);
        mvMonth = (WheelView) views.findViewById(R.id.date_month);
        mvDay = (WheelView) views.findViewById(R.id.date_day);
        mvHour = (WheelView) views.findViewById(R.id.date_hour);
        mvMinute = (WheelView) views.findViewById(R.id.date_minute);
        mvMiao = (WheelView) views.findViewById(R.id.date_miao);
        //年的适配器
        Calendar calendar = Calendar.getInstance();
        int YEAR = calendar.get(Calendar.YEAR);
        // The year wheel covers 2010 to 2036, so item index = year - 2010 (2024 is index 14);
        // updateStatus, confirm and putDates all rely on this offset.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(YEAR - 2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);
        //月的适配器
        int MONTH = calendar.get(Calendar.MONTH) + 1;
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(MONTH - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);
        //日的适配器
        int DAY = calendar.get(Calendar.DATE);
        // Starts with 31 days whatever the current month; updateStatus trims it on the first
        // scroll or on cancel.
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(DAY - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);
        //时的适配器
        int HOUR = calendar.get(Calendar.HOUR_OF_DAY);
        // The hour, minute and second wheels start at 0, so their index equals the value they
        // show.
        mvHour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
        mvHour.setCurrentItem(HOUR);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);

        //分的适配器
        int MINUTE = calendar.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(MINUTE);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        //秒的适配器
        int SECOND = calendar.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(SECOND);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);
        btnSure = views.findViewById(R.id.btn_sure);
        btnCannecl = views.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
    }

    /**
     * 弹窗关闭后，恢复背景透明度
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Undoes the 0.7 dimming applied when the time popup opened; this runs on confirm, on
            // cancel and on any other dismiss.
            backgroundAlpha(1f);
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by identity, and btnSure and btnCannecl live inside the time
            // popup.
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                if (device != null) {
                    // A share right of "1" blocks changing the time: a toast is shown and nothing
                    // is sent. With no device, the check is skipped.
                    if (device.getShareRight().equals("1")) {
                        Toast(getMyText(R.string.quan_xian_bu_zu));
                        return;
                    }
                }
                // The loading popup stays up until netSuccess dismisses it.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putDates();

            } else if (v == btnTime || v == tvTime) {
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // Records the positions as the popup opens, before the user can scroll, so cancel
                // returns to exactly this state.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.7f);
            } else if (v == btnSure) {
                if (device != null) {
                    if (device.getShareRight().equals("1")) {
                        Toast(getMyText(R.string.quan_xian_bu_zu));
                        return;
                    }
                }
                // The year is passed as index + 10, that is year - 2000 (2024: index 14 gives 24),
                // and month and day are shifted up from zero-based indices. Only the text view
                // changes here; nothing is sent until the setting button is pressed.
                String timeStr = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10, mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
                tvTime.setText(timeStr);
                popTime.dismiss();

            } else if (v == btnCannecl) {
                // Dismissing first also restores the background through the dismiss listener.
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
            }
        }
    };

    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            updateStatus();
        }

        public void onScrollingFinished(WheelView wheel) {
            updateStatus();
        }
    };

    /**
     * 天的适配器
     */
    public void updateStatus() {

        // Converts the indices back to a real year and a 1-based month, using the same offsets
        // initPop set up.
        int y = mvYear.getCurrentItem() + 2010;
        int m = mvMonth.getCurrentItem() + 1;
        if (m == 1 || m == 3 || m == 5 || m == 7 || m == 8 || m == 10 || m == 12) {
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        } else if (m == 2) {
            // Gregorian rule, where century years are leap only when divisible by 400: 2024 is
            // leap and gets 29 days, 2023 gets 28.
            boolean leapYear = (y % 100 == 0) ? (y % 400 == 0) : (y % 4 == 0);
            if (leapYear) {
                // An index over 28 means day 30 or 31, which a leap February lacks, so the wheel
                // is scrolled before its adapter shrinks to 29.
                if (mvDay.getCurrentItem() > 28) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 29));
            } else {
                // An index over 27 means day 29 to 31, which a non-leap February lacks.
                if (mvDay.getCurrentItem() > 27) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 28));
            }
        } else {

            // Only index 30 (day 31) exceeds a 30-day month.
            if (mvDay.getCurrentItem() > 29) {
                mvDay.scroll(30, 2000);
            }
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 30));
        }
    }

    /**
     * 获得提交的时间转换成要提交的命令
     */
    public void putDates() {
        // Builds the same string as the confirm button, from the wheels rather than the text view;
        // cancel puts the wheels back, so they hold the confirmed time.
        String timeStr = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10, mvMonth.getCurrentItem() + 1,
                mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
        // timeStr holds a date and a time separated by a space; below, '-' is stripped from the
        // date part and ':' from the time part, leaving digits only.
        String[] timestrs = timeStr.split(" ");
        //通过当前所选的时间获得对应星期
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.getLongDateTime(timeStr));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week is 0 for Sunday through 6
        // for Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        SystemLog.out("----------dayOfWeek=" + week);
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("1189G");
        Time1189 time1189 = new Time1189();
        time1189.setMsgType("adjustSysTime");
        time1189.setDeviceId(device.getDeviceId());
        time1189.setDate(timestrs[0].replaceAll("-", ""));
        time1189.setTime(timestrs[1].replaceAll(":", ""));
        // Sunday is remapped so the device receives 1 for Monday through 7 for Sunday; for
        // example, a Sunday gives DAY_OF_WEEK 1, then week 0, and is sent as "7".
        if (week == 0) week = 7;
        time1189.setWeek("" + week);
        time1189.setSetMode(1);
        time1189.setBusinessMode(1);
        jsonstr.setParams(time1189);
        // Request code 0 tags this command so that netSuccess can pick out its reply.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonstr, POST, 0);
    }

    @Override
    public void netSuccess(String resultStr, int requestCode) {
        super.netSuccess(resultStr, requestCode);
        JSONObject json = JSON.parseObject(resultStr);
        Result result = JSON.parseObject(json.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(TimeSetting1189Activity.this, result.getCode());
        // The loading popup is closed on every reply, whatever its code.
        loadPop.dismiss();
        // The toast appears only for code 0 on request 0; for other codes the text is looked up
        // but not shown here.
        if (Integer.valueOf(result.getCode()) == 0 && requestCode==0) {
            Toast(toastStr);
        }
    }
}
