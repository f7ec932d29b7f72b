/*
 * Shows the alarm state of a host device. It reads an AlarmDeviceStatus passed in the intent extra
 * "data" and checks seven alarm flags. For each flag that is nonzero, it swaps the matching image
 * to the selected status drawable. Images whose flag is zero keep whatever the layout gives them.
 * iniTitle overrides a BaseActivity hook to set the title text and wire the inherited back button
 * so that it closes the screen.
 */
package com.telromex.unialarm.activity.alarm_z801b;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostAlarmStatus801bActivity extends BaseActivity {
    /**
     * Read once in onCreate and never re-read, so the indicators show the state from launch time
     * only.
     */
    private AlarmDeviceStatus deviceStatus;

    private ImageView ivZoonAlarm, ivKeyHurrpAlarm, ivKeyFireAlarm, ivKeyHelpAlarm, ivControlHurrpAlarm, ivDeviceBrokenAlarm, ivHurrpAlarm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_status);
        // The extra must be present: if it is absent the cast yields null and the first getter
        // call below throws a NullPointerException.
        deviceStatus = (AlarmDeviceStatus) this.getIntent().getSerializableExtra("data");
        // These lookups depend on setContentView having run first, because the ids belong to that
        // layout.
        ivZoonAlarm = (ImageView) findViewById(R.id.iv_fang_qu_bao_jing);
        ivKeyHurrpAlarm = (ImageView) findViewById(R.id.iv_jian_pan_jin_ji_bao_jing);
        ivKeyFireAlarm = (ImageView) findViewById(R.id.jian_pan_huo_jing_bao_jing);
        ivKeyHelpAlarm = (ImageView) findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        ivControlHurrpAlarm = (ImageView) findViewById(R.id.yao_kong_qi_jin_ji_bao_jing);
        ivDeviceBrokenAlarm = (ImageView) findViewById(R.id.she_bei_cai_fang_bao_jing);
        ivHurrpAlarm = (ImageView) findViewById(R.id.iv_she_bei_jin_ji_bao_jing);
        // Any nonzero value lights the indicator, so a flag of 2 shows the same as 1. No branch
        // resets an image to unselected.
        if (deviceStatus.getZoonAlarm() != 0) {
            ivZoonAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getKeyHurrpAlarm() != 0) {
            ivKeyHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getKeyFireAlarm() != 0) {
            ivKeyFireAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getKeyHelpAlarm() != 0) {
            ivKeyHelpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }

        if (deviceStatus.getControlHurrpAlarm() != 0) {
            ivControlHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getDeviceBrokenAlarm() != 0) {
            ivDeviceBrokenAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getHurrpAlarm() != 0) {
            ivHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jing_qing_zhuang_tai));
        // onClickListener is a field initializer, so it is already set when this runs after
        // construction.
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view is compared by identity against the inherited back button. Clicks from any
            // other view do nothing.
            if (v == btnBack) {
                finish();
            }
        }
    };


}
