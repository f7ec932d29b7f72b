/*
 * Lets the user read and set a device's clock and time zone with wheel pickers inside
 * DeviceSettingActivity. The device and its password come from the host activity in onAttach.
 * getNetData asks the device for its time and settings, and a broadcast receiver registered in
 * onCreateView fills the time label and zone wheel as results arrive. The two buttons send the
 * wheel values through P2PHandler, and the ack broadcasts then show a toast or trigger a refetch.
 * Scrolling the year, month or day wheel reshapes the day wheel so its range fits the chosen
 * month.
 */
package com.telromex.unialarm.fragment.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;
import com.p2p.core.P2PHandler;

import java.util.Calendar;

public class TimeControlFrag extends BaseFragment {

    private DeviceSettingActivity settingActivity;
    private WheelView mvYear;
    private WheelView mvMonth;
    private WheelView mvDay;
    private WheelView mvHour;
    private WheelView mvMinute;
    private WheelView wvTimeZone;
    private View btnSetTime;
    private View progressBar;
    private View vZone;
    private TextView tvTime;
    /**
     * Device whose number and password go into every P2PHandler call; it is set in onAttach, so
     * onCreateView, the handlers and the receiver all rely on attach having run first.
     */
    private DeviceBean data;
    /**
     * Holds the last time string, either read from the device or sent by setDeviceTime; a 9997
     * set-ack copies it into the label without a new read.
     */
    private String curTime;
    private boolean isRegFilter = false;
    private boolean wheelScrolled = false;
    /**
     * Attached only to the year, month and day wheels, because only they change how many days the
     * day wheel must offer; updateStatus runs both when a scroll starts and when it settles.
     */
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
            updateStatus();
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            updateStatus();
        }
    };

    /**
     * On message 0 this sends the wheel time to the device the same way setDeviceTime does, but
     * leaves curTime unchanged; the no-argument Handler binds to the looper of the thread that
     * builds the fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String strTime;
                // The year goes in as wheel index + 10, so 2024 (index 14) is passed as 24, the
                // same offset setDeviceTime uses.
                strTime = Utils
                        .convertDeviceTime((mvYear.getCurrentItem() + 10), mvMonth.getCurrentItem() + 1,
                                mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute
                                        .getCurrentItem());
                String password = P2PHandler.getInstance().EntryPassword(
                        data.getPassword());
                P2PHandler.getInstance().setDeviceTime(data.getDeviceNo(),
                        password, strTime, 0);
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnSure) {
                setTimeZone();
            } else if (v == btnSetTime) {
                setDeviceTime();
            }
        }
    };
    private Button btnSure;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host activity, and every device
        // request below depends on it and on getDevice.
        settingActivity = (DeviceSettingActivity) activity;
        data = settingActivity.getDevice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_time_control, container,
                false);
        tvTime = (TextView) rootView.findViewById(R.id.time_text);
        btnSure = (Button) rootView.findViewById(R.id.bt_set_timezone);
        btnSure.setOnClickListener(onClickListener);
        btnSetTime = rootView.findViewById(R.id.setting_time);
        btnSetTime.setOnClickListener(onClickListener);

        wvTimeZone = (WheelView) rootView.findViewById(R.id.w_urban);
        // The zone wheel spans -11 to 12, which is 24 entries; its index, not the label, is what
        // setTimeZone sends and what a vRetGetTimeZone broadcast restores.
        DateNumericAdapter timeZoneAdapter = new DateNumericAdapter(
                settingActivity, -11, 12);
        wvTimeZone.setViewAdapter(timeZoneAdapter);
        wvTimeZone.setCyclic(true);

        progressBar = rootView.findViewById(R.id.progressBar);
        vZone = rootView.findViewById(R.id.setting_urban_title);

        mvYear = (WheelView) rootView.findViewById(R.id.date_year);
        mvMonth = (WheelView) rootView.findViewById(R.id.date_month);
        mvDay = (WheelView) rootView.findViewById(R.id.date_day);
        mvHour = (WheelView) rootView.findViewById(R.id.date_hour);
        mvMinute = (WheelView) rootView.findViewById(R.id.date_minute);


        Calendar calendar = Calendar.getInstance();

        // year
        int curYear = calendar.get(Calendar.YEAR);
        DateNumericAdapter yearAdapter = new DateNumericAdapter(settingActivity,
                2010, 2036);
        mvYear.setViewAdapter(yearAdapter);
        // Index 0 is 2010, so the current year maps to curYear - 2010, for example 2024 to index
        // 14.
        mvYear.setCurrentItem(curYear - 2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);

        // month
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        mvMonth = (WheelView) rootView.findViewById(R.id.date_month);
        DateNumericAdapter monthAdapter = new DateNumericAdapter(settingActivity,
                1, 12);
        mvMonth.setViewAdapter(monthAdapter);
        // Calendar.MONTH is zero-based, so the +1 above and the -1 here cancel: March is index 2.
        mvMonth.setCurrentItem(curMonth - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);

        // day
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        mvDay = (WheelView) rootView.findViewById(R.id.date_day);
        DateNumericAdapter dayAdapter = new DateNumericAdapter(settingActivity,
                1, 31);
        mvDay.setViewAdapter(dayAdapter);
        // The day wheel starts with 31 days whatever the month; the range is trimmed only once the
        // year, month or day wheel is scrolled.
        mvDay.setCurrentItem(curDay - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);

        // hour
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        mvHour = (WheelView) rootView.findViewById(R.id.date_hour);
        DateNumericAdapter hourAdapter = new DateNumericAdapter(settingActivity,
                0, 23);
        mvHour.setViewAdapter(hourAdapter);
        mvHour.setCurrentItem(curHour);
        mvHour.setCyclic(true);

        // minute
        int curMinute = calendar.get(Calendar.MINUTE);
        mvMinute = (WheelView) rootView.findViewById(R.id.date_minute);
        DateNumericAdapter minuteAdapter = new DateNumericAdapter(settingActivity,
                0, 59);
        mvMinute.setViewAdapter(minuteAdapter);
        mvMinute.setCurrentItem(curMinute);
        mvMinute.setCyclic(true);

        // Registered here and removed in onDestroy, so read results and acks reach this fragment's
        // views.
        regFilrer();
        return rootView;
    }

    /**
     * Rebuilds the day wheel's adapter with 31, 30, 29 or 28 days from the year and month wheels.
     * If the selected day index lies past the new last day, the wheel's scroll is called first.
     * Example: January 31 (index 30), then April: 30 > 29, so it scrolls and then gets a 1 to 30
     * adapter.
     */
    public void updateStatus() {
        // Uses the real year (index + 2010) for the leap test, unlike the +10 offset sent to the
        // device.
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
                mvDay.setViewAdapter(new DateNumericAdapter(settingActivity, 1,
                        31));
                break;
            case 2:
                // A century year is leap only if divisible by 400 (2000 yes, 2100 no); any other
                // year needs divisibility by 4 (2024 yes).
                boolean isLeapYear = year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
                if (isLeapYear) {
                    int curDay = mvDay.getCurrentItem();
                    // Index 29 or 30 is day 30 or 31, which a 29-day February lacks.
                    if (curDay > 28) {
                        mvDay.scroll(30, 2000);
                    }
                    mvDay.setViewAdapter(new DateNumericAdapter(settingActivity, 1,
                            29));
                } else {
                    int curDay = mvDay.getCurrentItem();
                    // Index 28 or more is day 29 to 31, past a 28-day February.
                    if (curDay > 27) {
                        mvDay.scroll(30, 2000);
                    }
                    mvDay.setViewAdapter(new DateNumericAdapter(settingActivity, 1,
                            28));
                }
                break;
            // Reached by months 4, 6, 9 and 11; only index 30 (day 31) has to move.
            default:
                int curDay = mvDay.getCurrentItem();
                if (curDay > 29) {
                    mvDay.scroll(30, 2000);
                }
                mvDay.setViewAdapter(new DateNumericAdapter(settingActivity, 1,
                        30));
                break;
        }
    }

    /**
     * Sends the raw zone index 0 to 23, so the label -11 is index 0 and 0 is index 11; the
     * ACK_vRetSetTimeZone reply with 9997 triggers a refetch.
     */
    private void setTimeZone() {
        String password = P2PHandler.getInstance().EntryPassword(
                data.getPassword());
        P2PHandler.getInstance().setTimeZone(data.getDeviceNo(), password,
                wvTimeZone.getCurrentItem(), 0);
    }

    /**
     * Stores the formatted time before sending, so a later 9997 ack can put exactly this string in
     * the label.
     */
    private void setDeviceTime() {
        curTime = Utils.convertDeviceTime((mvYear.getCurrentItem() + 10), mvMonth.getCurrentItem() + 1,
                mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(), mvMinute
                        .getCurrentItem());
        String password = P2PHandler.getInstance().EntryPassword(
                data.getPassword());
        P2PHandler.getInstance().setDeviceTime(data.getDeviceNo(), password,
                curTime, 0);
    }

    /**
     * Subscribes to the two read results and four acks; onDestroy unregisters the same receiver
     * instance from the same activity.
     */
    private void regFilrer() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetGetDeviceTimeResult");
        filter.addAction("com.telromex.unialarm.vRetGetTimeZone");
        filter.addAction("com.telromex.unialarm.ACK_vRetGetNpcSettings");
        filter.addAction("com.telromex.unialarm.ACK_vRetGetDeviceTime");
        filter.addAction("com.telromex.unialarm.ACK_vRetSetTimeZone");
        filter.addAction("com.telromex.unialarm.ACK_vRetSetDeviceTime");
        settingActivity.registerReceiver(recieiver, filter);
    }

    /**
     * registerReceiver without a handler delivers onReceive on the main thread, so the views can
     * be changed here directly.
     */
    private BroadcastReceiver recieiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A time result shows the label and zone section and hides the progress bar, so the
            // screen keeps its loading state until the first one arrives.
            if (action.equals("com.telromex.unialarm.vRetGetDeviceTimeResult")) {
                String time = intent.getStringExtra("time");
                tvTime.setText(time);
                tvTime.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                vZone.setVisibility(View.VISIBLE);
                curTime = time;
            } else if (action.equals("com.telromex.unialarm.vRetGetTimeZone")) {
                // -1 is the fallback when the extra is missing, and then the zone wheel is left
                // where it is.
                int zone = intent.getIntExtra("state", -1);
                if (zone != -1) {
                    wvTimeZone.setCurrentItem(zone);
                }
            } else if (action.equals("com.telromex.unialarm.ACK_vRetGetDeviceTime")
                    || action.equals("com.telromex.unialarm.ACK_vRetGetNpcSettings")) {
                int result = intent.getIntExtra("result", -1);
                // On read acks 9998 is ignored; only 9996 shows the quan_xian_bu_zu text.
                if (result == 9998) {

                } else if (result == 9996) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                }
            } else if (action.equals("com.telromex.unialarm.ACK_vRetSetTimeZone")
                    || action.equals("com.telromex.unialarm.ACK_vRetSetDeviceTime")) {
                int result = intent.getIntExtra("result", -1);
                if (result == 9998) {

                } else if (result == 9996) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                } else if (result == 9997) {
                    // After a zone change curTime still holds the last read or sent time, so the
                    // zone case also refetches to get the device's new time.
                    tvTime.setText(curTime);
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    if (action.equals("com.telromex.unialarm.ACK_vRetSetTimeZone")) {
                        getNetData();
                    }
                }
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        String password = P2PHandler.getInstance().EntryPassword(
                data.getPassword());
        P2PHandler.getInstance().getDeviceTime(data.getDeviceNo(), password, 0);
        P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // Reloads the device time and settings each time the base class runs iniTitle.
        getNetData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView on the same activity.
        settingActivity.unregisterReceiver(recieiver);
    }


}
