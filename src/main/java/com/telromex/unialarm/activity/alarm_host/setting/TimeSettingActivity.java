/*
 * Shows and edits an alarm host's time-management parameters: five numeric fields, the device
 * clock with its weekday, and the UTC offset. onCreate builds the views and three popups (a
 * six-wheel date-time picker, a weekday wheel and a time-zone wheel), then getNetData requests the
 * parameters. setView fills the fields and wheels from the returned datas list, reading entries 0
 * to 6 in a fixed order. Wheel changes stay on screen until the settings button writes every field
 * back into the same seven entries and calls setDatas. Each popup dims the background when shown
 * and onDismissListener resets it, while the picker and zone popups snapshot their wheel positions
 * so that cancel can revert them.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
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

public class TimeSettingActivity extends BaseAlarmHostSettingActivity {

    private View rootView;
    private TextView tvTime;
    private View btnSure,btnCannecl;
    private WheelView mvDay,mvHour,mvMinute,mvYear,mvMonth,mvMiao;
    /**
     * Wheel indices (year, month, day, hour, minute, second) captured when the picker opens, so
     * cancel can put the wheels back; only the tvTime click fills it, and that click is what shows
     * the cancel button.
     */
    private int[] timeShown;

    private PopupWindow popTime;
    private EditText etDenfenceTime,etAlarmTime,etAlarmOutTime,etRelayTime,etAble;
    private View btnSetting;
    /**
     * Weekday sent with the clock. It is 1 to 7 after a pick in the weekday popup (wheel index
     * plus one), or whatever setView read from the device, where 0 hides the weekday row.
     */
    private int week=1;
    private TextView btnWeek;
    private PopupWindow popWeekSelect;
    private WheelView mvWeek;
    private View btnWeekSure,btnWeekCannecl,vWeek,vSound;
    /**
     * Weekday names loaded in onCreate; the index is week minus one.
     */
    private String[] sts;
    /**
     * Labels for the zone wheel, read by the same index that selects from DateZoneAdapter.zones.
     */
    private String[] utcs=new String[]{"UTC-12:00","UTC-12:00","UTC-11:00","UTC-10:00","UTC-09:30","UTC-09:00","UTC-08:00","UTC-07:00",
            "UTC-06:00","UTC-05:00","UTC-04:00","UTC-03:30","UTC-03:00","UTC-02:00","UTC-01:00","UTC-00:00","UTC+01:00","UTC+02:00",
            "UTC+03:00","UTC+03:30","UTC+04:00","UTC+05:00","UTC+05:30","UTC+05:45","UTC+06:00","UTC+06:30","UTC+07:00","UTC+08:00",
            "UTC+08:30","UTC+08:45","UTC+09:00","UTC+09:30","UTC+10:00","UTC+10:30","UTC+11:00","UTC+12:00","UTC+12:45","UTC+13:00","UTC+14:00",};
    private TextView btnUTC;
    private PopupWindow popUTCSelect;
    private View btnUTCSure;
    private View btnUTCCannecl;
    private WheelView mWv;
    /**
     * Zone wheel index at the moment its popup opens, restored on cancel.
     */
    private int utcShown;
    private String utc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manger_setting);
        sts=getResources().getStringArray(R.array.xing_qi);
        vWeek = findViewById(R.id.view_week);
        vSound = findViewById(R.id.v_sound);
        if (device.getDeviceModel().equals("17")) vSound.setVisibility(View.GONE);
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
        rootView=findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // These run before getNetData, so the fields and wheels that setView fills are already
        // assigned.
        initEt();
        initPop();
        getNetData();

    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Requests the parameter block 66 to 71 for this screen, then the UTC offset (255) that
        // setView reads as the seventh entry.
        getNetData(66,71,255);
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
        int curYear = calendar.get(Calendar.YEAR);
        // The year wheel covers 2010 to 2036, so an item index is the year minus 2010: 2024 is
        // index 14. Month and day indices are the value minus one, while hour, minute and second
        // indices equal the value.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(curYear-2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);//设置setCyclic属性，可以上下循环连续展开

        int curMonth = calendar.get(Calendar.MONTH)+1;
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        mvMonth.setCurrentItem(curMonth-1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);

        int curDay = calendar.get(Calendar.DATE);
        // The day wheel starts with 31 days; updateStatus shortens it to the chosen month once any
        // wheel scrolls.
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(curDay - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);



        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        mvHour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
        mvHour.setCurrentItem(curHour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);

        int curMinute = calendar.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMinute.setCurrentItem(curMinute);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);


        int curSecond = calendar.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 0, 59));
        mvMiao.setCurrentItem(curSecond);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);




        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCannecl = contentView.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
        System.out.println("--------------------curYear="+curYear+" curMonth="+curMonth+
                " curDay="+curDay+" curHour="+curHour+" curMinute="+curMinute+" curSecond="+curSecond);
    }



    /**
     * Resizes the day wheel to the length of the month on the month wheel, using the Gregorian
     * leap rule (divisible by 4 but not by 100, or divisible by 400): 2024 and 2000 give February
     * 29 days, while 2023 and 1900 give 28. When the current day index lies past the new last day,
     * the wheel is scrolled before the shorter adapter is set. For example, day 31 (index 30) in
     * April is past index 29.
     */
    public void updateStatus() {
        int wheelYear = mvYear.getCurrentItem()+2010;
        int wheelMonth = mvMonth.getCurrentItem()+ 1;
        if (wheelMonth == 1 || wheelMonth == 3 || wheelMonth == 5 || wheelMonth == 7 || wheelMonth == 8 || wheelMonth == 10 || wheelMonth == 12) {
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        } else if (wheelMonth == 2) {
            if ((wheelYear % 4 == 0 && wheelYear % 100 != 0)
                    || (wheelYear % 400 == 0))
            {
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
     * Shared by all three popups, so however a popup closes, backgroundAlpha goes back to 1f after
     * the 0.5f or 0.6f it was given when that popup opened.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };


    private void initEt() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setOnClickListener(onClickListener);
        etDenfenceTime = (EditText) findViewById(R.id.et_denfence_time);
        etAlarmTime = (EditText) findViewById(R.id.et_alarm_time);
        etAlarmOutTime = (EditText) findViewById(R.id.et_alarm_out_time);
        etRelayTime = (EditText) findViewById(R.id.et_relay);
        etAble = (EditText) findViewById(R.id.et_able);
    }

    /**
     * All six picker wheels share this listener, so scrolling year or month re-derives the day
     * range both when the scroll starts and when it ends.
     */
    private OnWheelScrollListener scrolledListener=new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            updateStatus();
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            updateStatus();
        }
    };

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==btnBack){
                finish();
            }else if(view==tvTime){
                popTime.showAtLocation(rootView, Gravity.BOTTOM,0,0);
                // Snapshot taken after showing, read back by the cancel branch below.
                timeShown = new int[]{mvYear.getCurrentItem(), mvMonth.getCurrentItem(), mvDay.getCurrentItem(), mvHour.getCurrentItem(), mvMinute.getCurrentItem(), mvMiao.getCurrentItem()};
                backgroundAlpha(0.5f);
            }else if(view==btnSure){
                // Year index plus 10 equals the year minus 2000, since index 0 is 2010: 2024
                // (index 14) is passed as 24. Month and day go back to 1-based values, and hour,
                // minute and second are passed as they are. Only the label changes here; the time
                // reaches datas when the settings button is pressed.
                String time = Utils.convertDeviceTime(mvYear.getCurrentItem()+10,mvMonth.getCurrentItem()+1,
                        mvDay.getCurrentItem()+1,mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(),mvMiao.getCurrentItem());
                tvTime.setText(time);
                popTime.dismiss();
            }else if(view==btnCannecl){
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
            }else if(view==btnSetting){
                // Nothing is sent before setView has a datas list. Entries 0 to 6 are taken to be
                // present, in the same order setView reads them.
                if(datas==null)return;
                datas.get(0).setParaValue(etDenfenceTime.getText().toString());
                datas.get(1).setParaValue(etAlarmTime.getText().toString());
                datas.get(2).setParaValue(etAlarmOutTime.getText().toString());
                datas.get(3).setParaValue(etRelayTime.getText().toString());
                datas.get(4).setParaValue(etAble.getText().toString());
                String timeSet = Utils.convertDeviceTime(mvYear.getCurrentItem() + 10, mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1, mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(), mvMiao.getCurrentItem());
                // The weekday is appended as ",0" plus week, giving ",01" to ",07" for a picked
                // day; this is the suffix setView splits off at the comma.
                timeSet+=",0"+week;
                datas.get(5).setParaValue(timeSet);
                MultiGet aDataUtc = datas.get(6);
                // The zone comes from the wheel, not from the btnUTC label. The "UTC" prefix is
                // stripped and "+" is written as "*", the reverse of what setView does. A zone of
                // UTC+08:00 would go out as *08:00, and UTC-05:00 as -05:00.
                String str=DateZoneAdapter.zones[mWv.getCurrentItem()].replace("UTC","");
                if (str.contains("+")){
                    str=str.replace("+","*");
                }
                aDataUtc.setParaValue(str);

                // setDatas is called only after all seven entries are updated.
                setDatas();

            }else if (view==btnWeekSure){
                popWeekSelect.dismiss();
                // Converts the wheel index to the 1-based weekday that btnSetting appends.
                week =mvWeek.getCurrentItem()+1;
                btnWeek.setText(sts[mvWeek.getCurrentItem()]);
            }else if (view==btnWeekCannecl){
                popWeekSelect.dismiss();
            }else if (view==btnWeek){
                popWeekSelect.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.6f);
            }else if (view==btnUTCSure){
                popUTCSelect.dismiss();
                // This changes only the label; btnSetting reads mWv again for the value it sends.
                btnUTC.setText(utcs[mWv.getCurrentItem()]);
            }else if (view==btnUTCCannecl){
                popUTCSelect.dismiss();
                // Puts the wheel back to the index saved when the popup opened, so a cancelled
                // scroll is not sent.
                mWv.setCurrentItem(utcShown);
            }else if (view==btnUTC){
                popUTCSelect.showAtLocation(rootView, Gravity.CENTER,0,0);
                utcShown = mWv.getCurrentItem();
                backgroundAlpha(0.6f);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void netSuccess(String result, int action) {
        super.netSuccess(result, action);
        // After a response with action 1, the parameters are requested again so the fields reload.
        if(action==1){
            getNetData();
        }
    }

    @Override
    public void netFail(String result, int action) {
        super.netFail(result, action);
        // A failure also hides the empty view, as a successful load does in setView.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if(datas!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // Entries are read by fixed position: 0 to 4 are the five numeric fields, 5 is the clock
        // and 6 is the zone, matching the order btnSetting writes them.
        MultiGet aData = datas.get(0);
        etDenfenceTime.setText(aData.getParaValue());
        // Puts the cursor after the loaded text.
        etDenfenceTime.setSelection(etDenfenceTime.getText().length());
        aData = datas.get(1);
        etAlarmTime.setText(aData.getParaValue());
        etAlarmTime.setSelection(etAlarmTime.getText().length());
        aData = datas.get(2);
        etAlarmOutTime.setText(aData.getParaValue());
        etAlarmOutTime.setSelection(etAlarmOutTime.getText().length());
        aData = datas.get(3);
        etRelayTime.setText(aData.getParaValue());
        etRelayTime.setSelection(etRelayTime.getText().length());
        aData = datas.get(4);
        etAble.setText(aData.getParaValue());
        etAble.setSelection(etAble.getText().length());
        aData = datas.get(5);
        // Entry 5 is parsed as "date time,weekday", with the date split on "-" and the time on
        // ":". For example, "2023-05-17 14:30:05,03" sets the wheels to indices 13, 4, 16, 14, 30
        // and 5, and sets week to 3 with the label sts[2]. Only the part before the comma is shown
        // in tvTime.
        String[] s = aData.getParaValue().split(",");
        tvTime.setText(s[0]);
        String[] split = s[0].split(" ");
        String[] split1 = split[0].split("-");
        String[] split2 = split[1].split(":");
        mvYear.setCurrentItem(Integer.valueOf(split1[0])-2010);
        mvMonth.setCurrentItem(Integer.valueOf(split1[1])-1);
        mvDay.setCurrentItem(Integer.valueOf(split1[2])-1);
        mvHour.setCurrentItem(Integer.valueOf(split2[0]));
        mvMinute.setCurrentItem(Integer.valueOf(split2[1]));
        mvMiao.setCurrentItem(Integer.valueOf(split2[2]));
        mvWeek.setCurrentItem(Integer.valueOf(s[1])-1);
        week=Integer.valueOf(s[1]);
        // A non-zero weekday from the device is shown, but the button is disabled so it cannot be
        // changed. A weekday of 0 hides the row, and week stays 0, so btnSetting then sends ",00".
        if (week != 0){
            btnWeek.setText(sts[Integer.valueOf(s[1])-1]);
            btnWeek.setEnabled(false);
        }else {
            vWeek.setVisibility(View.GONE);
        }
        MultiGet aDataUtc = datas.get(6);
        // The device writes "+" as "*"; it is turned back into "+" so the value matches the
        // entries in DateZoneAdapter.zones.
        if (aDataUtc.getParaValue().contains("*")){
            utc ="UTC"+aDataUtc.getParaValue().replace("*","+");
        }else {
            utc ="UTC"+aDataUtc.getParaValue();
        }
        String[] str=DateZoneAdapter.zones;
        // If no entry matches, the wheel and label keep their previous values.
        for (int i = 0; i < str.length; i++) {
            if (str[i].equals(utc)){
                mWv.setCurrentItem(i);
                // The label comes from utcs while the match used DateZoneAdapter.zones, so both
                // arrays must stay aligned index for index.
                btnUTC.setText(utcs[i]);
            }
        }

    }
}
