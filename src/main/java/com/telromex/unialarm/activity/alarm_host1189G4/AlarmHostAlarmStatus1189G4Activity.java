/*
 * Shows seven alarm flags read from the AlarmDeviceStatus passed in the "data" extra. Each flag
 * that is not zero switches its indicator image to the selected drawable, and a zero flag leaves
 * the layout's default image. The screen only reads data, and the title and back button are set in
 * the iniTitle override.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostAlarmStatus1189G4Activity extends BaseActivity {
    private AlarmDeviceStatus deviceStatus;

    private ImageView ivZoonAlarm;
    private ImageView ivKeyHurrpAlarm;
    private ImageView ivKeyFireAlarm;
    private ImageView ivKeyHelpAlarm;
    private ImageView ivControlHurrpAlarm;
    private ImageView ivDeviceBrokenAlarm;
    private ImageView ivHurrpAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_status);

        // The caller must supply this extra, because every check below dereferences deviceStatus.
        deviceStatus = (AlarmDeviceStatus) getIntent().getSerializableExtra("data");

        ivZoonAlarm = (ImageView) findViewById(R.id.iv_fang_qu_bao_jing);
        ivKeyHurrpAlarm = (ImageView) findViewById(R.id.iv_jian_pan_jin_ji_bao_jing);
        ivKeyFireAlarm = (ImageView) findViewById(R.id.jian_pan_huo_jing_bao_jing);
        ivKeyHelpAlarm = (ImageView) findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        ivControlHurrpAlarm = (ImageView) findViewById(R.id.yao_kong_qi_jin_ji_bao_jing);
        ivDeviceBrokenAlarm = (ImageView) findViewById(R.id.she_bei_cai_fang_bao_jing);
        ivHurrpAlarm = (ImageView) findViewById(R.id.iv_she_bei_jin_ji_bao_jing);

        // Each closing brace is followed by a new independent if, not an else, so several
        // indicators can be lit at once. For example, zoneAlarm = 1 and keyFireAlarm = 2 light
        // both of their images.
        if (deviceStatus.getZoonAlarm()!=0){
            ivZoonAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }if (deviceStatus.getKeyHurrpAlarm()!=0){
            ivKeyHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }if (deviceStatus.getKeyFireAlarm()!=0){
            ivKeyFireAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }if (deviceStatus.getKeyHelpAlarm()!=0){
            ivKeyHelpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }if (deviceStatus.getControlHurrpAlarm()!=0){
            ivControlHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }if (deviceStatus.getDeviceBrokenAlarm()!=0){
            ivDeviceBrokenAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }if (deviceStatus.getHurrpAlarm()!=0){
            ivHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }


    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jing_qing_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * As a field initializer, this listener is set when the object is built, before onCreate, so
     * it is not null when iniTitle attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                AlarmHostAlarmStatus1189G4Activity.this.finish();
            }
        }
    };

}
