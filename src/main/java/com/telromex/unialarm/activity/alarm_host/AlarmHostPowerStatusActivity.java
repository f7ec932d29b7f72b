/*
 * Displays a read-only status panel for an alarm host, built from the AlarmDeviceStatus passed in
 * the "data" extra. Each of nine flags switches its indicator to the selected shape drawable when
 * the flag is non-zero. A zero flag leaves the image as the layout defines it. The only
 * interaction is the back button, which closes the screen.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostPowerStatusActivity extends BaseActivity {
    private ImageView ivLANguzhang, ivPowerStatus, ivCurrentStatus, ivAlarmNoStatus, ivRelayStatus,
            ivPhoneStatus, ivZoonWoring, ivZoonPang, ivGSMguzhang;
    /**
     * Only the back button is wired to this listener, in iniTitle.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };
    private AlarmDeviceStatus deviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_power_status);
        // The caller must supply this extra, since every check below reads from it.
        deviceStatus= (AlarmDeviceStatus) getIntent().getSerializableExtra("data");
        ivLANguzhang = (ImageView) findViewById(R.id.iv_lan_gu_zhang);
        ivPowerStatus = (ImageView) findViewById(R.id.iv_dian_chi_di_dian);
        ivCurrentStatus = (ImageView) findViewById(R.id.iv_jiao_liu_duan_dian);
        ivAlarmNoStatus = (ImageView) findViewById(R.id.iv_jing_hao_kai_qi);
        ivRelayStatus = (ImageView) findViewById(R.id.iv_ji_dian_qi_kai_qi);
        ivPhoneStatus = (ImageView) findViewById(R.id.iv_dian_hua_xian_duan_xian);
        ivZoonWoring = (ImageView) findViewById(R.id.iv_fang_qu_gu_zhang);
        ivZoonPang = (ImageView) findViewById(R.id.iv_fang_qu_pang_lu);
        ivGSMguzhang = (ImageView) findViewById(R.id.iv_gsm_gu_zhang);

        // Any non-zero value counts as active, so 1 and 2 both switch the indicator. The status is
        // read only once here, so an indicator never returns to its unselected image while the
        // screen is open.
        if (deviceStatus.getPowerStatus()!=0){
            ivPowerStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getCurrentStatus()!=0){
            ivCurrentStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getAlarmNoStatus()!=0){
            ivAlarmNoStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getRelayStatus()!=0){
            ivRelayStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getPhoneStatus()!=0){
            ivPhoneStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getZoonWoring()!=0){
            ivZoonWoring.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getZoonPang()!=0){
            ivZoonPang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getGsmStatus()!=0){
            ivGSMguzhang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getLAN()!=0){
            ivLANguzhang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
    }
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.she_bei_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);
    }
}
