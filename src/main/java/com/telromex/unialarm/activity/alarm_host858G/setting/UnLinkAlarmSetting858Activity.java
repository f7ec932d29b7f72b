/*
 * Shows a device parameter as an eight-digit code and lets the user edit it on eight cyclic wheel
 * pickers, one per digit. On create it builds the wheels and calls getNetData; setView copies the
 * first entry of the inherited datas list into the text view and the wheels. Scrolling any wheel
 * rebuilds the code string in the text view. The setting button writes the same string back into
 * datas and calls the base class's setDatas.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

public class UnLinkAlarmSetting858Activity extends BaseAlarmHostSettingActivity {

    private TextView tvNo;
    /**
     * Wheels in digit order; both listeners read them from wvOne (leftmost) to wvEight
     * (rightmost).
     */
    private WheelView wvOne,wvTwo,wvThree,wvFour,wvFive,wvSix,wvSeven,wvEight;
    private View btnSetting;
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The ""+ after the first int makes this string concatenation rather than integer
            // addition, so items 1,0,2,3,0,0,1,2 give "10230012" instead of a sum.
            String str = wvOne.getCurrentItem()+""+wvTwo.getCurrentItem()+""+wvThree.getCurrentItem()+""+
                    wvFour.getCurrentItem()+""+wvFive.getCurrentItem()+""+wvSix.getCurrentItem()+""+
                    wvSeven.getCurrentItem()+""+wvEight.getCurrentItem();
            // Only the label changes here; datas is untouched until the setting button is pressed.
            tvNo.setText(str);
        }
    }; private  View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetting) {
                // Before any data has been loaded there is no entry to overwrite, so the click is
                // ignored.
                if (datas == null) {return;}
                String str = wvOne.getCurrentItem()+""+wvTwo.getCurrentItem()+""+wvThree.getCurrentItem()+""+
                        wvFour.getCurrentItem()+""+wvFive.getCurrentItem()+""+wvSix.getCurrentItem()+""+
                        wvSeven.getCurrentItem()+""+wvEight.getCurrentItem();
                // Only the first entry is edited; any other entries in datas are passed on
                // unchanged.
                datas.get(0).setParaValue(str);
                setDatas();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlink_alarm_858);

        tvNo = findViewById(R.id.tv_alarm_no);
        wvOne = findViewById(R.id.wv_one);
        // Each wheel gets the same adapter setup (0 to 3) and the shared scroll listener, and is
        // cyclic so scrolling wraps around.
        wvOne.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvOne.addScrollingListener(scrolledListener);
        wvOne.setCyclic(true);

        wvTwo = findViewById(R.id.wv_two);
        wvTwo.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvTwo.addScrollingListener(scrolledListener);
        wvTwo.setCyclic(true);

        wvThree = findViewById(R.id.wv_three);
        wvThree.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvThree.addScrollingListener(scrolledListener);
        wvThree.setCyclic(true);

        wvFour = findViewById(R.id.wv_four);
        wvFour.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvFour.addScrollingListener(scrolledListener);
        wvFour.setCyclic(true);

        wvFive = findViewById(R.id.wv_five);
        wvFive.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvFive.addScrollingListener(scrolledListener);
        wvFive.setCyclic(true);

        wvSix = findViewById(R.id.wv_six);
        wvSix.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvSix.addScrollingListener(scrolledListener);
        wvSix.setCyclic(true);

        wvSeven = findViewById(R.id.wv_seven);
        wvSeven.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvSeven.addScrollingListener(scrolledListener);
        wvSeven.setCyclic(true);

        wvEight = findViewById(R.id.wv_eight);
        wvEight.setViewAdapter(new DateNumericAdapter(UnLinkAlarmSetting858Activity.this, 0, 3));
        wvEight.addScrollingListener(scrolledListener);
        wvEight.setCyclic(true);

        // The same listener handles the back button, which iniTitle attaches.
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // The base-class request is made with both arguments 73; setView later reads the first
        // entry of datas.
        getNetData(73,73);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.wu_xian_jing_hao));
        // The back button is found by the base class, so its listener is attached here, not in
        // onCreate.
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void setView() {
        super.setView();
        ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        if (datas != null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet multiGet = datas.get(0);
        // The raw value is shown as-is, even if it is longer than eight characters.
        tvNo.setText(multiGet.getParaValue());
        // one digit per wheel
        String str = multiGet.getParaValue();
        // The value must have at least eight characters, each a digit, or substring or
        // Integer.valueOf throws; for "10230012" wheel one gets 1 and wheel four gets 3.
        int index = Integer.valueOf(str.substring(0,1));
        wvOne.setCurrentItem(index);
        index = Integer.valueOf(str.substring(1,2));
        wvTwo.setCurrentItem(index);
        index = Integer.valueOf(str.substring(2,3));
        wvThree.setCurrentItem(index);
        index = Integer.valueOf(str.substring(3,4));
        wvFour.setCurrentItem(index);
        index = Integer.valueOf(str.substring(4,5));
        wvFive.setCurrentItem(index);
        index = Integer.valueOf(str.substring(5,6));
        wvSix.setCurrentItem(index);
        index = Integer.valueOf(str.substring(6,7));
        wvSeven.setCurrentItem(index);
        index = Integer.valueOf(str.substring(7,8));
        // Setting wheel items here does not by itself rewrite the label; it already shows the raw
        // value.
        wvEight.setCurrentItem(index);
    }
}
