/*
 * Shows the arming, power and fault status of a host device. It reads an AlarmDeviceStatus from
 * the intent extra "data" and checks ten of its flags. For each flag that is set, it swaps the
 * matching image to the selected status drawable, and other images keep their layout default. The
 * three arming views use an exact equals-1 test, while the rest light on any nonzero value.
 * iniTitle sets the title and makes the inherited back button finish the activity.
 */
package com.telromex.unialarm.activity.alarm_z801b;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostPowerStatus801bActivity extends BaseActivity {
    private AlarmDeviceStatus deviceStatus;
    /**
     * Ten indicators, each switched one way only, from default to selected, within onCreate.
     */
    private ImageView ivUNdef, ivInhome, ivOuthome, ivPowerStatus, ivRelayStatus, ivAlarmNoStatus, ivCurrentStatus, ivZoonWoring, ivZoonPang, ivGSMguzhang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_power_status_801b);
        // Same precondition as the sibling screen: without the "data" extra, deviceStatus is null
        // and the getter calls below throw.
        deviceStatus = (AlarmDeviceStatus) this.getIntent().getSerializableExtra("data");
        ivUNdef = (ImageView) findViewById(R.id.iv_undefence);
        ivInhome = (ImageView) findViewById(R.id.iv_in_home);
        ivOuthome = (ImageView) findViewById(R.id.iv_out_home);
        ivPowerStatus = (ImageView) findViewById(R.id.iv_dian_chi_di_dian);
        ivCurrentStatus = (ImageView) findViewById(R.id.iv_jiao_liu_duan_dian);
        ivAlarmNoStatus = (ImageView) findViewById(R.id.iv_jing_hao_kai_qi);
        ivRelayStatus = (ImageView) findViewById(R.id.iv_ji_dian_qi_kai_qi);
        ivZoonWoring = (ImageView) findViewById(R.id.iv_fang_qu_gu_zhang);
        ivZoonPang = (ImageView) findViewById(R.id.iv_fang_qu_pang_lu);
        ivGSMguzhang = (ImageView) findViewById(R.id.iv_gsm_gu_zhang);
        // The arming states use ==1, so a value of 2 leaves the view unlit, unlike the !=0 checks
        // further down. The three checks are independent: if more than one getter returns 1, more
        // than one view lights.
        if (deviceStatus.getInHome()==1) {
            ivInhome.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getOutHome()==1) {
            ivOuthome.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getUndef()==1) {
            ivUNdef.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        // Images and getters pair up as follows: ivPowerStatus follows getPGM, ivCurrentStatus
        // follows getPGM2, ivAlarmNoStatus follows getPowerStatus and ivRelayStatus follows
        // getRelayStatus. Keep this pairing in mind when changing the layout ids.
        if (deviceStatus.getPGM() != 0) {
            ivPowerStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getPGM2() != 0) {
            ivCurrentStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getPowerStatus() != 0) {
            ivAlarmNoStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getRelayStatus() != 0) {
            ivRelayStatus.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getZoonWoring() != 0) {
            ivZoonWoring.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getZoonPang() != 0) {
            ivZoonPang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }

        // ivGSMguzhang is driven by the getLAN value. Any nonzero value lights it.
        if (deviceStatus.getLAN() != 0) {
            ivGSMguzhang.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // The title string is resolved through the base class helper getMyText.
        tvTitle.setText(getMyText(R.string.she_bei_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is handled. Any other view passed to this listener is ignored.
            if (v == btnBack) {
                finish();
            }
        }
    };


}
