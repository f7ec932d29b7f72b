/*
 * Edits an on/off flag and an eight-digit number, stored as entries 0 and 1 of the datas list that
 * the base class loads. Each digit is chosen on its own cyclic wheel built with
 * DateNumericAdapter(this, 0, 3). Once data arrives, setView sets the switch image and positions
 * each wheel from one character of the stored number. When a scroll finishes, the wheel positions
 * are joined into tvNo. On save they are written to entry 1 and sent with setDatas, while the
 * switch toggles entry 0 between "0" and "1" locally.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

public class UnLinkAlarmSettingActivity extends BaseAlarmHostSettingActivity {
    private WheelView wvOne, wvTwo, wvThree, wvFour, wvFive, wvSix, wvSeven, wvEight;
    private TextView tvNo;
    private View btnSetting;
    private ImageView btnSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlink_alarm);
        btnSwitch = (ImageView) findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);
        tvNo = (TextView) findViewById(R.id.tv_alarm_no);
        wvOne = (WheelView) findViewById(R.id.wv_one);
        // Each wheel is cyclic, so scrolling past either end wraps around, and each reports to the
        // shared listener that rebuilds the displayed number.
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
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);

        // Fetching happens last, after every wheel and the switch are bound, because setView
        // writes into them when the data arrives.
        getNetData();
    }

    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Joins the wheels' item indices, not their labels. Positions 1,2,3,0,0,1,2,3 show as
            // "12300123".
            String str = "" + wvOne.getCurrentItem() + wvTwo.getCurrentItem() + wvThree.getCurrentItem()
                    + wvFour.getCurrentItem() + wvFive.getCurrentItem() + wvSix.getCurrentItem()
                    + wvSeven.getCurrentItem() + wvEight.getCurrentItem();
            tvNo.setText(str);
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        //非连接报警号码查询
        getNetData(72, 73);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSwitch) {
                // The toggle changes only the in-memory value and the icon; nothing is sent until
                // the setting button is pressed.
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
                String str = "" + wvOne.getCurrentItem() + wvTwo.getCurrentItem() + wvThree.getCurrentItem()
                        + wvFour.getCurrentItem() + wvFive.getCurrentItem() + wvSix.getCurrentItem()
                        + wvSeven.getCurrentItem() + wvEight.getCurrentItem();
                // The number is built from the wheels again rather than read from tvNo, so the
                // saved value always matches the wheel positions at the moment of saving.
                datas.get(1).setParaValue(str);

                setDatas();
            }
        }
    };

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
        // Any value other than "0" is shown as on.
        if (datas.get(0).getParaValue().equals("0")) {
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        }

        MultiGet multiGet = datas.get(1);
        tvNo.setText(multiGet.getParaValue());
        String number = multiGet.getParaValue();
        // Each of the first eight characters must be a digit, and the digit becomes the wheel's
        // item index. "12300123" puts the wheels at 1,2,3,0,0,1,2,3, which round-trips through the
        // scroll listener.
        int one = Integer.valueOf(number.substring(0, 1));
        wvOne.setCurrentItem(one);
        int two = Integer.valueOf(number.substring(1, 2));
        wvTwo.setCurrentItem(two);
        int three = Integer.valueOf(number.substring(2, 3));
        wvThree.setCurrentItem(three);
        int four = Integer.valueOf(number.substring(3, 4));
        wvFour.setCurrentItem(four);
        int five = Integer.valueOf(number.substring(4, 5));
        wvFive.setCurrentItem(five);
        int six = Integer.valueOf(number.substring(5, 6));
        wvSix.setCurrentItem(six);
        int seven = Integer.valueOf(number.substring(6, 7));
        wvSeven.setCurrentItem(seven);
        int eight = Integer.valueOf(number.substring(7, 8));
        wvEight.setCurrentItem(eight);
    }
}
