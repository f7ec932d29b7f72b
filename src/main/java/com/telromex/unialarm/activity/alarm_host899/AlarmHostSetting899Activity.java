/*
 * Shows the settings menu for one alarm host. A DeviceBean read from the launching intent's "data"
 * extra is passed on to whichever settings screen the user taps. onCreate binds every menu view to
 * the single onClickListener, which picks the target activity by comparing the clicked view
 * against the stored fields and puts the device into the new intent. A firmware-update progress
 * popup is also built here, and its dismiss listener resets the background alpha.
 */
package com.telromex.unialarm.activity.alarm_host899;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.AcrossZoneSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.ControlSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.GPRSActivity;
import com.telromex.unialarm.activity.alarm_host.setting.MessageWarnSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.TimerDenfenceSettingActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.AlarmPhoneActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.DefenceMsgActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.DialingTimesActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.MLNActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.PhoneActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.SingleNetActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.TimerActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.TropActivity;
import com.telromex.unialarm.activity.alarm_host899.setting.TrppActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.utils.PopWindowInstance;

public class AlarmHostSetting899Activity extends BaseActivity {

    /**
     * Set once in onCreate from the "data" extra; every navigation branch dereferences it, so the
     * launching intent must carry a DeviceBean under that key before any menu view is tapped.
     */
    private DeviceBean device;

    private View btnOpw;
    private View btnTrpp;
    private View btnAcross;

    private View btnTime;
    private View btnMln;
    private View btnRecever;//报警接收中心
    private View btnPhoneCenter;//电话中心
    private View btnControl;//控制操作
    private View btnSingleNet;
    private View btnDial;//拨号次数
    private View btnTimerDenfence;
    private View btnMessage;//短信预警设置
    private View btnRemind;//提示

    private View btnGSM;

    private View btnDefence;

    private View btnUpdate;

    private TextView tvMsg;
    private TextView tvUpdate;

    private HostDeviceUpdateResult hduResult;

    private HostDeviceVersion hdVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting_899);
        rootView = findViewById(R.id.root_view);
        // The cast needs the extra to be a DeviceBean; any other serializable type makes this line
        // throw ClassCastException.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);

        tvUpdate = (TextView) findViewById(R.id.tv_update_message);

        btnRemind = findViewById(R.id.iv_remind);

        // The field names do not follow the layout IDs (btnDial is bound to btn_pass_word,
        // btnRecever to btn_email, btnOpw to btn_receiver), and the click branches compare against
        // these fields, so the ID bound here decides which screen a view opens.
        btnDial = findViewById(R.id.btn_pass_word);
        // onClickListener is a field initializer, so it already exists when onCreate runs even
        // though it is declared further down.
        btnDial.setOnClickListener(onClickListener);
        btnAcross = findViewById(R.id.btn_across);
        btnAcross.setOnClickListener(onClickListener);

        btnControl = findViewById(R.id.btn_control);
        btnControl.setOnClickListener(onClickListener);
        btnPhoneCenter = findViewById(R.id.btn_phone_center);
        btnPhoneCenter.setOnClickListener(onClickListener);
        btnMln = findViewById(R.id.btn_net_param);
        btnMln.setOnClickListener(onClickListener);
        btnRecever = findViewById(R.id.btn_email);
        btnRecever.setOnClickListener(onClickListener);
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(onClickListener);
        btnSingleNet = findViewById(R.id.btn_event);
        btnSingleNet.setOnClickListener(onClickListener);
        btnTrpp = findViewById(R.id.btn_unlink);
        btnTrpp.setOnClickListener(onClickListener);
        btnOpw = findViewById(R.id.btn_receiver);
        btnOpw.setOnClickListener(onClickListener);
        btnTimerDenfence = findViewById(R.id.btn_timer_denfence);
        btnTimerDenfence.setOnClickListener(onClickListener);
        btnMessage = findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(onClickListener);

        btnDefence = findViewById(R.id.btn_zone);
        btnDefence.setOnClickListener(onClickListener);

        btnUpdate = findViewById(R.id.btn_check_udpate);
        btnUpdate.setOnClickListener(onClickListener);
        // The popup is built once and gets its dismiss listener before it can be shown, so every
        // dismissal runs backgroundAlpha(1f).
        popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);
        popDownProgress.setOnDismissListener(onDismissListener);

        // The title, bar and percent label are looked up in the popup's content view, not the
        // activity layout, because they live in the popup's own view tree.
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));
        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        // With a maximum of 100 the bar takes percentages directly: setProgress(37) fills 37% of
        // the bar, matching a label such as "37.00%" in the same format as the initial "0.00%".
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");

        btnGSM = findViewById(R.id.btn_gsm);
        btnGSM.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private PopupWindow popDownProgress;
    private TextView tv;
    private ProgressBar progressBar;
    private TextView tvProgress;

    /**
     * Passes 1f, the fully opaque value, to backgroundAlpha each time popDownProgress is
     * dismissed.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

            backgroundAlpha(1f);

        }
    };

    /**
     * Giving btnBack the shared onClickListener is what makes the btnBack branch below finish this
     * activity; btnBack and tvTitle come from BaseActivity.
     */
    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    /**
     * Dispatches by reference equality with the bound fields, testing the branches in order and
     * stopping at the first match; a view that matches none of them does nothing. Most branches
     * pass both getDeviceId() under "device_id" and the whole DeviceBean under "device".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnControl) {
                // ControlSettingActivity, TimerDenfenceSettingActivity, AcrossZoneSettingActivity,
                // MessageWarnSettingActivity and GPRSActivity come from the shared
                // alarm_host.setting package, while the other targets are 899-specific.
                Intent intent = new Intent(AlarmHostSetting899Activity.this, ControlSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);

            } else if (v == btnPhoneCenter) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, PhoneActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnMln) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, MLNActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnRecever) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, AlarmPhoneActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTime) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, TimerActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnSingleNet) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, SingleNetActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTrpp) {
                // btnTrpp (btn_unlink) opens TrppActivity while btnOpw (btn_receiver) opens
                // TropActivity; the two class names differ by one letter.
                Intent intent = new Intent(AlarmHostSetting899Activity.this, TrppActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnOpw) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, TropActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTimerDenfence) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, TimerDenfenceSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnAcross) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, AcrossZoneSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnDial) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, DialingTimesActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnMessage) {
                Intent intent = new Intent(AlarmHostSetting899Activity.this, MessageWarnSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnBack) {
                // Back closes this screen without setting a result.
                finish();
            } else if (v == btnDefence) {
                // DefenceMsgActivity gets the same device under both "device" and "data" and gets
                // no "device_id", so it has to read the device from one of those keys.
                Intent intent = new Intent(AlarmHostSetting899Activity.this, DefenceMsgActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnGSM) {
                // GPRSActivity gets the device under "data" rather than "device", plus
                // "device_id".
                Intent intent = new Intent(AlarmHostSetting899Activity.this, GPRSActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            }
        }
    };
}
