/*
 * Switches the alarm host's single-network working mode on or off by sending a text command to the
 * device. The enable and disable buttons both build "<mode command>:<localized word>" and call
 * sendMsg while the loading popup shows. msgCome then toasts the device's reply and closes the
 * popup. btnBack is set here but declared in BaseActivity899.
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

public class SingleNetActivity extends BaseActivity899 {

    private View btnOpen;
    private View btnClose;
    private View btnSetting;
    private DeviceBean device;

    /**
     * The enable, disable and back buttons all use this listener, and view identity picks the
     * branch.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnOpen){
                String msg = getMyText(R.string.dan_wang_gong_zuo_mo_shi_code)+":"+getMyText(R.string.da_kai);
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER,0,0);
                sendMsg(device,msg);
            }else if(v==btnBack){
                finish();
            }else if(v==btnClose){
                String msg = getMyText(R.string.dan_wang_gong_zuo_mo_shi_code)+":"+getMyText(R.string.jin_zhi);
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER,0,0);
                sendMsg(device,msg);
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_net);

        rootView = (View) findViewById(R.id.root_view);

        btnSetting = findViewById(R.id.btn_setting);
        // The header settings button from the shared layout is hidden because this screen does not
        // use it.
        btnSetting.setVisibility(View.GONE);

        // Read from the intent extra "device"; used as the send target and for matching replies in
        // msgCome.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(onClickListener);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.dan_wang_gong_zuo_mo_shi));

    }

    @Override
    public void msgCome(Message msg) {
        super.msgCome(msg);
        // Only a reply whose sender contains the device number shows a toast and closes the
        // loading popup; other messages are ignored here.
        if (msg.getMobile().contains(device.getDeviceNo())) {
            Toast(msg.getContent());
            popMsgLoading.dismiss();
        }
    }
}
