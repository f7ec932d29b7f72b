/*
 * Sets up the alarm host's timed communication by sending an enable command with an hour and
 * minute, or a disable command. Tapping the time field opens a popup with two wheels, hours 0–23
 * and minutes 0–59. Confirming writes "HH:mm" into the field, and the enable button later turns
 * that text into the command. The popup's confirm and cancel buttons share the screen's
 * onClickListener with the other buttons. msgCome closes the loading popup and toasts the device's
 * reply when the sender matches.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;

public class TimerActivity extends BaseActivity899 {

    private View btnOpen;
    private View btnClose;
    private View btnSetting;
    private PopupWindow pop;
    private TextView tv;
    private View btnSure;
    private View btnCannecl;
    private WheelView wv1;
    private WheelView wv2;
    private DeviceBean device;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
               finish();
            } else if (v == btnSetting) {

            } else if (v == btnSure) {
                // The wheels use adapters that start at 0, so the selected index is the hour
                // (0–23) and the minute (0–59).
                int time = wv1.getCurrentItem();
                int time2 = wv2.getCurrentItem();
                String str = "";
                // Both parts are zero-padded to two digits, e.g. hour 7 and minute 5 give "07:05",
                // while 14 and 30 give "14:30".
                if (time < 10) {
                    str = str + "0" + time;
                } else {
                    str = str + time + "";
                }

                if (time2 < 10) {
                    str = str + ":" + "0" + time2;
                } else {
                    str = str + ":" + time2;
                }
                tv.setText(str);
                pop.dismiss();
            } else if (v == btnCannecl) {
                pop.dismiss();
            } else if (v == tv) {
                // Shows the wheel popup and sets the background to 0.7 alpha; the dismiss listener
                // sets it back to 1.
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnOpen) {
                String tab = getMyText(R.string.ding_shi_tong_xun_code) + ":" + getMyText(R.string.ding_shi_tong_xun_qi_yong);
                // An empty time field (no time confirmed yet) refuses the send with the "failed"
                // toast, before the loading popup is shown.
                if(TextUtils.isEmpty(tv.getText().toString())){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // The time's colon is removed, so "07:05" becomes "0705". The separator before it
                // is a colon when the localized enable text contains the given literal, and a
                // comma otherwise.
                if (tab.contains("启用,间隔")) {
                    tab = tab + ":" + tv.getText().toString().replace(":", "");
                } else {
                    tab = tab + "," + tv.getText().toString().replace(":", "");
                }
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER,0,0);
                sendMsg(device, tab);
            } else if (v == btnClose) {
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER,0,0);
                String tab = getMyText(R.string.ding_shi_tong_xun_code) + ":" + getMyText(R.string.jin_zhi);
                // Only the exact English text "timer:disable" gets ",0000" appended; other locales
                // send the disable command as it is.
                if (tab.equals("timer:disable")) {
                    tab = tab + ",0000";
                }
                sendMsg(device, tab);
            }
        }
    };

    @Override
    public void msgCome(Message msg) {
        super.msgCome(msg);
        if (msg.getMobile().contains(device.getDeviceNo())) {
            popMsgLoading.dismiss();
            Toast(msg.getContent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);
        tv = (TextView) findViewById(R.id.et_install_user_code);
        tv.setOnClickListener(onClickListener);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.ding_shi_tong_xun));
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        // The popup is built once and reused each time the time field is tapped.
        pop = PopWindowInstance.createPopSelectTimer2(this);
        wv1 = (WheelView) pop.getContentView().findViewById(R.id.wv_one);
        wv2 = (WheelView) pop.getContentView().findViewById(R.id.wv_two);
        // The adapter ranges set what the wheels can return: hours 0 to 23, minutes 0 to 59.
        DateNumericAdapter adapter1 = new DateNumericAdapter(this, 0, 23);
        wv1.setViewAdapter(adapter1);
        DateNumericAdapter adapter2 = new DateNumericAdapter(this, 0, 59);
        wv2.setViewAdapter(adapter2);

        TextView title = (TextView) pop.getContentView().findViewById(R.id.title);
        title.setText(getMyText(R.string.xuan_ze));
        btnSure = pop.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl = pop.getContentView().findViewById(R.id.btn_cannel);
        // Confirm and cancel share the screen-wide listener, so their handling sits in the same
        // branch chain as the activity's own buttons.
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);

        btnSetting.setVisibility(View.GONE);
        // Every dismiss path, confirm or cancel, sets the background alpha back to 1 after the 0.7
        // set when the popup opens.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        btnOpen = findViewById(R.id.btn_open);
        btnClose = findViewById(R.id.btn_close);
        btnOpen.setOnClickListener(onClickListener);
        btnClose.setOnClickListener(onClickListener);


    }
}
