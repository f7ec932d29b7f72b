/*
 * Shows and edits two device parameters: an on/off switch and an eight-digit number. The number is
 * displayed in a text view and split across eight cyclic wheels, one digit per wheel. Data is
 * requested at the end of initView, and setView fills the switch and wheels from datas entries 0
 * and 1. Scrolling any wheel only rebuilds the displayed number. Pressing save writes the wheel
 * digits into entry 1 and calls setDatas, while the switch toggles entry 0 in place.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

public class UnLinkAlarmSettingW1bActivity extends BaseAlarmHostSettingActivity {

    private WheelView wvOne, wvTwo, wvThree, wvFour, wvFive, wvSix, wvSeven, wvEight;
    private ImageView btnSwitch;
    private TextView tvNo;
    private View btnSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlink_alarm_w1b);
        initView();
    }

    private void initView() {
        btnSwitch = (ImageView) findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);
        tvNo = (TextView) findViewById(R.id.tv_alarm_no);
        wvOne = (WheelView) findViewById(R.id.wv_one);
        // Every wheel gets an adapter built with bounds 0 and 3 and wraps around. Each wheel's
        // current index is used directly as its digit, both when setting and when reading back.
        wvOne.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvOne.addScrollingListener(scrolledListener);
        wvOne.setCyclic(true);

        wvTwo = (WheelView) findViewById(R.id.wv_two);
        wvTwo.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvTwo.addScrollingListener(scrolledListener);
        wvTwo.setCyclic(true);
        wvThree = (WheelView) findViewById(R.id.wv_three);
        wvThree.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvThree.addScrollingListener(scrolledListener);
        wvThree.setCyclic(true);
        wvFour = (WheelView) findViewById(R.id.wv_four);
        wvFour.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvFour.addScrollingListener(scrolledListener);
        wvFour.setCyclic(true);
        wvFive = (WheelView) findViewById(R.id.wv_five);
        wvFive.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvFive.addScrollingListener(scrolledListener);
        wvFive.setCyclic(true);
        wvSix = (WheelView) findViewById(R.id.wv_six);
        wvSix.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvSix.addScrollingListener(scrolledListener);
        wvSix.setCyclic(true);
        wvSeven = (WheelView) findViewById(R.id.wv_seven);
        wvSeven.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvSeven.addScrollingListener(scrolledListener);
        wvSeven.setCyclic(true);

        wvEight = (WheelView) findViewById(R.id.wv_eight);
        wvEight.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSettingW1bActivity.this, 0, 3));
        wvEight.addScrollingListener(scrolledListener);
        wvEight.setCyclic(true);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // The fetch starts only after all wheels and views exist, because setView writes to them
        // when the data arrives.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(72, 73);
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.wu_xian_jing_hao));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if (datas != null)
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        // The switch shows "off" only for the exact value "0". Any other value shows "on".
        if (datas.get(0).getParaValue().equals("0"))
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        else
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        MultiGet mp = datas.get(1);
        tvNo.setText(mp.getParaValue());
        // The value must have at least eight characters, all digits, or substring or
        // Integer.valueOf throws. For example, "20131002" puts the wheels at 2, 0, 1, 3, 1, 0, 0,
        // 2.
        String str = mp.getParaValue();
        // each of the eight digits drives one wheel
        Integer wheelOne = Integer.valueOf(str.substring(0, 1));
        wvOne.setCurrentItem(wheelOne);
        Integer wheelTwo = Integer.valueOf(str.substring(1, 2));
        wvTwo.setCurrentItem(wheelTwo);
        Integer wheelThree = Integer.valueOf(str.substring(2, 3));
        wvThree.setCurrentItem(wheelThree);
        Integer wheelFour = Integer.valueOf(str.substring(3, 4));
        wvFour.setCurrentItem(wheelFour);
        Integer wheelFive = Integer.valueOf(str.substring(4, 5));
        wvFive.setCurrentItem(wheelFive);
        Integer wheelSix = Integer.valueOf(str.substring(5, 6));
        wvSix.setCurrentItem(wheelSix);
        Integer wheelSeven = Integer.valueOf(str.substring(6, 7));
        wvSeven.setCurrentItem(wheelSeven);
        Integer wheelEight = Integer.valueOf(str.substring(7, 8));
        wvEight.setCurrentItem(wheelEight);
    }

    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Rebuilds the number from all eight wheels whenever any one stops, so the text view
            // matches the wheels. datas is not changed until save is pressed.
            String noStr = "" + wvOne.getCurrentItem() + wvTwo.getCurrentItem() + wvThree.getCurrentItem() + wvFour.getCurrentItem() + wvFive.getCurrentItem() + wvSix.getCurrentItem() + wvSeven.getCurrentItem() + wvEight.getCurrentItem();
            tvNo.setText(noStr);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack)
                finish();
            else if (v == btnSwitch) {

                // Toggling flips entry 0 between "0" and "1" in memory only. It reaches the device
                // with the next save.
                if (datas.get(0).getParaValue().equals("0")) {
                    datas.get(0).setParaValue("1");
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                } else {
                    datas.get(0).setParaValue("0");
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                }
            } else if (v == btnSetting) {
                if (datas == null)
                    return;
                // The same eight-wheel concatenation as the scroll listener. For example, wheels
                // at 1,0,0,2,3,0,0,1 give "10023001", which is stored in entry 1 before sending.
                String str = "" + wvOne.getCurrentItem() + wvTwo.getCurrentItem() + wvThree.getCurrentItem() + wvFour.getCurrentItem() + wvFive.getCurrentItem() + wvSix.getCurrentItem() + wvSeven.getCurrentItem() + wvEight.getCurrentItem();
                datas.get(1).setParaValue(str);
                setDatas();
            }
        }
    };
}
