/*
 * Shows and edits an alarm host's clock: date and time, weekday and UTC offset, each picked in its
 * own popup wheel. onCreate builds the weekday and UTC popups, initPop builds the date-time popup,
 * and then the current values are requested. setView fills the labels and wheels from datas entry
 * 0 ("time,weekday") and entry 1 (the offset). In each popup, confirm copies the wheel choice into
 * its label, and cancel puts the wheels back where they were when the popup opened. The save
 * button rebuilds both entries from the wheels and the week field, then sends them with setDatas.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.adapter.DateZoneAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

public class TimeSetting858Activity extends BaseAlarmHostSettingActivity {

    private TextView btnUTC;
    private TextView tvTime;
    private TextView btnWeek;
    private WheelView mWv;
    /**
     * Index of the UTC wheel when its popup was opened; the UTC cancel button puts the wheel back
     * there.
     */
    private int utcShown;
    private PopupWindow popWeekSelect;
    private PopupWindow popUTCSelect;
    private PopupWindow popTime;
    private View rootView;
    private View btnSetting;
    private View btnWeekSure;
    private View btnWeekCannecl;
    private View btnUTCSure;
    private View btnUTCCannecl;
    private View btnSure;
    private View btnCannecl;
    private WheelView mvWeek;
    private WheelView mvYear;
    /**
     * Six wheel indexes (year, month, day, hour, minute, second), saved when the time popup opens
     * and used by the time cancel button to restore the wheels; it stays null until that popup has
     * been opened once.
     */
    private int[] timeShown;
    private WheelView mvMonth;
    private WheelView mvDay;
    private WheelView mvHour;
    private WheelView mvMinute;
    private WheelView mvMiao;
    /**
     * Weekday names from R.array.xing_qi, looked up by weekday number minus one.
     */
    private String[] sts;
    /**
     * Weekday as a 1-based number. setView sets it from the device value, the weekday confirm
     * button sets it from the wheel, and save sends it with the time.
     */
    private int week=1;
    /**
     * This is the offset text rebuilt from the device value. It is used only to find the matching
     * row in DateZoneAdapter.zones.
     */
    private String utc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting_858);
        sts=getResources().getStringArray(R.array.xing_qi);
        popWeekSelect = PopWindowInstance.createWeekSelect(this, null);
        popWeekSelect.setOnDismissListener(onDismissListener);
        mvWeek = (WheelView) popWeekSelect.getContentView().findViewById(R.id.wv_one);
        btnWeekSure = popWeekSelect.getContentView().findViewById(R.id.btn_ensure);
        btnWeekCannecl = popWeekSelect.getContentView().findViewById(R.id.btn_cannel);
        btnWeekSure.setOnClickListener(onClickListener);
        btnWeekCannecl.setOnClickListener(onClickListener);
        btnWeek=findViewById(R.id.tv_week);
        btnWeek.setOnClickListener(onClickListener);


        popUTCSelect = PopWindowInstance.createUTCSelect(this, null);
        popUTCSelect.setOnDismissListener(onDismissListener);
        mWv = (WheelView) popUTCSelect.getContentView().findViewById(R.id.wv_one);
        btnUTCSure = popUTCSelect.getContentView().findViewById(R.id.btn_ensure);
        btnUTCCannecl = popUTCSelect.getContentView().findViewById(R.id.btn_cannel);
        btnUTCSure.setOnClickListener(onClickListener);
        btnUTCCannecl.setOnClickListener(onClickListener);
        btnUTC=findViewById(R.id.tv_utc);
        btnUTC.setOnClickListener(onClickListener);


        rootView=findViewById(R.id.root_view);
        btnSetting=findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2=findViewById(R.id.empty_view2);


        // setView writes into tvTime, mvWeek and mWv, so these views and popups are built before
        // the request is sent.
        initEt();
        initPop();
        getNetData();

    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes the fixed arguments 71, 71, 255 to the base request after the base class's own
        // getNetData has run.
        getNetData(71,71,255);
    }

    private void initPop(){
        popTime = PopWindowInstance.createTimeWindow(this);
        View contentView = popTime.getContentView();
        mvYear = (WheelView) contentView.findViewById(R.id.date_year);
        mvMonth = (WheelView) contentView.findViewById(R.id.date_month);
        mvDay = (WheelView) contentView.findViewById(R.id.date_day);
        mvHour = (WheelView) contentView.findViewById(R.id.date_hour);
        mvMinute = (WheelView) contentView.findViewById(R.id.date_minute);
        mvMiao = (WheelView) contentView.findViewById(R.id.date_miao);
        // The wheels start at the phone's current date and time; setView puts the device's time
        // only into tvTime's text, not into these wheels.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year wheel covers 2010 to 2036, so its index is the year minus 2010; for 2024 the
        // index is 14.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(year - 2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);

        // Month and day wheels start at 1, so index = value - 1; the hour, minute and second
        // wheels start at 0, so index = value.
        int month = calendar.get(Calendar.MONTH) + 1;
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(month-1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The day wheel starts with 31 days, and updateStatus narrows it once any wheel scrolls.
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(day-1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        mvHour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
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


        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCannecl = contentView.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);

    }


    private void initEt(){
        tvTime=findViewById(R.id.tv_time);
        tvTime.setOnClickListener(onClickListener);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Whenever any wheel starts or stops scrolling, updateStatus runs again so the day wheel fits
     * the selected year and month.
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


    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Undoes the background dimming that each popup sets when it opens.
            backgroundAlpha(1);
        }
    };

    /**
     * Turns the year and month wheel indexes back into values and resets the day wheel's adapter
     * to that month's length.
     */
    public void updateStatus() {
        int year = mvYear.getCurrentItem() + 2010;
        int month = mvMonth.getCurrentItem() + 1;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        } else if (month == 2) {
            // Century years are leap years only when divisible by 400: 2024 and 2000 are leap
            // years, 2100 is not.
            boolean isLeapyear = year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
            if (isLeapyear) {
                // Index 28 is day 29. When the selection lies past the new month's last day, the
                // wheel is scrolled before the shorter adapter is set.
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
            // In 30-day months only day 31 (index 30) lies past the end.
            if (mvDay.getCurrentItem() > 29) {
                mvDay.scroll(30, 2000);
            }
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 30));
        }

    }

    @Override
    public void netFail(String msg, int requestCode) {
        super.netFail(msg, requestCode);
        // On failure the empty-state layout is hidden so that the form stays visible.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    /**
     * Display labels, looked up by the same index as DateZoneAdapter.zones.
     */
    private String[] utcs={"UTC-12:00","UTC-12:00","UTC-11:00","UTC-10:00","UTC-09:30","UTC-09:00","UTC-08:00"
    ,"UTC-07:00","UTC-06:00","UTC-05:00","UTC-04:00","UTC-03:30","UTC-03:00","UTC-02:00","UTC-01:00"
    ,"UTC-00:00","UTC+01:00","UTC+02:00","UTC+03:00","UTC+03:30","UTC+04:00","UTC+05:00","UTC+05:30"
    ,"UTC+05:45","UTC+06:00","UTC+06:30","UTC+07:00","UTC+08:00","UTC+08:30","UTC+08:45","UTC+09:00"
    ,"UTC+09:30","UTC+10:00","UTC+10:30","UTC+11:00","UTC+12:00","UTC+12:45","UTC+13:00","UTC+14:00",};

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The text before the comma is shown as it is. The number after it is the 1-based weekday:
        // "03" gives week 3, wheel index 2 and label sts[2].
        String[] line1 = datas.get(0).getParaValue().split(",");
        tvTime.setText(line1[0]);
        mvWeek.setCurrentItem(Integer.valueOf(line1[1])-1);
        week=Integer.valueOf(line1[1]);
        btnWeek.setText(sts[Integer.valueOf(line1[1])-1]);


        MultiGet utcBean = datas.get(1);
        // The device writes "+" as "*", so "*8" becomes "UTC+8".
        if (utcBean.getParaValue().contains("*")){
            String replace=utcBean.getParaValue().replace("*", "+");
            utc= "UTC"+replace;
        }else{
            utc= "UTC"+utcBean.getParaValue();
        }
        // A whole-hour value without minutes gets ":00" added. Example: "UTC+8" becomes
        // "UTC+8:00". If nothing in DateZoneAdapter.zones matches, the wheel and label stay
        // unchanged.
        if (!utcBean.getParaValue().contains(":"))
        utc+=":00";
        SystemLog.out("----------------utc="+utc);
        String[] strs = DateZoneAdapter.zones;
        // The loop has no break, so if several zones equal utc, the last match sets the wheel and
        // the label.
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].equals(utc)){
                mWv.setCurrentItem(i);
                btnUTC.setText(utcs[i]);
            }
        }
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                TimeSetting858Activity.this.finish();
            } else if (view == tvTime) {
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // The wheel positions are captured here so that the time cancel button can restore
                // them.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.5f);
                //确定时间
            } else if (view == btnSure) {
                // Year index + 10 gives the year minus 2000: 2024 is index 14, which becomes 24.
                // Month and day indexes get +1 to become 1-based.
                String s = Utils.convertDeviceTime(mvYear.getCurrentItem()+10, mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
                // Confirm only updates the label; the value reaches the device only when the save
                // button is pressed.
                tvTime.setText(s);
                popTime.dismiss();
            }else if (view == btnCannecl) {//取消选择时间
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
                //保存设置
            }else if (view == btnSetting) {
                // Nothing is saved until data has loaded.
                if (datas==null){
                    return;
                }
                // The time is rebuilt from the wheels, not read from tvTime, and the weekday is
                // appended with a leading "0": week 3 gives ",03".
                datas.get(0).setParaValue(Utils.convertDeviceTime(mvYear.getCurrentItem()+10, mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(), mvMiao.getCurrentItem())+","+"0"+week);
                MultiGet d = datas.get(1);
                // Strips "UTC" and writes "+" as "*", the reverse of setView: "UTC+8:00" becomes
                // "*8:00".
                String str = DateZoneAdapter.zones[mWv.getCurrentItem()].replace("UTC","");
                if (str.contains("+")){
                    str=str.replace("+","*");
                }
                d.setParaValue(str);
                setDatas();
            }else if (view == btnWeekSure) {//选择周
                popWeekSelect.dismiss();
                // Wheel index 0 becomes weekday 1.
                week=mvWeek.getCurrentItem()+1;
                btnWeek.setText(sts[mvWeek.getCurrentItem()]);
            }else if (view==btnWeekCannecl){
                popWeekSelect.dismiss();
            }else if (view==btnWeek){
                popWeekSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }else if (view == btnUTCSure) {//确定UTC
                popUTCSelect.dismiss();
                // The label comes from utcs, while save sends DateZoneAdapter.zones at the same
                // index.
                btnUTC.setText(utcs[mWv.getCurrentItem()]);
            }else if (view==btnUTCCannecl){
                popUTCSelect.dismiss();
                mWv.setCurrentItem(utcShown);
            }else if (view==btnUTC){
                popUTCSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                utcShown = mWv.getCurrentItem();
                backgroundAlpha(0.6f);
            }
        }
    };
}
