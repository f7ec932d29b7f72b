/*
 * Shows eight status flags of an alarm device, passed in the "data" intent extra, each as an
 * indicator image. onCreate reads the flags once and swaps the image to the selected shape for
 * each flag that is nonzero; a zero leaves the layout's default image. Nothing refreshes later, so
 * the screen reflects the state at the moment it was opened.
 */
package com.telromex.unialarm.activity.alarm_host858G;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostPowerStatus858Activity extends BaseActivity {
    private ImageView ivPowerStatus;//电池：低电
    private ImageView ivCurrentStatus;//交流端：断电
    private ImageView ivAlarmNoStatus;//警号：开启
    private ImageView ivRelayStatus;//继电器：开启
    private ImageView ivPhoneStatus;//电话线：断线
    private ImageView ivZoonWoring;//防区：故障
    private ImageView ivZoonPang;//防区：旁路
    private ImageView ivGSMguzhang;//GSM：故障

    /**
     * Must be passed in the "data" extra; every flag shown below is read from it.
     */
    private AlarmDeviceStatus deviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_power_status_858);

        deviceStatus = (AlarmDeviceStatus) getIntent().getSerializableExtra("data");

        ivPowerStatus = (ImageView) findViewById(R.id.iv_dian_chi_di_dian);
        ivCurrentStatus = (ImageView) findViewById(R.id.iv_jiao_liu_duan_dian);
        ivAlarmNoStatus = (ImageView) findViewById(R.id.iv_jing_hao_kai_qi);
        ivRelayStatus = (ImageView) findViewById(R.id.iv_ji_dian_qi_kai_qi);
        ivPhoneStatus = (ImageView) findViewById(R.id.iv_dian_hua_xian_duan_xian);
        ivZoonWoring = (ImageView) findViewById(R.id.iv_fang_qu_gu_zhang);
        ivZoonPang = (ImageView) findViewById(R.id.iv_fang_qu_pang_lu);
        ivGSMguzhang = (ImageView) findViewById(R.id.iv_gsm_gu_zhang);
        // Any nonzero value counts as set, e.g. 1 and 2 both select the image; only 0 keeps the
        // default.
        if (!(deviceStatus.getPowerStatus() == 0)) {
            ivPowerStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }

        if (!(deviceStatus.getCurrentStatus() == 0)) {
            ivCurrentStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }

        if (!(deviceStatus.getAlarmNoStatus() == 0)) {
            ivAlarmNoStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }

        if (!(deviceStatus.getRelayStatus() == 0)) {
            ivRelayStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (!(deviceStatus.getPhoneStatus() == 0)) {
            ivPhoneStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (!(deviceStatus.getZoonWoring() == 0)) {
            ivZoonWoring.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (!(deviceStatus.getZoonPang() == 0)) {
            ivZoonPang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (!(deviceStatus.getGsmStatus() == 0)) {
            ivGSMguzhang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }

    }

    /**
     * Sets the title and routes the back button through the shared listener below.
     */
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.she_bei_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Compares the clicked view with btnBack by identity, so clicks from any other view do
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

}
