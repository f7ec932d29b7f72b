/*
 * Screen that reads a device, a state number and a host id from its launching intent, shows its
 * layout, then posts message 1 to its own handler two seconds later.
 */
package com.telromex.unialarm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;

public class PreparePlayActivity  extends BaseActivity {
    private DeviceBean bean;
    private int state;
    private String deviceId;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity.
     */
    private Handler mHandler  =   new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1 :
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_play);
        // Null when the intent has no "data" extra.
        bean = (DeviceBean) getIntent().getSerializableExtra("data");
        // Falls back to 0 when no "state" extra was sent.
        state = getIntent().getIntExtra("state", 0);
        deviceId = getIntent().getStringExtra("alarm_host");
        // After 2000 ms this message reaches case 1 of the handler.
        mHandler.sendEmptyMessageDelayed(1,2000);
    }

}
