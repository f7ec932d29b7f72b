/*
 * Sends the SMS text passed in the "sms" extra to the device from the "device" extra, once, after
 * the first layout pass, while showing a loading popup. When msgCome sees a reply whose sender
 * contains the device number, it shows that number and the reply text in two views and closes the
 * popup. The title comes from the "title" extra.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.activity.alarm_host899.bean.Message899;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class MessageDetailActivity extends BaseActivity899 {

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
                return;
            }
        }
    };
    private String title;
    private Message899 m;
    private TextView tvNo;
    private TextView tvEvent;
    private String sms;
    private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_msg_detail_899);
        rootView = findViewById(R.id.root_view);
        title = getIntent().getStringExtra("title");
        m = (Message899) getIntent().getSerializableExtra("data");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvNo = (TextView) findViewById(R.id.tv_id);
        tvEvent = (TextView) findViewById(R.id.tv_event);
        tvTitle.setText(title);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);
        sms = getIntent().getStringExtra("sms");
        // sends the query once, after the first layout pass
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener stays registered and fires on every layout pass, so this flag is
                // what limits the query to a single send.
                if (isFist) {
                    popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    sendMsg(device, sms);
                    isFist = false;
                }
            }
        });
    }

    /**
     * This flag is cleared after the first send and is never set back to true.
     */
    private boolean isFist = true;

    @Override
    public void msgCome(Message m) {
        super.msgCome(m);
        if (m.getMobile().contains(device.getDeviceNo())) {
            // Each reply from the device overwrites the event text, so only the latest reply is
            // shown.
            tvNo.setText(device.getDeviceNo());
            tvEvent.setText(m.getContent());
            popMsgLoading.dismiss();
        }

    }
}
