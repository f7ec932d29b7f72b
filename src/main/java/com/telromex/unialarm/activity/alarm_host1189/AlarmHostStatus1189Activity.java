/*
 * Shows a read-only status screen for one alarm host. It reads a device and a status snapshot from
 * the launching intent and highlights the indicator for each nonzero status flag. For device model
 * "51" it also hides four layout sections. The only interaction is the back button, which closes
 * the screen. Both intent extras must be present, because onCreate uses them without checks.
 */
package com.telromex.unialarm.activity.alarm_host1189;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.AlarmStatus1189;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class AlarmHostStatus1189Activity extends BaseActivity {
    /**
     * There is one indicator per status flag, and each keeps the layout's default image unless its
     * flag is nonzero.
     */
    private ImageView ivJiaoliu,ivDidian, ivFangChai, ivFangYiDong, ivJingHao, ivJiDianQi, ivPhone;
    /**
     * These are looked up only for model "51", so they stay null for every other model.
     */
    private View one,two,three,four;
    private DeviceBean device;
    private AlarmStatus1189 data;
    /**
     * This one listener serves the screen's clickable views and matches the clicked view by
     * identity; only the inherited back button does anything.
     */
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
        setContentView(R.layout.activity_alarm_host_status1189);
        // The device must be read before the model check below; if the extra is missing, device is
        // null and that check throws.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        ivJiaoliu = findViewById(R.id.iv_jiao_liu_duan_dian);
        ivDidian = findViewById(R.id.iv_dian_chi_di_dian);
        ivFangChai = findViewById(R.id.iv_fang_cai_bao_jing);
        ivFangYiDong = findViewById(R.id.iv_fang_yi_dong);
        ivJingHao = findViewById(R.id.iv_jing_hao_kai_qi);
        ivJiDianQi = findViewById(R.id.iv_ji_dian_qi_kai_qi);
        ivPhone = findViewById(R.id.iv_dian_hua_xian_gu_zhang);
        data= (AlarmStatus1189) getIntent().getSerializableExtra("status");
        // The comparison is exact and case-sensitive, so any other string, for example "051",
        // leaves all four sections visible.
        if (device.getDeviceModel().equals("51")){
            one=findViewById(R.id.one);
            two=findViewById(R.id.two);
            three=findViewById(R.id.three);
            four=findViewById(R.id.four);
            one.setVisibility(View.GONE);
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
        }
        // Each check stands alone: a flag of 0 keeps the default image, and any other value, such
        // as 1 or -1, switches that indicator to the selected shape. Images are set once here and
        // are never reset, because the snapshot is read only in onCreate.
        if (data.getCurrentStatus()!=0)
            ivJiaoliu.setImageResource(R.drawable.shape_alarmhost_status_sel);
        if (data.getPowerStatus()!=0)
            ivDidian.setImageResource(R.drawable.shape_alarmhost_status_sel);
        if (data.getDeviceBrokenAlarm()!=0)
            ivFangChai.setImageResource(R.drawable.shape_alarmhost_status_sel);
        if (data.getMoveAlarm()!=0)
            ivFangYiDong.setImageResource(R.drawable.shape_alarmhost_status_sel);
        if (data.getAlarmNoStatus()!=0)
            ivJingHao.setImageResource(R.drawable.shape_alarmhost_status_sel);
        if (data.getRelayStatus()!=0)
            ivJiDianQi.setImageResource(R.drawable.shape_alarmhost_status_sel);
        if (data.getPhoneStatus()!=0)
            ivPhone.setImageResource(R.drawable.shape_alarmhost_status_sel);

        // btnBack and tvTitle are inherited from BaseActivity, since this class does not declare
        // them; btnBack must be assigned here before a click can match it in the listener.
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.she_bei_zhuang_tai));
    }
}
