/*
 * Base activity that, on creation, reads the serializable "device" intent extra into the protected
 * device field for subclasses.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.os.Bundle;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class BaseProgrammingActivity extends BaseActivity {
    protected DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
    }
    @Override
    public void setDatas() {
        super.setDatas();
    }
}
