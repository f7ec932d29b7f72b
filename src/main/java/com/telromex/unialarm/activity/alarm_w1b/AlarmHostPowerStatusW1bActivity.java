/*
 * Shows a read-only set of eight status indicators for an alarm host, taken from the
 * AlarmDeviceStatus passed under "data". Each nonzero field swaps its indicator to the selected
 * shape, and a zero field keeps the image from the layout. The title and back button are set in
 * the inherited iniTitle hook.
 */
package com.telromex.unialarm.activity.alarm_w1b;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostPowerStatusW1bActivity extends BaseActivity {
    private ImageView ivPowerStatus;
    private ImageView ivCurrentStatus;
    private ImageView ivAlarmNoStatus;
    private ImageView ivRelayStatus;
    private ImageView ivPhoneStatus;
    private ImageView ivZoonWoring;
    private ImageView ivZoonPang;
    private ImageView ivGSMguzhang;
    private AlarmDeviceStatus deviceStatus;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_power_status_w1b);
        // Requires the extra; the settings screen opens this only after its status has loaded.
        deviceStatus = (AlarmDeviceStatus) getIntent().getSerializableExtra("data");
        ivPowerStatus = (ImageView) findViewById(R.id.iv_dian_chi_di_dian);
        ivCurrentStatus = (ImageView) findViewById(R.id.iv_jiao_liu_duan_dian);
        ivAlarmNoStatus = (ImageView) findViewById(R.id.iv_jing_hao_kai_qi);
        ivRelayStatus = (ImageView) findViewById(R.id.iv_ji_dian_qi_kai_qi);
        ivPhoneStatus = (ImageView) findViewById(R.id.iv_dian_hua_xian_duan_xian);
        ivZoonWoring = (ImageView) findViewById(R.id.iv_fang_qu_gu_zhang);
        ivZoonPang = (ImageView) findViewById(R.id.iv_fang_qu_pang_lu);
        ivGSMguzhang = (ImageView) findViewById(R.id.iv_gsm_gu_zhang);

        // Power, current, alarm number and zone fault hold the masked bits set by initReloveData
        // on the settings screen, such as powerStatus 4, so each test is against zero rather than
        // 1.
        if (deviceStatus.getPowerStatus() != 0) {
            ivPowerStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getCurrentStatus() != 0) {
            ivCurrentStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getAlarmNoStatus() != 0) {
            ivAlarmNoStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        // Relay, phone, bypass and GSM values are not touched by initReloveData, so they arrive as
        // parsed from the server reply.
        if (deviceStatus.getRelayStatus() != 0) {
            ivRelayStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getPhoneStatus() != 0) {
            ivPhoneStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getZoonWoring() != 0) {
            ivZoonWoring.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getZoonPang() != 0) {
            ivZoonPang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getGsmStatus() != 0) {
            ivGSMguzhang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
    }

    @Override
    public void iniTitle() {
        // tvTitle and btnBack are inherited fields; the back button only finishes this screen.
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.she_bei_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);

    }
}
