/*
 * Shows which of seven alarm kinds are active on an alarm host. onCreate reads an
 * AlarmDeviceStatus from the "data" extra and binds one image per alarm kind. For each non-zero
 * flag, it switches that image to the selected shape. iniTitle sets the page title and wires the
 * back button to finish the activity.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

public class AlarmHostAlarmStatusActivity extends BaseActivity {

    /**
     * Read once in onCreate and never refreshed, so the screen shows only the status passed in at
     * launch.
     */
    private AlarmDeviceStatus deviceStatus;


    private ImageView ivZoonAlarm;                       //防区报警
    private ImageView ivKeyHurrpAlarm;                   //键盘紧急告警
    private ImageView ivKeyFireAlarm;                    //键盘火警告警
    private ImageView ivKeyHelpAlarm;                    //键盘救护告警
    private ImageView ivControlHurrpAlarm;               //遥控器紧急报警
    private ImageView ivDeviceBrokenAlarm;               //设备拆防告警
    private ImageView ivHurrpAlarm;                      //设备紧急告警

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
        setContentView(R.layout.activity_alarm_host_status);
        // A missing extra makes the first flag check below throw a NullPointerException. An extra
        // of another type fails this cast with a ClassCastException.
        deviceStatus = (AlarmDeviceStatus) getIntent().getSerializableExtra("data");

        ivZoonAlarm = (ImageView) findViewById(R.id.iv_fang_qu_bao_jing);
        ivKeyHurrpAlarm = (ImageView) findViewById(R.id.iv_jian_pan_jin_ji_bao_jing);
        ivKeyFireAlarm = (ImageView) findViewById(R.id.jian_pan_huo_jing_bao_jing);
        ivKeyHelpAlarm = (ImageView) findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        ivControlHurrpAlarm = (ImageView) findViewById(R.id.yao_kong_qi_jin_ji_bao_jing);
        ivDeviceBrokenAlarm = (ImageView) findViewById(R.id.she_bei_cai_fang_bao_jing);
        ivHurrpAlarm = (ImageView) findViewById(R.id.iv_she_bei_jin_ji_bao_jing);

        // Any non-zero value counts as active, so getZoonAlarm() returning 1 or 2 selects the
        // image, while 0 keeps the layout's default image. The six checks below follow the same
        // rule.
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

    /**
     * Uses the inherited tvTitle and btnBack, which this class never assigns itself, so both must
     * already be set when this runs.
     */
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jing_qing_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);
    }
}
