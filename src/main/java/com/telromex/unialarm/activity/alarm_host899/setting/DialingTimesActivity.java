/*
 * Sets the device's redial count by SMS. Tapping the count field opens a wheel popup whose choice
 * is written back into the field. The setting button then sends "<code>:<two-digit count>" to the
 * device from the "device" extra and shows a loading popup. msgCome toasts the device's reply and
 * closes that popup.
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

public class DialingTimesActivity extends BaseActivity899 {

    private WheelView wv;
    private PopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_times);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.xun_huan_bo_hao_ci_shu));
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // A single popup holds the wheel and its confirm and cancel buttons, and it is created
        // once and reused for every pick.
        pop = PopWindowInstance.createWheelselect(this, getMyText(R.string.xuan_ze).toString(), null);
        tvTimes = (TextView) findViewById(R.id.et_install_user_code);
        tvTimes.setOnClickListener(onClickListener);
        wv = (WheelView) pop.getContentView().findViewById(R.id.wv_one);
        // The wheel's first item is 3, so a wheel index plus 3 gives the shown value; see the
        // confirm branch below.
        wv.setViewAdapter(new DateNumericAdapter(this, 3, 15));
        btnSure = pop.getContentView().findViewById(R.id.btn_ensure);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl = pop.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl.setOnClickListener(onClickListener);
        // Full alpha is restored on every dismissal, whether from confirm or cancel.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    private View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // An empty field means no value has been picked yet, so nothing is sent and a
                // failure toast is shown instead.
                if (TextUtils.isEmpty(tvTimes.getText())) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // the count is always sent as two digits
                String msg = getMyText(R.string.xun_huan_bo_hao_ci_shu_code) + ":";
                // For example, 7 becomes "<code>:07", while 12 stays "<code>:12".
                if (Integer.valueOf(tvTimes.getText().toString()) < 10) {
                    msg += "0" + tvTimes.getText();
                } else {
                    msg += tvTimes.getText();
                }
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                sendMsg(device, msg);
            } else if (v == tvTimes) {
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnSure) {
                pop.dismiss();
                // Index 4 on the wheel gives a count of 7. The field is only filled here, so
                // whatever it holds has come from the wheel.
                tvTimes.setText((wv.getCurrentItem() + 3) + "");
            } else if (v == btnCannecl) {
                // Cancel leaves the previously chosen count in the field.
                pop.dismiss();
            }
        }
    };
    private DeviceBean device;
    private TextView tvTimes;
    private View btnSure;
    private View btnBack;
    private View btnSetting;
    private View btnCannecl;

    @Override
    public void msgCome(Message m) {
        super.msgCome(m);
        // Only SMS whose sender contains the device number update this screen.
        if (m.getMobile().contains(device.getDeviceNo())) {
            Toast(m.getContent());
            popMsgLoading.dismiss();
        }
    }

}
