/*
 * Screen that reads a device's time settings and writes them back. onCreate builds the week, UTC
 * and date-time pickers and the input fields, then getNetData asks for parameter sub-types 66 to
 * 71. handleData walks the reply's sub-packets, and viewSet fills each field, including the
 * seven-byte clock. The fields year through sec, and week, are shared state: a device reply or the
 * time picker's confirm button fills them, and the settings button packs them with the five input
 * fields into one write. Reply handling also closes the loading popup and reports a write result
 * as a toast.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * Uses device, mainView, loadPop, tvTitle, btnBack and the getByte, putData and subBytes helpers
 * from PcBaseActivity. Both the read and the write pass 4, the same value handleData checks at
 * data[14].
 */
public class PcTimeActivity extends PcBaseActivity {

    private View rootView;
    private View vSound;
    private TextView tvTime, btnWeek;
    private PopupWindow popTime, popWeekSelect;
    private WheelView mvYear, mvMonth, mvDay, mvHour, mvMinute, mvMiao, mvWeek, mWv;
    private View btnSure, btnCannecl, btnWeekSure, btnWeekCannecl, btnSetting;
    private EditText etDenfenceTime, etAlarmTime, etAlarmOutTime, etRelayTime, etAble;
    /**
     * Weekday sent with the clock, 1-based, so 1 maps to weekNames[0]. It is set from the device
     * reply or from the week picker.
     */
    private int week = 1;
    private String utc;
    private String[] weekNames;// 星期
    private TextView btnUTC;
    private View btnUTCSure;
    private View btnUTCCannecl;
    private PopupWindow popUTCSelect;
    /**
     * Labels for the UTC wheel; on confirm, the wheel's current item indexes straight into this
     * array.
     */
    private String[] utcs = new String[]{"UTC-12:00", "UTC-12:00", "UTC-11:00", "UTC-10:00", "UTC-09:30", "UTC-09:00", "UTC-08:00", "UTC-07:00", "UTC-06:00", "UTC-05:00", "UTC-04:00", "UTC-03:30", "UTC-03:00", "UTC-02:00", "UTC-01:00", "UTC-00:00", "UTC+01:00", "UTC+02:00", "UTC+03:00", "UTC+03:30", "UTC+04:00", "UTC+05:00", "UTC+05:30", "UTC+05:45", "UTC+06:00", "UTC+06:30", "UTC+07:00", "UTC+08:00", "UTC+08:30", "UTC+08:45", "UTC+09:00", "UTC+09:30", "UTC+10:00", "UTC+10:30", "UTC+11:00"
            , "UTC+12:00", "UTC+12:45", "UTC+13:00", "UTC+14:00"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_time_manger);
        rootView = this.findViewById(R.id.root_view);
        // Indexed by weekday minus one in viewSet, and by the week wheel's item in the click
        // handler.
        weekNames = getResources().getStringArray(R.array.xing_qi);//星期

        vSound = findViewById(R.id.v_sound);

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
        rootView = this.findViewById(R.id.root_view);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        mEmptyView2 = (MyEmptyView2) this.findViewById(R.id.empty_view2);
        //初始化输入框
        initEt();
        initPop();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Sub-type bytes 66 to 71 are the cases viewSet handles, and the same values as the types
        // 0x42 to 0x47 that the settings button writes.
        getByte(device, 4, "8012", (byte) 7, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        // Ends whichever refresh indicator mainView is, so a pull-to-refresh stops once a reply is
        // handled.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).refreshComplete();
        }
        if (mainView != null && mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
        }
        // Closes the loading popup the settings button shows, for read and write replies alike.
        loadPop.dismiss();
        byte controller = data[0];
        if (controller == (byte) 0x8E) {
            byte en = data[1];
            // A read reply needs zero at data[1], 0x12 at data[2] and 4 at data[14]. Other frames
            // with controller 0x8E go to the write-result branch or are ignored.
            if (en == 0 && data[2] == 0x12 && data[14] == 4) {
                byte[] b2 = subBytes(data, 5, 6);
                byte b1 = data[14];//用户数据区参数类型
                byte dataType = data[15];//用户数据区参数子类型
                byte size = data[16];//用户数据区参数子包个数
                // Sub-packets start after the header bytes at 14 to 16. Each one is a type byte, a
                // length byte, then that many content bytes, so the next starts at offset + length
                // + 2. A type 66 packet of length 1 at offset 17 has its content at 19, and the
                // next packet starts at 20.
                int offset = 17;
                if (dataType == 0) {
                    for (int i = 0; i < size; i++) {
                        byte childType = data[offset];//用户数据区参数子包内容类型
                        byte childLength = data[offset + 1];//用户数据区参数子包内容长度
                        byte[] child = subBytes(data, offset + 2, childLength);
                        offset = offset + childLength + 2;
                        // Offset has already advanced, so a sub-packet that throws in viewSet is
                        // skipped and the loop carries on with the next one.
                        try {
                            viewSet(childType, childLength, child);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (data[1] == 0x7f && data[14] == 4) {//设置结果返回
                byte otherType = data[17];//其他子类型：0 设置成功；其他 设置失败
                if (otherType == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }
    }

    /**
     * 绑定数据
     */
    private void viewSet(byte dataType, byte length, byte[] data) throws Exception {
        String message = new String(data, "UTF-8");
        // Each case checks length first, so an empty sub-packet leaves its field as it was. Case
        // 71 needs exactly seven bytes and ignores any other length.
        switch (dataType) {
            case 66://系统布防时间
                if (length > 0) {
                    // The byte is masked so that values 128–255 show as unsigned. Cases 68 and 70
                    // print the signed byte instead, so those fields show negatives above 127.
                    int value = data[0] & 0xFF;
                    etDenfenceTime.setText(value + "");
                    // Moves the cursor to the end of the new text, as every case below does.
                    etDenfenceTime.setSelection(etDenfenceTime.getText().length());
                }
                break;
            case 67://alarmWaitTime
                if (length > 0) {
                    int value = data[0] & 0xFF;
                    etAlarmTime.setText(value + "");
                    etAlarmTime.setSelection(etAlarmTime.getText().length());
                }
                break;
            case 68:
                if (length > 0) {
                    etAlarmOutTime.setText(data[0] + "");
                    etAlarmOutTime.setSelection(etAlarmOutTime.getText().length());
                }
                break;
            case 69://继电器拉闸时间
                if (length > 0) {
                    etRelayTime.setText((data[0] & 0xFF) + "");
                    etRelayTime.setSelection(etRelayTime.getText().length());
                }
                break;
            case 70://喇叭/音源输出设置
                if (length > 0) {
                    etAble.setText(data[0] + "");
                    etAble.setSelection(etAble.getText().length());
                }
                break;
            case 71:
                if (length == 7) {
                    // The weekday is 1-based, while weekNames and mvWeek are 0-based. A device value of
                    // 0 or a value above the array length throws here, and the enclosing catch in
                    // handleData then skips the whole time subpacket.
                    week = data[6];
                    btnWeek.setText(weekNames[data[6] - 1]);
                    mvWeek.setCurrentItem(data[6] - 1);
                    // The clock is kept as the raw bytes the device sent, so pressing the settings
                    // button without opening the time picker writes this same time back.
                    year = data[0];
                    month = data[1];
                    day = data[2];
                    hour = data[3];
                    min = data[4];
                    sec = data[5];
                    // The hex text is built from the first six bytes only, leaving out the
                    // weekday.
                    String hex= ByteUitls.bytes2hex01(subBytes(data, 0, data.length-1));
                    SystemLog.out("-----------------ss="+hex);
                    String dateTime = "";
                    // Hex pairs are read as decimal digits: the first pair gets a 20 prefix as the
                    // year, then the pairs are joined with '-', ' ' and ':'. Pairs
                    // 24,05,09,13,07,30 give 2024-05-09 13:07:30, which matches the digit-as-hex
                    // bytes the confirm button produces.
                    for (int i = 0; i < hex.length()-1; i+=2) {
                        if(i==0){
                            dateTime = "20"+hex.substring(i,i+2);
                        }else if(i==2||i==4){
                            dateTime = dateTime+"-"+hex.substring(i,i+2);
                        }else if(i==6){
                            dateTime = dateTime+" "+hex.substring(i,i+2);
                        }else if(i==8||i==10){
                            dateTime = dateTime+":"+hex.substring(i,i+2);
                        }
                    }
                    tvTime.setText(dateTime);
                }
                break;
        }
    }

    private void initPop() {
        // Wheels start at the phone's current date and time. The year to sec fields stay as they
        // are until the confirm button copies the wheels into them.
        popTime = PopWindowInstance.createTimeWindow(this);
        View vItem = popTime.getContentView();
        mvYear = (WheelView) vItem.findViewById(R.id.date_year);
        mvMonth = (WheelView) vItem.findViewById(R.id.date_month);
        mvDay = (WheelView) vItem.findViewById(R.id.date_day);
        mvHour = (WheelView) vItem.findViewById(R.id.date_hour);
        mvMinute = (WheelView) vItem.findViewById(R.id.date_minute);
        mvMiao = (WheelView) vItem.findViewById(R.id.date_miao);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Year wheel covers 2010 to 2036, so the item index is year - 2010. The confirm button
        // adds 10 to the index to get the two-digit year.
        mvYear.setViewAdapter(new DateNumericAdapter(this, 2010, 2036));
        mvYear.setCurrentItem(year - 2010);
        mvYear.addScrollingListener(scrolledListener);
        mvYear.setCyclic(true);

        int month = calendar.get(Calendar.MONTH);
        mvMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12));
        // Calendar.MONTH is already zero-based, which equals the index on the 1-to-12 wheel: May
        // is 4 and shows as 5.
        mvMonth.setCurrentItem(month + 1 - 1);
        mvMonth.addScrollingListener(scrolledListener);
        mvMonth.setCyclic(true);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mvDay.setViewAdapter(new DateNumericAdapter(this, 1, 31));
        mvDay.setCurrentItem(day - 1);
        mvDay.addScrollingListener(scrolledListener);
        mvDay.setCyclic(true);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour, minute and second wheels start at 0, so their index equals the value.
        mvHour.setViewAdapter(new DateNumericAdapter(this, 00, 23));
        mvHour.setCurrentItem(hour);
        mvHour.addScrollingListener(scrolledListener);
        mvHour.setCyclic(true);

        int minute = calendar.get(Calendar.MINUTE);
        mvMinute.setViewAdapter(new DateNumericAdapter(this, 00, 59));
        mvMinute.setCurrentItem(minute);
        mvMinute.addScrollingListener(scrolledListener);
        mvMinute.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);
        int miao = calendar.get(Calendar.SECOND);
        mvMiao.setViewAdapter(new DateNumericAdapter(this, 00, 59));
        mvMiao.setCurrentItem(miao);
        mvMiao.addScrollingListener(scrolledListener);
        mvMiao.setCyclic(true);
        popTime.setOnDismissListener(onDismissListener);

        btnSure = vItem.findViewById(R.id.btn_sure);
        btnCannecl = vItem.findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
    }

    /**
     * Rebuilds the day wheel so its range fits the chosen month and year.
     */
    public void updateStatus() {
        int year_num = mvYear.getCurrentItem() + 2010;
        // 判断大小月及是否闰年,用来确定"日"的数据
        int maxDate = 31;
        int month_num = mvMonth.getCurrentItem() + 1;
        if (month_num == 1 || month_num == 3 || month_num == 5 || month_num == 7
                || month_num == 8 || month_num == 10 || month_num == 12) {
            maxDate = 31;
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, maxDate));
        } else if (month_num == 2) {
            // Years divisible by 100 are leap years only when divisible by 400; other years are
            // leap years when divisible by 4. So 2024 gives 29 February days and 2023 gives 28.
            if (year_num % 100 == 0) {
                if (year_num % 400 == 0)
                    maxDate = 29;
                else
                    maxDate = 28;
            } else {
                if (year_num % 4 == 0)
                    maxDate = 29;
                else
                    maxDate = 28;
            }
            // A day index past the new month's last day triggers a scroll of the wheel before the
            // shorter adapter is installed. For example, day 31 with April selected, where maxDate
            // is 30. The 31-day branch never needs this.
            if (mvDay.getCurrentItem() > maxDate - 1) {
                mvDay.scroll(30, 2000);
            }
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, maxDate));
        } else {
            maxDate = 30;
            if (mvDay.getCurrentItem() > maxDate - 1) {
                mvDay.scroll(30, 2000);
            }
            mvDay.setViewAdapter(new DateNumericAdapter(this, 1, maxDate));

        }
    }

    /**
     * 初始化输入框
     */
    private void initEt() {
        // Tapping the time text opens the date-time popup.
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setOnClickListener(onClickListener);
        etDenfenceTime = (EditText) findViewById(R.id.et_denfence_time);
        etAlarmTime = (EditText) findViewById(R.id.et_alarm_time);
        etAlarmOutTime = (EditText) findViewById(R.id.et_alarm_out_time);
        etRelayTime = (EditText) findViewById(R.id.et_relay);
        etAble = (EditText) findViewById(R.id.et_able);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Shared by all three popups. Opening one dims the window to 0.5 or 0.6, and any dismissal
     * restores full opacity.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    };

    /**
     * Any wheel in the time popup, day and hour included, re-runs updateStatus at the start and
     * end of a scroll, so the day range follows the month and year.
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
    /**
     * 年
     */
    private byte year = 0x00;
    /**
     * 月
     */
    private byte month = 0x00;
    /**
     * 日
     */
    private byte day = 0x00;
    /**
     * 小时
     */
    private byte hour;
    /**
     * 分
     */
    private byte min;
    /**
     * 秒
     */
    private byte sec;
    /**
     * A single handler serves every button; it tells views apart by identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvTime) {
                // The wheels keep their last positions, the phone time or the last confirmed
                // choice, not the time read from the device.
                popTime.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
            } else if (v == btnSure) {
                // Year wheel index plus 10 gives the two-digit year; 2024 is index 14. Months and
                // days add 1 because their wheels start at 1.
                String time = Utils.convertDeviceTime(
                        mvYear.getCurrentItem() + 10,
                        mvMonth.getCurrentItem() + 1,
                        mvDay.getCurrentItem() + 1,
                        mvHour.getCurrentItem(),
                        mvMinute.getCurrentItem(),
                        mvMiao.getCurrentItem());
                // Each decimal value is parsed as hex, so its two digits become two nibbles:
                // minute 45 becomes 0x45 (69) and 59 becomes 0x59 (89), so every value here fits a
                // signed byte. This is the form that viewSet turns back into text.
                year  = Byte.parseByte((mvYear.getCurrentItem() + 10) + "", 16);
                month = Byte.parseByte((mvMonth.getCurrentItem() + 1) + "", 16);
                day   = Byte.parseByte((mvDay.getCurrentItem() + 1) + "", 16);
                hour  = Byte.parseByte((mvHour.getCurrentItem() )+ "", 16);
                min   = Byte.parseByte((mvMinute.getCurrentItem()) + "", 16);
                sec   = Byte.parseByte((mvMiao.getCurrentItem()) + "", 16);
                SystemLog.out("----------year="+year+" month="+month+" day="+day+" hour="+hour+" min="+min+" sec="+sec);
                tvTime.setText(time);
                popTime.dismiss();
            } else if (v == btnCannecl) {
                // Cancelling leaves year through sec and the time text as they were.
                popTime.dismiss();
            } else if (v == btnSetting) {
                // Seven clock bytes in the order viewSet reads them: year, month, day, hour,
                // minute, second, then the 1-based weekday.
                byte[] data = new byte[7];
                data[6] = (byte) week;
                SystemLog.out("-----------year="+year);
                data[0] = year;
                data[1] = month;
                data[2] = day;
                data[3] = hour;
                data[4] = min;
                data[5] = sec;
                // A field that does not hold an integer stops the save. The cast keeps only the
                // low 8 bits, so 300 is sent as 44.
                byte[] defenceTime, alarmTime, buffTime, delay, gongfang;
                try {
                    defenceTime = new byte[]{ (byte)Integer.valueOf(etDenfenceTime.getText().toString()).intValue()};
                    alarmTime = new byte[]{ (byte)Integer.valueOf(etAlarmTime.getText().toString()).intValue()};
                    // Byte.valueOf accepts only -128..127, so 128 and above stops the save too. The
                    // other fields wrap silently instead.
                    buffTime = new byte[]{ Byte.valueOf(etAlarmOutTime.getText().toString(), 10)};
                    delay = new byte[]{ (byte)Integer.valueOf(etRelayTime.getText().toString()).intValue() };
                    gongfang = new byte[]{ Byte.valueOf(etAble.getText().toString(), 10)};
                } catch (NumberFormatException e) {
                    return;
                }
                // Rows pair with types by position, and 0x42 to 0x47 are the sub-types 66 to 71
                // that getNetData reads, so the write mirrors the read.
                byte[][] value = {defenceTime, alarmTime, buffTime, delay, gongfang, data};
                byte[] types = {(byte) 0x42, (byte) 0x43, (byte) 0x44, (byte) 0x45, (byte) 0x46, (byte) 0x47};
                // The loading popup stays up until handleData receives a reply and dismisses it.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putData("8011",(byte)4, value, types, device);
            } else if (v == btnWeekSure) {
                popWeekSelect.dismiss();
                // Stored 1-based to match the device value viewSet decodes, while the label uses
                // the zero-based index directly.
                int which = mvWeek.getCurrentItem() + 1;
                week = which;
                btnWeek.setText(weekNames[mvWeek.getCurrentItem()]);
            } else if (v == btnWeekCannecl) {
                popWeekSelect.dismiss();
            } else if (v == btnWeek) {
                // Opens the week popup centred, with the window dimmed to 0.6 until
                // onDismissListener restores it.
                popWeekSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnUTCSure) {
                popUTCSelect.dismiss();
                btnUTC.setText(utcs[mWv.getCurrentItem()]);
            } else if (v == btnUTCCannecl) {
                popUTCSelect.dismiss();
            } else if (v == btnUTC) {
                popUTCSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }
        }
    };
}
