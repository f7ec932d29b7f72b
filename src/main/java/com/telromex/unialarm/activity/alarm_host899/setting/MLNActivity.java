/*
 * Edits a four-character code for the device and sends it by SMS. The text watcher on etCid keeps
 * the field exactly four characters long, pads it with leading zeros and upper-cases a to f. The
 * setting button sends the jian_kong_bian_hao_host_code text with the field's text appended
 * directly, with no separator, and shows a loading popup. msgCome toasts the device's reply and
 * closes that popup.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class MLNActivity extends BaseActivity899 {

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // The field is sent as it stands without further checks, so for example "0A1F" is
                // sent as "<code>0A1F".
                sendMsg(device, getMyText(R.string.jian_kong_bian_hao_host_code).toString() + etCid.getText().toString());
            }
        }
    };
    private EditText etCid;
    private DeviceBean device;
    private View btnSetting;
    private View btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mln_activity);

        device = (DeviceBean) getIntent().getSerializableExtra("device");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        rootView = findViewById(R.id.root_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.jian_kong_di_dian_bian_hao));
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        etCid = (EditText) findViewById(R.id.et_cid);
        // keeps the code at four characters, upper-casing the hex letters
        etCid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text grows past four characters, the first character is dropped. For
                // example, typing 3 after "0012" gives "00123" and then "0123". A character
                // inserted at the very start is the one that gets dropped.
                if (s.length() > 4) {
                    // Only the letters a to f are upper-cased. Any other character, including
                    // other letters, is kept as typed.
                    String content = s.toString().substring(1, 5).toString().replaceAll("a", "A").toString()
                            .replaceAll("b", "B").toString().replaceAll("c", "C").toString().replaceAll("d", "D").toString()
                            .replaceAll("e", "E").toString().replaceAll("f", "F");
                    // setText runs this watcher again with exactly four characters, which matches
                    // neither branch, so the rewrite stops there.
                    etCid.setText(content.toString());
                    etCid.setSelection(content.length());
                } else if (s.length() < 4) {
                    // Short text is left-padded with zeros. For example, deleting the last digit
                    // of "0123" gives "012" and then "0012", so the field can never become empty
                    // through editing.
                    int length = 4 - s.length();
                    String temp = "";
                    for (int i = 0; i < length; i++) {
                        temp += "0";
                    }
                    String content = (temp + s).toString().replaceAll("a", "A").toString().replaceAll("b", "B").toString()
                            .replaceAll("c", "C").toString().replaceAll("d", "D").toString().replaceAll("e", "E").toString()
                            .replaceAll("f", "F");

                    etCid.setText(content);
                    etCid.setSelection(content.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void msgCome(Message m) {
        super.msgCome(m);
        // Replies are matched by substring of the sender number. Other SMS leave the popup open.
        if (m.getMobile().contains(device.getDeviceNo())) {
            popMsgLoading.dismiss();
            Toast(m.getContent());
        }
    }
}
