/*
 * Lets the user enter a six-character password for the device passed in the intent and sends it to
 * that device as a message. A loading popup then stays up until a message arrives from a number
 * containing the device's number, whose text is shown.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class TrppActivity extends BaseActivity899 {

    private DeviceBean device;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trpp);
        rootView = findViewById(R.id.root_view);
        // The device comes from the "device" intent extra, and both the send step and msgCome rely
        // on it being present.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.dian_hua_yuan_cheng_bian_cheng_mi_ma));
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        et = findViewById(R.id.et_cid);
    }

    private View btnSetting;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // Any six characters pass. Shorter or longer input shows a prompt and sends
                // nothing.
                if (et.getText().toString().length() != 6) {
                    Toast(getMyText(R.string.put_pass_word_of_6));
                    return;
                }
                // The entered text appears twice after the prefix, so 123456 becomes
                // prefix:123456,123456.
                String msg = getMyText(R.string.bian_cheng_mima_code) + ":" + et.getText().toString() + "," + et.getText().toString();
                sendMsg(device, msg);
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    };

    @Override
    public void msgCome(Message message) {
        super.msgCome(message);
        // Matching is by substring, so a sender number with an extra country prefix still matches.
        if (message.getMobile().contains(device.getDeviceNo())) {
            ToastLong(message.getContent());
            popMsgLoading.dismiss();
        }
    }

}
