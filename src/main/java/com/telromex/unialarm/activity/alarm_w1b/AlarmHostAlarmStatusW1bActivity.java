/*
 * Shows an overview of a host's alarm states as seven indicator images. onCreate reads an
 * AlarmDeviceStatus from the "data" extra and binds the images. It switches each image to the
 * selected shape when the matching getter returns a nonzero value, and a value of 0 leaves the
 * image as the layout defines it. iniTitle sets the screen title and hooks the back button to a
 * listener that closes the screen.
 */
package com.telromex.unialarm.activity.alarm_w1b;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

/**
 * description：W1b报警状态总览界面
 */
public class AlarmHostAlarmStatusW1bActivity extends BaseActivity {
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
        setContentView(R.layout.activity_alarm_host_status_w1b);

        // The caller must supply an AlarmDeviceStatus under "data", because every check below
        // reads from it. The images show that one object only, since nothing in this class updates
        // them after onCreate.
        deviceStatus = (AlarmDeviceStatus) getIntent().getSerializableExtra("data");
        ivZoonAlarm = (ImageView) findViewById(R.id.iv_fang_qu_bao_jing);
        ivKeyHurrpAlarm = (ImageView) findViewById(R.id.iv_jian_pan_jin_ji_bao_jing);
        ivKeyFireAlarm = (ImageView) findViewById(R.id.jian_pan_huo_jing_bao_jing);
        ivKeyHelpAlarm = (ImageView) findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        ivControlHurrpAlarm = (ImageView) findViewById(R.id.yao_kong_qi_jin_ji_bao_jing);
        ivDeviceBrokenAlarm = (ImageView) findViewById(R.id.she_bei_cai_fang_bao_jing);
        ivHurrpAlarm = (ImageView) findViewById(R.id.iv_she_bei_jin_ji_bao_jing);
        // Any nonzero value counts as active, so 1, 3 or -1 all select the image and only 0 leaves
        // it unchanged. Each of the seven checks works the same way.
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
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button uses this listener, and it ends the activity.
            if (v == btnBack) {
                finish();
            }
        }
    };
}
