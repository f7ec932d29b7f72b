/*
 * Shows nine device status flags (power, current, alarm number, relay, phone, zone, GSM and PGM)
 * read from the AlarmDeviceStatus in the "data" extra. Each flag that is not zero switches its
 * indicator to the selected drawable, and a zero flag keeps the layout's default image. The screen
 * only reads data, and the title and back button are set in iniTitle.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostPowerStatus1189G4Activity extends BaseActivity {
    private AlarmDeviceStatus deviceStatus;
    private ImageView ivPowerStatus;
    private ImageView ivCurrentStatus;
    private ImageView ivAlarmNoStatus;
    private ImageView ivRelayStatus;
    private ImageView ivPhoneStatus;
    private ImageView ivZoonWoring;
    private ImageView ivZoonPang;
    private ImageView ivGSMguzhang;
    private ImageView ivPGM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_power_status_1189g4);

        // The caller must provide this extra, because all nine checks below dereference it.
        deviceStatus = (AlarmDeviceStatus) getIntent().getSerializableExtra("data");

        // Each field pairs with one getter below, for example ivGSMguzhang with getGsmStatus and
        // ivPGM with getPGM. Changing a view ID in the layout requires changing it here as well.
        ivPowerStatus = (ImageView) findViewById(R.id.iv_dian_chi_di_dian);
        ivCurrentStatus = (ImageView) findViewById(R.id.iv_jiao_liu_duan_dian);
        ivAlarmNoStatus = (ImageView) findViewById(R.id.iv_jing_hao_kai_qi);
        ivRelayStatus = (ImageView) findViewById(R.id.iv_ji_dian_qi_kai_qi);
        ivPhoneStatus = (ImageView) findViewById(R.id.iv_dian_hua_xian_duan_xian);
        ivZoonWoring = (ImageView) findViewById(R.id.iv_fang_qu_gu_zhang);
        ivZoonPang = (ImageView) findViewById(R.id.iv_fang_qu_pang_lu);
        ivGSMguzhang = (ImageView) findViewById(R.id.iv_gsm_gu_zhang);
        ivPGM = (ImageView) findViewById(R.id.iv_pgm);


        // The checks are independent and their order does not matter. For example, powerStatus = 1
        // with all other flags 0 lights only ivPowerStatus.
        if (deviceStatus.getPGM()!=0){
            ivPGM.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }if (deviceStatus.getPowerStatus()!=0){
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
    }

    @Override
    public void iniTitle() {
        // tvTitle and btnBack come from BaseActivity and are not found in this class, so they must
        // already be bound when this override runs.
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.she_bei_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Being a field initializer, this listener exists from construction, before onCreate, so
     * iniTitle never attaches a null listener.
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
