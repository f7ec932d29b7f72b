/*
 * Shows a prompt screen with a looping three-frame sound animation and moves to the next step of
 * adding a device, by the connect mode taken from the intent. In AP mode Next opens
 * RadarAddActivity with the check index and mode. In any other mode Next needs
 * SoundWaveManager.init to have succeeded, then forwards the WiFi name, password, auth type and
 * local IP to AddWaitActivity, and on failure shows an error and tries init again. An add_finish
 * broadcast closes this screen when the add flow ends, and onDestroy stops the animation,
 * unregisters the receiver and releases SoundWaveManager.
 */
package com.telromex.unialarm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.landalia.soundwave.SoundWaveManager;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;

public class HearPromptActivity extends BaseActivity {

    /**
     * Passed through unchanged to whichever activity Next opens.
     */
    private int checkIndex = 0;
    /**
     * Defaults to -1 when the "type" extra is missing; it is only forwarded, never read here.
     */
    private byte mAuthMode;
    private int mLocalIp;
    private String ssid;
    private String wifiPwd;
    private int connect;
    private View btnNext;
    private ImageView iv;
    private int frameIndex = 0;
    /**
     * Stays false in AP mode because init runs only for sound mode; only the sound branch of the
     * click handler reads it.
     */
    private boolean isSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so an add_finish broadcast can close this screen as
        // soon as it exists.
        regist();
        setContentView(R.layout.activity_hear_prompt);
        checkIndex = getIntent().getIntExtra("checkIndex", 0);
        ssid = getIntent().getStringExtra("ssidname");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        mAuthMode = getIntent().getByteExtra("type", (byte) -1);
        mLocalIp = getIntent().getIntExtra("LocalIp", -1);
        // A missing "connect" extra counts as AP mode.
        connect = getIntent().getIntExtra("connect", RadarAddActivity.AP_CONNECT);
        btnNext = findViewById(R.id.next);
        btnNext.setOnClickListener(onClickListener);
        iv = (ImageView) findViewById(R.id.iv);
        // Starts the animation loop; the first frame shows after 500 ms and later ones every 400
        // ms.
        mHandler.sendEmptyMessageDelayed(0, 500);
        if (connect == RadarAddActivity.SOUND_CONNECT) {
            // The result decides whether Next can go on to AddWaitActivity.
            isSuccess = SoundWaveManager.init(this);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        // Any mode other than AP_CONNECT gets the second title.
        if (connect == RadarAddActivity.AP_CONNECT)
            tvTitle.setText(getResources().getString(R.string.re_dian_lian_jie));
        else
            tvTitle.setText(getResources().getString(R.string.zhi_neng_lian_ji));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // frameIndex runs 0, 1, 2 and is reset once it reaches 3, so the images cycle sound1,
            // sound2, sound3, sound1 and so on.
            if (frameIndex > 2) {
                frameIndex = 0;
            }
            switch (frameIndex) {
                case 0:
                    iv.setImageResource(R.drawable.device_sound1);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.device_sound2);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.device_sound3);
                    break;
            }
            frameIndex++;
            // Each message schedules the next one, so the loop runs until onDestroy removes
            // pending messages.
            mHandler.sendEmptyMessageDelayed(0, 400);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnNext) {
                // Any connect value other than AP_CONNECT takes the sound-wave branch.
                if (connect == RadarAddActivity.AP_CONNECT) {
                    Intent intent = new Intent(HearPromptActivity.this, RadarAddActivity.class);
                    intent.putExtra("checkIndex", checkIndex);
                    intent.putExtra("connect", connect);
                    startActivity(intent);
                } else {
                    if (isSuccess) {
                        Intent intent = new Intent(HearPromptActivity.this, AddWaitActivity.class);
                        intent.putExtra("ssidname", ssid);
                        intent.putExtra("wifiPwd", wifiPwd);
                        intent.putExtra("type", mAuthMode);
                        intent.putExtra("LocalIp", mLocalIp);
                        intent.putExtra("connect", connect);
                        intent.putExtra("checkIndex", checkIndex);
                        startActivity(intent);
                    } else {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        // Init is retried so that a later tap on Next can succeed.
                        isSuccess=SoundWaveManager.init(HearPromptActivity.this);
                    }
                }
            }
        }
    };


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.add_finish")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending frame message so the handler no longer updates iv after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        SoundWaveManager.onDestroy(this);
    }

    private void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.add_finish");
        registerReceiver(receiver, filter);
    }
}
