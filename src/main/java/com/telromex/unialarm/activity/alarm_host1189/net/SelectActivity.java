/*
 * Menu screen for a device's network parameters. It reads the device from the intent extra
 * "device" and, when the main button is tapped, forwards that same object under the same key to
 * MainIpActivity; the back button finishes the screen.
 */
package com.telromex.unialarm.activity.alarm_host1189.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class SelectActivity extends BaseActivity {
    private View btnMain, btnFu, btnRound;
    private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_1189);
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.wang_luo_can_shu));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnMain = findViewById(R.id.btn_main);
        btnFu = findViewById(R.id.btn_fu);
        btnRound = findViewById(R.id.btn_round);
        btnMain.setOnClickListener(onClickListener);
        btnFu.setOnClickListener(onClickListener);
        btnRound.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves all four buttons and tells them apart by comparing the clicked view with
     * the stored fields; only back and the main button have an action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnMain) {
                Intent intent = new Intent(SelectActivity.this, MainIpActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnFu) {

            } else if (view == btnRound) {

            }
        }
    };
}
