/*
 * Turns a device feature on or off by SMS. Each of the two buttons sends the
 * bu_ce_fang_duan_xin_code text, a colon, and then either the da_kai or the jin_zhi text to the
 * device from the "device" extra. A loading popup stays up until msgCome sees a reply from that
 * device, toasts its text and closes the popup.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class DefenceMsgActivity extends BaseActivity899 {

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both branches build the message in the same "<code>:<value>" shape and differ only
            // in the value string.
            if (v == btnOpen) {
                String msg = getMyText(R.string.bu_ce_fang_duan_xin_code) + ":"
                        + getMyText(R.string.da_kai);
                // The popup is shown before sending so that it is already up if a reply arrives
                // quickly.
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                sendMsg(device, msg);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnClose) {
                String msg = getMyText(R.string.bu_ce_fang_duan_xin_code) + ":"
                        + getMyText(R.string.jin_zhi);
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                sendMsg(device, msg);
            }
        }
    };
    /**
     * These fields are assigned in onCreate and read by the listener only at click time, so
     * declaring them after the listener is harmless.
     */
    private View btnOpen;
    private DeviceBean device;
    private View btnClose;
    private View btnSetting;

    @Override
    public void msgCome(Message m) {
        super.msgCome(m);
        // Replies are matched to the device by substring. Any other SMS is ignored and leaves the
        // popup showing.
        if (m.getMobile().contains(device.getDeviceNo())) {
            Toast(m.getContent());
            popMsgLoading.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defence_msg);
        rootView = findViewById(R.id.root_view);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setVisibility(View.GONE);
        // msgCome dereferences this device, so the "device" extra must be present whenever a reply
        // can arrive.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(onClickListener);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.bu_ce_fang_duan_xin));

    }

}
