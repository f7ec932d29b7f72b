/*
 * Shows which alarm types an alarm host reports, one row per type. onCreate reads an
 * AlarmDeviceStatus passed in the launching Intent, hides the three keyboard alarm rows, and marks
 * each row whose flag is nonzero with the selected status shape. iniTitle sets the screen title
 * and wires the back button to the shared click listener, which closes the screen.
 */
package com.telromex.unialarm.activity.alarm_host858G;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;

/**
 * 警情状态
 */

public class AlarmHostAlarmStatus858Activity extends BaseActivity {


    private ImageView ivHurrpAlarm;//紧急报警
    private ImageView ivZoonAlarm;//防区报警
    private ImageView ivControlHurrpAlarm;//遥控器紧急报警
    private ImageView ivDeviceBrokenAlarm;//设备拆防报警
    private ImageView ivKeyHurrpAlarm;//键盘紧急报警
    private ImageView ivKeyFireAlarm;//键盘火警报警
    private ImageView ivKeyHelpAlarm;//键盘求助报警
    /**
     * Row containers for the keyboard emergency, fire and help alarms; onCreate hides all three.
     */
    private View keyHurrpAlarm,keyFireAlarm,keyHelpAlarm;
    /**
     * Divider lines under those three rows, hidden together with them so no stray separators
     * remain.
     */
    private View keyHurrpAlarmLine,keyFireAlarmLine,keyHelpAlarmLine;

    /**
     * Status snapshot received from the caller; it is read only in onCreate.
     */
    private AlarmDeviceStatus deviceStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_status);
        keyHurrpAlarm= findViewById(R.id.one);
        keyHurrpAlarmLine= findViewById(R.id.one_line);
        keyFireAlarm= findViewById(R.id.two);
        keyFireAlarmLine= findViewById(R.id.two_line);
        keyHelpAlarm= findViewById(R.id.three);
        keyHelpAlarmLine= findViewById(R.id.three_line);
        // Rows and their lines are set to GONE rather than INVISIBLE, so they take no space in the
        // layout.
        keyHurrpAlarm.setVisibility(View.GONE);
        keyHurrpAlarmLine.setVisibility(View.GONE);
        keyFireAlarm.setVisibility(View.GONE);
        keyFireAlarmLine.setVisibility(View.GONE);
        keyHelpAlarm.setVisibility(View.GONE);
        keyHelpAlarmLine.setVisibility(View.GONE);
        // The caller must put an AlarmDeviceStatus under the key "data"; without it the getter
        // calls below would throw a NullPointerException.
        deviceStatus = (AlarmDeviceStatus) getIntent().getSerializableExtra("data");
        ivZoonAlarm = (ImageView) findViewById(R.id.iv_fang_qu_bao_jing);
        ivKeyHurrpAlarm = (ImageView) findViewById(R.id.iv_jian_pan_jin_ji_bao_jing);
        ivKeyFireAlarm = (ImageView) findViewById(R.id.jian_pan_huo_jing_bao_jing);
        ivKeyHelpAlarm = (ImageView) findViewById(R.id.jian_pan_jiu_hu_bao_jing);
        ivControlHurrpAlarm = (ImageView) findViewById(R.id.yao_kong_qi_jin_ji_bao_jing);
        ivDeviceBrokenAlarm = (ImageView) findViewById(R.id.she_bei_cai_fang_bao_jing);
        ivHurrpAlarm = (ImageView) findViewById(R.id.iv_she_bei_jin_ji_bao_jing);

        // The keyboard icons are hidden here as well, yet their images are still set below.
        ivKeyHurrpAlarm.setVisibility(View.GONE);
        ivKeyFireAlarm.setVisibility(View.GONE);
        ivKeyHelpAlarm.setVisibility(View.GONE);

        // Any nonzero flag counts as active; for example, getZoonAlarm() returning 2 selects the
        // shape, while 0 leaves the drawable from the layout.
        if (deviceStatus.getZoonAlarm()!=0){//防区报警
            ivZoonAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getKeyHurrpAlarm()!=0){//键盘紧急报警
            ivKeyHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getKeyFireAlarm()!=0){//键盘火警报警
            ivKeyFireAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getKeyHelpAlarm()!=0){//键盘求助报警
            ivKeyHelpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getControlHurrpAlarm()!=0){//遥控器紧急报警
            ivControlHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getDeviceBrokenAlarm()!=0){//设备拆防报警
            ivDeviceBrokenAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }
        if (deviceStatus.getHurrpAlarm()!=0){//紧急报警
            ivHurrpAlarm.setImageResource(R.drawable.shape_alarmhost_status_sel);
        }

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // The title text comes from getMyText with a string resource rather than from getString.
        tvTitle.setText(getMyText(R.string.jing_qing_zhuang_tai));
        btnBack.setOnClickListener(onClickListener);//返回键监听
    }

    //点击事件
    private View.OnClickListener onClickListener =new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the back button is handled; clicks from any other view are ignored.
            if (v==btnBack){//返回
                AlarmHostAlarmStatus858Activity.this.finish();
            }
        }
    };
}
