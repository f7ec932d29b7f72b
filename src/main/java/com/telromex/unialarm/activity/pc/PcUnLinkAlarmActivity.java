/*
 * Shows and edits a device's wireless siren settings: an on/off switch and an eight-digit ID
 * picked on eight cyclic wheels. onCreate binds the views and calls getNetData, which requests
 * parameters 0x48 and 0x49. handleData walks the reply records and hands each one to viewSet,
 * which sets the switch image, the swith flag, the wheels and the ID text. Taps on the switch only
 * change swith locally. The setting button packs swith and the eight wheel positions into two
 * parameters and sends them, and the reply that follows is reported by a toast.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

/**
 * 防区  无线警号
 */
public class PcUnLinkAlarmActivity extends PcBaseActivity {

    private ImageView btnSwitch;
    private TextView tvNo;//无线警号ID
    private View btnSetting;//设置无线警号

    /**
     * Eight wheels, one per ID digit. wvOne holds the first digit and wvEight the last, matching
     * the high then low nibble of each of the four ID bytes.
     */
    private WheelView wvOne;
    private WheelView wvTwo;
    private WheelView wvThree;
    private WheelView wvFour;
    private WheelView wvFive;
    private WheelView wvSix;
    private WheelView wvSeven;
    private WheelView wvEight;

    /**
     * Mirrors the switch image. It is set from device replies in viewSet and toggled by taps, and
     * it is read only when the setting button sends.
     */
    private boolean swith;//无线警号开关状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_unlink_alarm);
        rootView = findViewById(R.id.root_view);
        btnSwitch = (ImageView) findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);
        tvNo = (TextView) findViewById(R.id.tv_alarm_no);

        wvOne = (WheelView) findViewById(R.id.wv_one);
        // Every wheel gets the same adapter and scroll listener, and each is cyclic, so scrolling
        // past the last item wraps to the first.
        wvOne.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvOne.addScrollingListener(scrolledListener);
        wvOne.setCyclic(true);

        wvTwo = (WheelView) findViewById(R.id.wv_two);
        wvTwo.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvTwo.addScrollingListener(scrolledListener);
        wvTwo.setCyclic(true);

        wvThree = (WheelView) findViewById(R.id.wv_three);
        wvThree.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvThree.addScrollingListener(scrolledListener);
        wvThree.setCyclic(true);

        wvFour = (WheelView) findViewById(R.id.wv_four);
        wvFour.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvFour.addScrollingListener(scrolledListener);
        wvFour.setCyclic(true);

        wvFive = (WheelView) findViewById(R.id.wv_five);
        wvFive.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvFive.addScrollingListener(scrolledListener);
        wvFive.setCyclic(true);

        wvSix = (WheelView) findViewById(R.id.wv_six);
        wvSix.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvSix.addScrollingListener(scrolledListener);
        wvSix.setCyclic(true);

        wvSeven = (WheelView) findViewById(R.id.wv_seven);
        wvSeven.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvSeven.addScrollingListener(scrolledListener);
        wvSeven.setCyclic(true);

        wvEight = (WheelView) findViewById(R.id.wv_eight);
        wvEight.setViewAdapter(new DateNumericAdapter(this, 0, 3));
        wvEight.addScrollingListener(scrolledListener);
        wvEight.setCyclic(true);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // Data is fetched only after every view is bound, because handleData writes into the
        // wheels and text views.
        getNetData();
    }

    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The empty strings make the expression string concatenation from the first term, so
            // items 1, 2, 0, 3, 0, 0, 1, 2 give the text "12030012" rather than a sum.
            String no = wvOne.getCurrentItem() + "" + wvTwo.getCurrentItem() + ""
                    + wvThree.getCurrentItem() + "" + wvFour.getCurrentItem() + ""
                    + wvFive.getCurrentItem() + "" + wvSix.getCurrentItem() + ""
                    + wvSeven.getCurrentItem() + "" + wvEight.getCurrentItem();
            tvNo.setText(no);
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        // Asks for the same two order codes that viewSet handles. The 6 passed here is the value
        // handleData expects at data[14] in both reply shapes.
        getByte(device, 6, "8012", (byte) 3, (byte) 0x48, (byte) 0x49);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        // Both kinds of refresh widget are stopped on every reply, whatever its content.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).refreshComplete();
        }
        if (mainView != null && mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
        }
        // The popup shown by the setting button is dismissed on every reply, read replies
        // included.
        loadPop.dismiss();
        // Frames of 16 bytes or fewer, or not starting with -114, are ignored. The first branch
        // parses a parameter reply. The second, with data[1] equal to 127, reports the result of a
        // write through the status byte at data[17].
        if (data != null && data.length > 16 && data[0] == -114) {
            if (data[1] == 0 && data[2] == 18 && data[14] == 6) {
                subBytes(data, 5, 6);
                // A nonzero data[15] skips parsing and leaves the views as they were. data[16] is
                // the number of records that follow.
                byte errOber = data[15];
                byte msgNum = data[16];
                int index = 17;
                byte order = 0;
                byte paramLen = 0;
                byte[] paramValues;
                if (errOber == 0) {
                    // Records start at byte 17, each laid out as order, length, then that many
                    // value bytes. For example, 48 01 01 49 04 12 34 56 78 gives the switch record
                    // with value 1 at index 17, then the ID record at index 20 with four bytes.
                    for (int i = 0; i < msgNum; i++) {
                        // Stops instead of reading past the frame when the two header bytes or the
                        // payload would run off the end, or when the length byte is negative. A
                        // truncated frame therefore yields only its complete records.
                        if (index + 1 >= data.length) {
                            break;
                        }
                        order = data[index];//顺序
                        paramLen = data[index + 1];//param 数据长度
                        if (paramLen < 0 || index + 2 + paramLen > data.length) {
                            break;
                        }
                        paramValues = subBytes(data, index + 2, paramLen);//param实际数据
                        // Errors are caught per record, so an ID record with fewer than four value
                        // bytes throws inside viewSet without stopping the records after it.
                        try {
                            viewSet(order, paramLen, paramValues);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Skips the two header bytes plus the payload to reach the next record.
                        index = index + 2 + paramLen;
                    }
                }
            } else if (data[1] == 127 && data[14] == 6 && data.length > 17) {
                if (data[17] == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }
    }

    /**
     * @param order 顺序
     * @param paramLen:data 数据长度
     */
    private void viewSet(byte order, byte paramLen, byte[] paramValues) throws Exception {
        // Only orders 0x48 and 0x49 change anything; other orders are ignored. paramLen is not
        // used, because the value bytes are read by fixed index.
        switch (order) {
            case 0x48://开关
                // Any nonzero first byte counts as on.
                int unLinked = paramValues[0];
                if (unLinked == 0) {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    swith = false;
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    swith = true;
                }
                break;
            case 0x49://警号ID
                //根据数据setCurrentItem

                byte alarmNo1 = (byte) ((paramValues[0] >> 4) & 0x0F);
                // Each of the four ID bytes holds two digits, high nibble first, so 0x12 gives 1
                // and 2. The & 0x0F after the shift drops the sign bits of negative bytes, so 0x93
                // (stored as -109) yields 9 and 3 rather than -7.
                byte alarmNo2 = (byte) (paramValues[0] & 0x0F);
                byte alarmNo3 = (byte) ((paramValues[1] >> 4) & 0x0F);
                byte alarmNo4 = (byte) (paramValues[1] & 0x0F);
                byte alarmNo5 = (byte) ((paramValues[2] >> 4) & 0x0F);
                byte alarmNo6 = (byte) (paramValues[2] & 0x0F);
                byte alarmNo7 = (byte) ((paramValues[3] >> 4) & 0x0F);
                byte alarmNo8 = (byte) (paramValues[3] & 0x0F);
                wvOne.setCurrentItem(alarmNo1);
                wvTwo.setCurrentItem(alarmNo2);
                wvThree.setCurrentItem(alarmNo3);
                wvFour.setCurrentItem(alarmNo4);
                wvFive.setCurrentItem(alarmNo5);
                wvSix.setCurrentItem(alarmNo6);
                wvSeven.setCurrentItem(alarmNo7);
                wvEight.setCurrentItem(alarmNo8);
                // The empty strings keep the bytes from being summed, so digits 1 to 8 print as
                // "12345678".
                String sNo = alarmNo1 + "" + alarmNo2 + "" + alarmNo3 + "" + alarmNo4 + "" + alarmNo5 + "" + alarmNo6 + "" +
                        alarmNo7 + "" + alarmNo8;
                tvNo.setText(sNo);
                break;
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.wu_xian_jing_hao));
        // The back button shares the click listener, which finishes the activity.
        btnBack.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSwitch) {
                // Only the local flag and image change here. Nothing is sent until the setting
                // button is pressed.
                if (swith) {
                    swith = false;
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                } else {
                    swith = true;
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                }
            } else if (v == btnSetting) {

                // The switch goes out as 1 or 0, matching how viewSet reads it back.
                int sw = swith ? 1 : 0;
                int no1 = wvOne.getCurrentItem();
                int no2 = wvTwo.getCurrentItem();
                int no3 = wvThree.getCurrentItem();
                int no4 = wvFour.getCurrentItem();
                int no5 = wvFive.getCurrentItem();
                int no6 = wvSix.getCurrentItem();
                int no7 = wvSeven.getCurrentItem();
                int no8 = wvEight.getCurrentItem();

                // 开关状态，以及每两位拼成一个十六进制字节的警号ID
                byte[][] paramDevices = {{(byte) sw},
                        {Byte.parseByte(no1 + "" + no2, 16), Byte.parseByte(no3 + "" + no4, 16), Byte.parseByte(no5 + "" + no6, 16), Byte.parseByte(no7 + "" + no8, 16)}};

                // The orders line up with the rows of paramDevices: row 0 goes with 0x48 and row 1
                // with 0x49. For example, wheels 1, 2, 3, 4, 0, 0, 0, 9 give ID bytes 0x12, 0x34,
                // 0x00, 0x09.
                byte[] orders = {0x48, 0x49};
                // The popup stays up until handleData receives the next frame.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putData("8011", (byte) 6, paramDevices, orders, device);
            }
        }
    };

}
