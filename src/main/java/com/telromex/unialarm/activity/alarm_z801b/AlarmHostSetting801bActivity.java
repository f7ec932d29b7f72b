/*
 * Settings menu for one alarm host device, plus a firmware upgrade flow driven by the device's
 * reported version. Most buttons open a settings screen and pass the device along. On creation a
 * version request fills in the version labels and enables the update button only when the reported
 * current and new versions differ. Confirming the update popup sends an update request, and each
 * later reply that reports upgrade progress posts handler message 0, which sends another status
 * request three seconds later. This keeps polling until a reply ends the loop. Shared state is the
 * device from the intent, the parsed version, and the two popups, whose dismissal always restores
 * the background brightness.
 */
package com.telromex.unialarm.activity.alarm_z801b;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.ControlSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.MessageWarnSettingActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.AlarmHostDefence801bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.LDKP801bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.NetParamsSetting801bActivity2;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.ParamsSet801bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.TimeSetting801bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.TimerDenfenceSetting80bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.UserCode801bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.NetParamsSetting801bActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

public class AlarmHostSetting801bActivity extends BaseActivity {
    /**
     * Each field is bound in onCreate to a layout view whose id can differ from the field name
     * (btnParam to btn_email, btnUserCode to btn_event, btnCLD to btn_pass_word). All of them
     * share onClickListener, which tells them apart by reference.
     */
    private View btnZone, btnControl, btnParam, btnUserCode, btnTime, btnNetParam, btnNetParam2;
    //  设备名称和状态
    private TextView tvMsg, tvUpdate;
    /**
     * Read from the intent extra "data" and never replaced. Every request and most clicks call
     * getDeviceId on it, so it must be non-null.
     */
    private DeviceBean device;
    private View btnRemind, btnUpdate, btnCLD, btnTimerDenfence, btnMessage;
    //   版本信息
    private HostDeviceVersion hdVersion;
    //  更新设备结果
    private HostDeviceUpdateResult hduResult;
    /**
     * popUpdate is built lazily on the first update click after a version is known, then reused.
     * popDownProgress is built once in onCreate and shown while an upgrade is running.
     */
    private PopupWindow popUpdate, popDownProgress;
    private TextView tv, tvProgress;
    private ProgressBar progressBar;
    // PopuWindow消失监听
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        // Both popups share this listener, so every dismissal undoes the 0.5 or 0.6 dimming
        // applied when they were shown, including dismissals from netSuccess and netFail.
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);//弹出影藏的时候背景变亮
        }
    };
    /**
     * Buttons are compared by identity. Most targets receive the same two extras, "device_id" and
     * "device", but the zone screen receives the device only under "data".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnControl) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, ControlSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnNetParam2) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, NetParamsSetting801bActivity2.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnNetParam) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, NetParamsSetting801bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnParam) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, ParamsSet801bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTime) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, TimeSetting801bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnUserCode) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, UserCode801bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTimerDenfence) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, TimerDenfenceSetting80bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnCLD) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, LDKP801bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnMessage) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, MessageWarnSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnBack) {
                AlarmHostSetting801bActivity.this.finish();
            } else if (v == btnZone) {
                Intent intent = new Intent(AlarmHostSetting801bActivity.this, AlarmHostDefence801bActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnUpdate) {
                // The popup is created only once, and only after a version reply has set
                // hdVersion, so its message holds the new version known at that moment. If the
                // version call has not succeeded yet, popUpdate stays null and the click does
                // nothing.
                if (hdVersion != null && popUpdate == null) {
                    popUpdate(getResources().getString(R.string.fa_xian_xin_ban_ben) + hdVersion.getNewSoftVer());
                }
                if (popUpdate == null) {
                    return;
                }
                // Dimming is applied after showing; onDismissListener restores full brightness
                // when the popup closes.
                popUpdate.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.5f);
            }
        }
    };
    /**
     * Message 0 is the only one handled. It is posted with a delay from netSuccess, and each
     * delivery sends one updateStatus request whose reply may post the next message, forming the
     * upgrade polling loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updateDeviceStates();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting_801b);
        rootView = findViewById(R.id.root_view);
        // Must be set before getNetData at the end of onCreate, since the version request reads
        // its id.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);
        tvUpdate = (TextView) findViewById(R.id.tv_update_message);
        btnRemind = findViewById(R.id.iv_remind);
        btnCLD = findViewById(R.id.btn_pass_word);
        btnCLD.setOnClickListener(onClickListener);
        btnControl = findViewById(R.id.btn_control);
        btnControl.setOnClickListener(onClickListener);
        btnNetParam2 = findViewById(R.id.btn_phone_center);
        btnNetParam2.setOnClickListener(onClickListener);
        btnNetParam = findViewById(R.id.btn_net_param);
        btnNetParam.setOnClickListener(onClickListener);
        btnParam = findViewById(R.id.btn_email);
        btnParam.setOnClickListener(onClickListener);
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(onClickListener);
        btnUserCode = findViewById(R.id.btn_event);
        btnUserCode.setOnClickListener(onClickListener);
        btnTimerDenfence = findViewById(R.id.btn_timer_denfence);
        btnTimerDenfence.setOnClickListener(onClickListener);
        btnMessage = findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(onClickListener);
        btnZone = findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        btnUpdate = findViewById(R.id.btn_check_udpate);
        btnUpdate.setOnClickListener(onClickListener);
        // The progress popup is configured once here: bar max 100, label starting at "0.00%".
        // Status replies of 6 and 7 later write percentages into these same views.
        popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);
        popDownProgress.setOnDismissListener(onDismissListener);
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));
        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");
        // Starts the first version request; its reply arrives as type 0 in netSuccess.
        getNetData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The Cancel button only dismisses. The Sure button sends updateRequest and then dismisses, so
     * the reply is handled by the type 1 branch of netSuccess.
     */
    private void popUpdate(String message) {
        popUpdate = PopWindowInstance.createUpdateAlertDialog(this, message);
        popUpdate.setOnDismissListener(onDismissListener);
        View btnCannel = popUpdate.getContentView().findViewById(R.id.btn_cannel);
        View btnSure = popUpdate.getContentView().findViewById(R.id.btn_sure);
        btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpdate.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDevice();
                popUpdate.dismiss();
            }
        });
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    /**
     * Builds a deviceStatus request for the command endpoint with the same trailing 0 as the
     * version request.
     */
    public void getDeviceState() {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("deviceStatus");
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(device.getDeviceId());
        jsonstr.setParams(deviceStatus);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonstr, POST, 0);
    }

    /**
     * The reply is parsed in the type 0 branch of netSuccess into hdVersion, which drives the
     * labels, the reminder icon and the update button.
     */
    private void getDeviceVersion() {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("deviceVersion");
        DeviceName name = new DeviceName();
        name.setDeviceId(device.getDeviceId());
        jsonstr.setParams(name);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonstr, POST, 0);
    }

    /**
     * While the progress popup is visible, returning false drops every touch event. The user
     * cannot tap other settings during an upgrade until a reply or a failure dismisses the popup.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popDownProgress != null && popDownProgress.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Also called again after status "2", so the labels show the version reported after the
     * upgrade.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        getDeviceVersion();
    }

    /**
     * Uses the trailing 1, like updateDeviceStates, so the first upgrade reply and every polled
     * status reply go through the same type 1 parsing.
     */
    private void updateDevice() {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("updateRequest");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonstr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonstr, POST, 1);
    }

    /**
     * Sent on each handler message 0. Its reply decides whether another poll is scheduled.
     */
    private void updateDeviceStates() {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("updateStatus");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonstr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonstr, POST, 1);
    }

    /**
     * The failure toast and dismissal happen only while the progress popup is showing, so a failed
     * version request is left to the base class. No further message is posted here, so a failure
     * during polling ends the loop.
     */
    @Override
    public void netFail(String fail, int type) {
        super.netFail(fail,type);
        if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e) {
            }
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    @Override
    public void netSuccess(String msg, int type) {
        super.netSuccess(msg, type);
        // The reply must be a JSON object whose "result" field holds a Result. A missing Result or
        // empty data hides the reminder for type 0, or shows the failure toast for type 1, and
        // closes any visible progress popup.
        JSONObject jsonObject = JSON.parseObject(msg);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        if (result == null || TextUtils.isEmpty(result.getData())) {
            if (type == 0) {
                btnRemind.setVisibility(View.GONE);
            } else {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
            if (popDownProgress.isShowing()) {
                try {
                    popDownProgress.dismiss();
                } catch (Exception e) {
                }
            }
        } else {
            // Resolved up front from the result code; it is used only by the last else branch for
            // codes other than 0 and 100004.
            String str = (String) MyCodeUitls.getToastStr(this, result.getCode());
            // The code is expected to be a decimal string, since Integer.valueOf is applied to it
            // before comparing.
            if (Integer.valueOf(result.getCode()) == 0) {
                if (type == 0) {
                    hdVersion = JSON.parseObject(result.getData(), HostDeviceVersion.class);
                    tvMsg.setText(getResources().getString(R.string.dang_qian_ban_ben) + hdVersion.getNowSoftVer());
                    // Plain string inequality decides this, so any difference counts, not only a
                    // higher version. For example, now "1.2" and new "1.10" enable the button just
                    // as now "1.2" and new "1.1" would.
                    if (!hdVersion.getNewSoftVer().equals(hdVersion.getNowSoftVer())) {
                        tvUpdate.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                        btnRemind.setVisibility(View.VISIBLE);
                        btnUpdate.setEnabled(true);
                    } else {
                        tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                        btnRemind.setVisibility(View.GONE);
                        btnUpdate.setEnabled(false);
                    }
                } else if (type == 1) {
                    // popUpdate is non-null here, because type 1 requests only start from its Sure
                    // button.
                    popUpdate.dismiss();
                    if (TextUtils.isEmpty(result.getData())) {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        SystemLog.out("-----操作失败");
                        return;
                    }
                    hduResult = JSON.parseObject(result.getData(), HostDeviceUpdateResult.class);
                    // The updateResult strings choose the action. Result 0 closes the progress
                    // popup with a toast. Result 1 shows progress and schedules a poll. Result 2
                    // closes the popup and reloads the version. Results 3, 4 and 5 close it with
                    // their own toasts. Results 6 and 7 update the bar and poll again. Any other
                    // value posts nothing, so polling stops.
                    if (hduResult.getUpdateResult().equals("0")) {
                        if (popDownProgress.isShowing()) {
                            try {
                                popDownProgress.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        Toast(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                    } else if (hduResult.getUpdateResult().equals("1")) {
                        Toast(getMyText(R.string.kai_shi_qi_dong_sheng_ji));
                        if (!popDownProgress.isShowing()) {
                            try {
                                popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                backgroundAlpha(0.6f);
                            } catch (Exception e) {
                            }
                        }
                        // Three seconds later, mHandler sends updateStatus, whose reply continues
                        // or ends the loop.
                        mHandler.sendEmptyMessageDelayed(0, 3000L);
                    } else if (hduResult.getUpdateResult().equals("2")) {
                        Toast(getMyText(R.string.sheng_ji_wan_cheng));
                        if (popDownProgress.isShowing()) {
                            try {
                                popDownProgress.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        // Reloads the version so tvMsg, tvUpdate and the update button reflect the
                        // firmware the device now reports.
                        getNetData();
                    } else if (hduResult.getUpdateResult().equals("3")) {
                        if (popDownProgress.isShowing()) {
                            try {
                                popDownProgress.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        Toast(getMyText(R.string.lian_jie_gu_jian_fu_wu_qi_shi_bai));
                    } else if (hduResult.getUpdateResult().equals("4")) {
                        if (popDownProgress.isShowing()) {
                            popDownProgress.dismiss();
                        }
                        Toast(getMyText(R.string.sheng_ji_shi_bai));
                    } else if (hduResult.getUpdateResult().equals("5")) {
                        if (popDownProgress.isShowing()) {
                            popDownProgress.dismiss();
                        }
                        Toast(getMyText(R.string.ying_jian_ban_ben_bu_xiang_fu));
                    } else if (hduResult.getUpdateResult().equals("6")) {
                        if (!popDownProgress.isShowing()) {
                            try {
                                popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                backgroundAlpha(0.6f);
                            } catch (Exception e) {
                            }
                        }
                        // A reported 100 is shown as 99%, so the bar never looks complete while
                        // polling continues; only result "2" ends it. For example, "45.5" gives
                        // the label "45.5%" and a bar value of 45, since the cast truncates.
                        if (Float.valueOf(hduResult.getPercentage()) != 100) {
                            tvProgress.setText(hduResult.getPercentage() + "%");
                            float progress = Float.valueOf(hduResult.getPercentage());
                            progressBar.setProgress((int) progress);
                        } else {
                            tvProgress.setText("99%");
                            progressBar.setProgress(99);
                        }
                        // Polling continues every three seconds for as long as replies keep
                        // reporting 6 or 7.
                        mHandler.sendEmptyMessageDelayed(0, 3000L);
                    } else if (hduResult.getUpdateResult().equals("7")) {
                        if (!popDownProgress.isShowing()) {
                            try {
                                popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                backgroundAlpha(0.6f);
                            } catch (Exception e) {
                            }
                        }
                        // Handled the same way as result "6": the popup is shown if hidden, the
                        // percentage is capped at 99 in the display, and another poll is
                        // scheduled.
                        if (Float.valueOf(hduResult.getPercentage()) != 100) {
                            tvProgress.setText(hduResult.getPercentage() + "%");
                            float progress = Float.valueOf(hduResult.getPercentage());
                            progressBar.setProgress((int) progress);
                        } else {
                            tvProgress.setText("99%");
                            progressBar.setProgress(99);
                        }
                        mHandler.sendEmptyMessageDelayed(0, 3000L);
                    }
                }
            } else if (type == 1 && Integer.valueOf(result.getCode()) == 100004) {
                // On an upgrade call, code 100004 does not end the loop; it retries the status
                // request after 10 s instead of 3 s.
                mHandler.sendEmptyMessageDelayed(0, 10000L);
            } else {
                // Any other code ends the flow: the progress popup closes and the message mapped
                // from the code by MyCodeUitls is shown.
                if (popDownProgress.isShowing()) {
                    popDownProgress.dismiss();
                }
                Toast(str);
            }
        }
    }
}
