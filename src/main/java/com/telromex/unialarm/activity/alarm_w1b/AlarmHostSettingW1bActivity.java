/*
 * Shows the settings menu for one alarm host passed in as the "data" extra, opens a sub-screen for
 * each button, and runs a firmware update for that host. On creation it queries the device version
 * with tag 0, and netSuccess compares the current and newest versions to decide whether the update
 * button is enabled. Confirming the update popup sends an update request with tag 1. Each tag 1
 * reply's updateResult either ends the run or has mHandler send a status poll three seconds later,
 * and that poll's reply comes back to the same branch. The progress popup, the isFist flag and
 * hdVersion are shared by the click listener, the network callbacks and the handler.
 */
package com.telromex.unialarm.activity.alarm_w1b;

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
import com.telromex.unialarm.activity.alarm_host.setting.MessageWarnSettingActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.AlarmHostDefenceW1bActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.ControlSettingW1bActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.NetParamsSettingW1bActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.PassWordManageW1bActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.TimeSettingW1bActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.TimerDenfenceSettingW1bActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.UnLinkAlarmSettingW1bActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

public class AlarmHostSettingW1bActivity extends BaseActivity {
    /**
     * Read from the "data" extra in onCreate and dereferenced without a null check, so the
     * starting intent must carry a DeviceBean under that key.
     */
    private DeviceBean device;
    private TextView tvMsg;
    private TextView tvUpdate;
    private View btnRemind;
    private View btnPassWord;
    private View btnControl;
    private View btnTime;
    private View btnNetParam;
    private View btnUnLink;
    private View btnTimerDenfence;
    private View btnMessage;
    private View btnUpdate;
    private View btnZone;

    /**
     * Stays null until the first successful tag 0 reply, and the update popup cannot be built
     * while it is null.
     */
    private HostDeviceVersion hdVersion;
    /**
     * Built lazily on the first update click after the version is known, then reused, so its
     * message keeps the newest version number from that moment.
     */
    private PopupWindow popUpdate;
    private PopupWindow popDownProgress;
    private ProgressBar progressBar;
    private TextView tv;
    private TextView tvProgress;
    /**
     * Shared by both popups, so closing either one restores the full alpha that was lowered to 0.5
     * or 0.6 when it was shown.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * Picks the action by comparing the clicked view's identity with each stored button. Most
     * sub-screens receive both "device_id" and the whole device, but the zone screen gets the
     * device under "data" only.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnControl) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, ControlSettingW1bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnNetParam) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, NetParamsSettingW1bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTime) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, TimeSettingW1bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnUnLink) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, UnLinkAlarmSettingW1bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTimerDenfence) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, TimerDenfenceSettingW1bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnPassWord) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, PassWordManageW1bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnMessage) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, MessageWarnSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnZone) {
                Intent intent = new Intent(AlarmHostSettingW1bActivity.this, AlarmHostDefenceW1bActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnUpdate) {

                // If no version reply has arrived yet, no popup exists and the click does nothing.
                // Otherwise the popup is created once and shown on every later click.
                if (hdVersion != null && popUpdate == null) {
                    popUpdate(getResources().getString(R.string.fa_xian_xin_ban_ben) + hdVersion.getNewSoftVer());
                }
                if (popUpdate == null) {
                    return;
                }
                popUpdate.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.5f);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting_w1b);
        rootView = findViewById(R.id.root_view);
        // Read before any button is wired, because the model check below and every click
        // dereference it.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);
        tvUpdate = (TextView) findViewById(R.id.tv_update_message);

        btnRemind = findViewById(R.id.iv_remind);
        btnPassWord = findViewById(R.id.btn_pass_word);
        btnPassWord.setOnClickListener(onClickListener);
        btnControl = findViewById(R.id.btn_control);
        btnControl.setOnClickListener(onClickListener);
        btnNetParam = findViewById(R.id.btn_net_param);
        btnNetParam.setOnClickListener(onClickListener);
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(onClickListener);
        btnUnLink = findViewById(R.id.btn_unlink);
        btnUnLink.setOnClickListener(onClickListener);
        btnTimerDenfence = findViewById(R.id.btn_timer_denfence);
        btnTimerDenfence.setOnClickListener(onClickListener);
        btnMessage = findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(onClickListener);
        btnZone = findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        btnUpdate = findViewById(R.id.btn_check_udpate);
        btnUpdate.setOnClickListener(onClickListener);
        // The update entry is made visible only for model "61". For any other model it keeps the
        // visibility the layout gives it.
        if (device.getDeviceModel().equals("61")) {
            btnUpdate.setVisibility(View.VISIBLE);
        }


        // The progress popup is built once up front, so netSuccess can update its text and bar on
        // every poll. The bar's max of 100 lets percentages be set directly.
        popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);
        popDownProgress.setOnDismissListener(onDismissListener);
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));
        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");
        // Starts the first version query; its tag 0 reply fills tvMsg and tvUpdate.
        getNetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancel just closes the popup. Confirm sends the update request before closing, so the tag 1
     * reply handled in netSuccess always finds popUpdate non-null.
     */
    private void popUpdate(String msg) {
        popUpdate = PopWindowInstance.createUpdateAlertDialog(AlarmHostSettingW1bActivity.this, msg);
        popUpdate.setOnDismissListener(onDismissListener);
        View btnCancel = popUpdate.getContentView().findViewById(R.id.btn_cannel);
        View btnSure = popUpdate.getContentView().findViewById(R.id.btn_sure);
        btnCancel.setOnClickListener(new View.OnClickListener() {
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
        // Routes the back button through the shared listener, whose btnBack branch finishes the
        // activity.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    public void getDeviceState() {
        JSONstr jsOutsstr = new JSONstr();
        jsOutsstr.setMethod("deviceStatus");
        DeviceStatus ds = new DeviceStatus();
        ds.setDeviceId(device.getDeviceId());
        jsOutsstr.setParams(ds);
        // Sends to the "command?" endpoint rather than "devices?", with tag 0, so its reply goes
        // through the same tag 0 branch of netSuccess as a version query.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsOutsstr, POST, 0);
    }

    /**
     * Holds the most recent parsed tag 1 reply; each new reply replaces it.
     */
    private HostDeviceUpdateResult hduResult;

    /**
     * 获取设备版本
     */
    private void getDeviceVersion() {
        JSONstr jsOutsstr = new JSONstr();
        jsOutsstr.setMethod("deviceVersion");
        DeviceName ds = new DeviceName();
        ds.setDeviceId(device.getDeviceId());
        jsOutsstr.setParams(ds);
        // Tag 0 sends the reply to the version branch of netSuccess, and also decides that a
        // 100004 retry repeats this query.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOutsstr, POST, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the progress popup shows, every touch returns false before reaching the views, so
        // no button or back tap can act mid-update.
        if (popDownProgress != null && popDownProgress.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void getNetData() {
        // The base work runs first, and then the version query is sent; a finished update calls
        // this again to show the new version.
        super.getNetData();
        getDeviceVersion();
    }

    /**
     * 请求-开始更新
     */
    private void updateDevice() {
        JSONstr jsOutsstr = new JSONstr();
        jsOutsstr.setMethod("updateRequest");
        DeviceName ds = new DeviceName();
        ds.setDeviceId(device.getDeviceId());
        jsOutsstr.setParams(ds);
        // Tag 1 sends the reply to the updateResult branch, which starts polling when the result
        // is "1".
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOutsstr, POST, 1);
    }

    /**
     * 请求 更新状态
     */
    private void updateDeviceStates() {
        JSONstr jsOutsstr = new JSONstr();
        jsOutsstr.setMethod("updateStatus");
        DeviceName ds = new DeviceName();
        ds.setDeviceId(device.getDeviceId());
        jsOutsstr.setParams(ds);
        // Uses the same tag as the initial request, so poll replies and the first reply share one
        // branch and keep the loop going.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOutsstr, POST, 1);
    }

    /**
     * Message 0 triggers a single status request, and the response schedules the next one if
     * needed. Message 1 repeats the version query.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updateDeviceStates();
            } else if (msg.what == 1) {
                getDeviceVersion();
            }
        }
    };

    @Override
    public void netFail(String msg, int tag) {
        super.netFail(msg, tag);
        // Any failed request closes an open progress popup with a failure toast; no new poll is
        // scheduled, so the status loop stops here.
        if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e) {

            }
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
        if (tag == 1) {
            // A failed update-side call lets the next update run show its start toast again.
            isFist = true;
        }
    }

    /**
     * True until the first "1" reply of an update run, so the start toast shows once per run;
     * results "2" and "4" and tag 1 failures set it back to true.
     */
    private boolean isFist = true;

    @Override
    public void netSuccess(String msg, int tag) {
        super.netSuccess(msg, tag);
        // The body is expected to hold a "result" object. A missing result or empty data hides the
        // badge for tag 0, shows a failure toast for other tags, and closes the progress popup.
        JSONObject jsonObject = JSON.parseObject(msg);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        if (result == null || TextUtils.isEmpty(result.getData())) {
            if (tag == 0) {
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
            return;
        }
        // Computed for every reply, but used only for the final branch's toast.
        String ret = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // The code must be a numeric string, since Integer.valueOf throws on anything else. Zero
        // means success, 100004 schedules a retry, and any other code goes to the last branch.
        if (Integer.valueOf(result.getCode()) == 0) {
            if (tag == 0) {
                hdVersion = JSON.parseObject(result.getData(), HostDeviceVersion.class);
                tvMsg.setText(getResources().getString(R.string.dang_qian_ban_ben) + hdVersion.getNowSoftVer());
                // Versions are compared as plain strings; any difference, such as "1.0.2" against
                // "1.0.3", enables the update button and shows the badge.
                if (!hdVersion.getNewSoftVer().equals(hdVersion.getNowSoftVer())) {
                    tvUpdate.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                    btnRemind.setVisibility(View.VISIBLE);
                    btnUpdate.setEnabled(true);
                } else {
                    tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                    btnRemind.setVisibility(View.GONE);
                    btnUpdate.setEnabled(false);
                }
            } else if (tag == 1) {
                // The popup is already dismissed by its confirm button; this call also covers poll
                // replies, where it has no visible effect.
                popUpdate.dismiss();
                if (TextUtils.isEmpty(result.getData())) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    SystemLog.out("-----操作失败");
                    return;
                }
                hduResult = JSON.parseObject(result.getData(), HostDeviceUpdateResult.class);
                // Result "0" ends the run with the progress popup closed.
                if (hduResult.getUpdateResult().equals("0")) {
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    Toast(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                } else if (hduResult.getUpdateResult().equals("1")) {
                    // Result "1" shows the start toast only on the first reply of a run, then
                    // resets the dialog to 0% and polls again in 3000 ms.
                    if (isFist) {
                        Toast(getMyText(R.string.kai_shi_qi_dong_sheng_ji));
                        isFist = false;
                    }
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
                    tvProgress.setText("0.00%");
                    progressBar.setProgress(0);
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else if (hduResult.getUpdateResult().equals("2")) {
                    // Result "2" ends the run, closes the progress popup and re-queries the
                    // version so the screen shows the new one.
                    isFist = true;
                    Toast(getMyText(R.string.sheng_ji_wan_cheng));
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    getNetData();
                } else if (hduResult.getUpdateResult().equals("3")) {
                    // Results "3", "4" and "5" each close the popup and toast without scheduling a
                    // poll; only "4" resets isFist.
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    Toast(getMyText(R.string.lian_jie_gu_jian_fu_wu_qi_shi_bai));
                } else if (hduResult.getUpdateResult().equals("4")) {
                    isFist = true;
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
                    // Results "6" and "7" are handled the same way: reopen the progress popup if
                    // needed, show the percentage, and poll again in 3000 ms.
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
                    // The percentage arrives as a string. For example, "42.5" shows "42.5%" and
                    // sets the bar to 42 by truncation, while exactly 100 is shown as 99% until a
                    // "2" reply arrives.
                    if (Float.valueOf(hduResult.getPercentage()) != 100) {
                        tvProgress.setText(hduResult.getPercentage() + "%");
                        float progress = Float.valueOf(hduResult.getPercentage());
                        progressBar.setProgress((int) progress);
                    } else {
                        tvProgress.setText("99%");
                        progressBar.setProgress(99);
                    }
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else if (hduResult.getUpdateResult().equals("7")) {
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
                    if (Float.valueOf(hduResult.getPercentage()) != 100) {
                        tvProgress.setText(hduResult.getPercentage() + "%");
                        float progress = Float.valueOf(hduResult.getPercentage());
                        progressBar.setProgress((int) progress);
                    } else {
                        tvProgress.setText("99%");
                        progressBar.setProgress(99);
                    }
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        } else if (Integer.valueOf(result.getCode()) == 100004) {
            // On code 100004 the failed request is repeated after 10 seconds instead of 3, and no
            // dialog or toast changes. A version query (tag 0) repeats the version query; any
            // other call repeats the update-status request.
            mHandler.sendEmptyMessageDelayed(tag == 0 ? 1 : 0, 10000);
        } else if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e) {
            }
            Toast(ret);
        }
    }
}
