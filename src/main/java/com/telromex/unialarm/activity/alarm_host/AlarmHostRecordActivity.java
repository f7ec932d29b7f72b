/*
 * Offers a choice between alarm records and operation records for one alarm host, taken from the
 * "data" extra. Both buttons open AlarmHostRecordSelectionActivity with the same device id and
 * device object. They differ only in the type extra, which is ALARM or OPTION.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class AlarmHostRecordActivity extends BaseActivity {

    private View btnAlarmRecord, btnOptionRecord;
    private DeviceBean device;


    /**
     * One listener serves both record buttons and the back button, telling them apart by view
     * identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnAlarmRecord) {
                Intent i = new Intent(AlarmHostRecordActivity.this, AlarmHostRecordSelectionActivity.class);
                i.putExtra("type", AlarmHostRecordSelectionActivity.ALARM);
                i.putExtra("device_id", device.getDeviceId());
                i.putExtra("device",device);
                startActivity(i);
            } else if (v == btnOptionRecord) {
                Intent i = new Intent(AlarmHostRecordActivity.this, AlarmHostRecordSelectionActivity.class);
                i.putExtra("type",AlarmHostRecordSelectionActivity.OPTION);
                i.putExtra("device_id",device.getDeviceId());
                i.putExtra("device",device);
                startActivity(i);
            } else if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.ji_lu));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_record);
        // Must be set before any button is tapped, since both launch paths call
        // device.getDeviceId().
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        btnAlarmRecord = findViewById(R.id.btn_alarm_record);
        btnOptionRecord = findViewById(R.id.btn_option_record);
        btnAlarmRecord.setOnClickListener(onClickListener);
        btnOptionRecord.setOnClickListener(onClickListener);
    }

}
