/*
 * Shows the settings screen for one alarm host and runs its firmware update. The device comes from
 * the "data" intent extra, and the firmware version is requested as soon as the screen is built.
 * Each setting button opens another screen with the device attached. Requests go through the
 * inherited getNetDate with a request type: 0 for the version and 1 for the update request and its
 * status polls. Replies come back to netSuccess or netFail with that type. An update begins from a
 * confirmation popup; while the device reports it is updating, mHandler re-polls the status every
 * few seconds and the shared progress popup shows the percentage.
 */
package com.telromex.unialarm.activity.alarm_600G;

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
import com.telromex.unialarm.activity.alarm_host858G.setting.GPRS858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.NetParamsSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.PhoneCenterSetting858Activity;
import com.telromex.unialarm.activity.alarm_600G.setting.ReceiverPhoneSetting600GActivity;
import com.telromex.unialarm.activity.alarm_600G.setting.TimeSetting600GActivity;
import com.telromex.unialarm.activity.alarm_host.setting.MessageWarnSettingActivity;
import com.telromex.unialarm.activity.alarm_w1b.setting.PassWordManageW1bActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

/**
 * Holds the version and update state between the asynchronous replies that netSuccess handles, so
 * the update button and the polling loop depend on what earlier replies stored here.
 */
public class AlarmHostSetting600GActivity extends BaseActivity {
    /**
     * Read once in onCreate. Its id goes into every request below, and the whole bean is passed to
     * each setting screen.
     */
    private DeviceBean device;
    /**
     * Set only by a successful type 0 reply. The update button builds its confirmation popup only
     * once this is non-null.
     */
    private HostDeviceVersion hdVersion;
    /**
     * Last parsed update or status reply. It is overwritten on each poll.
     */
    private HostDeviceUpdateResult hduResult;
    private View btnRemind;
    private TextView tvMsg, tvUpdate;
    private View btnPassWord, btnRevicePhone, btnPhoneCenter, btnGPRS, btnNetParam, btnTime, btnMessage,
            btnEmail, btnUpdate;

    private ProgressBar progressBar;
    /**
     * popDownProgress is created once in onCreate and reused across every poll. popUpdate is built
     * on the first update tap and then kept, so its version text stays as it was when first built.
     */
    private PopupWindow popDownProgress, popUpdate;
    private TextView tv, tvProgress;
    /**
     * Shared by both popups. It undoes the dimming that backgroundAlpha applies when a popup is
     * shown.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting_600g);
        rootView = findViewById(R.id.root_view);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);
        tvUpdate = (TextView) findViewById(R.id.tv_update_message);
        btnRemind = findViewById(R.id.iv_remind);
        btnPassWord = findViewById(R.id.btn_pass_word);
        btnPassWord.setOnClickListener(onClickListener);
        btnRevicePhone = findViewById(R.id.btn_receiver);
        btnRevicePhone.setOnClickListener(onClickListener);
        btnPhoneCenter = findViewById(R.id.btn_phone_center);
        btnPhoneCenter.setOnClickListener(onClickListener);
        btnGPRS = findViewById(R.id.btn_gsm);
        btnGPRS.setOnClickListener(onClickListener);
        btnNetParam = findViewById(R.id.btn_net_param);
        btnNetParam.setOnClickListener(onClickListener);
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(onClickListener);
        btnMessage = findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(onClickListener);
        btnUpdate = findViewById(R.id.btn_check_udpate);
        btnUpdate.setOnClickListener(onClickListener);
        // Built before getNetData is called below, because netSuccess and netFail call
        // popDownProgress.isShowing() without a null check.
        popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);    //升级对话框
        popDownProgress.setOnDismissListener(onDismissListener);
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));
        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        // With a maximum of 100, the reported percentage maps directly onto the bar. For example,
        // "42.5" is set as progress 42.
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");
        // Called last, after every view is bound, because the version reply writes to tvMsg,
        // tvUpdate, btnRemind and btnUpdate.
        getNetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 升级提示
     */
    private void popUpdate(String newSoftVersion) {
        // The text passed in is the "new version found" string followed by hdVersion's new
        // version, as assembled in the update button branch.
        popUpdate = PopWindowInstance.createUpdateAlertDialog(this, newSoftVersion);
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
                // Sends the type 1 update request. Its reply starts the status polling handled in
                // netSuccess.
                updateDevice();
                popUpdate.dismiss();
            }
        });
    }

    /**
     * Matches the clicked view by identity. Every setting branch opens its screen with both the
     * "device_id" and "device" extras taken from the same bean.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnNetParam) {//网络参数设置
                Intent intent = new Intent(AlarmHostSetting600GActivity.this, NetParamsSetting858Activity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnRevicePhone) {//接警中心号码设置
                Intent intent = new Intent(AlarmHostSetting600GActivity.this, ReceiverPhoneSetting600GActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnPhoneCenter) {//短信中心号码设置
                Intent intent = new Intent(AlarmHostSetting600GActivity.this, PhoneCenterSetting858Activity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTime) {//系统时间设置
                Intent intent = new Intent(AlarmHostSetting600GActivity.this, TimeSetting600GActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnGPRS) {
                Intent intent = new Intent(AlarmHostSetting600GActivity.this, GPRS858Activity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnPassWord) { //密码管理
                Intent intent = new Intent(AlarmHostSetting600GActivity.this, PassWordManageW1bActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnMessage) { //报警消息设置
                Intent intent = new Intent(AlarmHostSetting600GActivity.this, MessageWarnSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnUpdate) {
                // The popup is built only on the first tap after a version has loaded. If no
                // version reply has succeeded yet, popUpdate stays null and the tap does nothing.
                if (hdVersion != null && popUpdate == null)
                    popUpdate(getResources().getString(R.string.fa_xian_xin_ban_ben) + hdVersion.getNewSoftVer());  //新版本更新弹窗
                if (popUpdate == null) {
                    return;
                }
                popUpdate.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // The window is dimmed while the popup shows. onDismissListener restores it when
                // either button dismisses the popup.
                backgroundAlpha(0.5f);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        // btnBack comes from the inherited title setup, so its listener can only be attached after
        // super.iniTitle().
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    /**
     * 获取设备状态
     */
    public void getDeviceState() {
        // Sent as request type 0, so its reply goes through the same netSuccess branch as the
        // version request and is parsed as a HostDeviceVersion.
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("deviceStatus");
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(device.getDeviceId());
        jsonStr.setParams(status);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 0);
    }

    /**
     * 获取设备版本
     */
    private void getDeviceVersion() {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("deviceVersion");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceName);
        // Type 0 request to the "devices?" endpoint. A successful reply sets hdVersion and the
        // update labels.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 0);
    }

    /**
     * 升级进度框,拦截所有触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super keeps any touch from reaching the activity's views
        // while the update progress popup is up.
        if (popDownProgress != null && popDownProgress.isShowing()) {    //升级框显示出来，拦截所有触屏事件
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Runs on create and again when an update reports completion ("2"), so the version labels
        // are refreshed afterwards.
        getDeviceVersion();
    }

    /**
     * 更新设备
     */
    private void updateDevice() {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("updateRequest");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceName);
        // Type 1, so the reply goes through the update-result branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 1);
    }

    /**
     * 获取设备升级状态
     */
    private void updateDeviceStates() {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("updateStatus");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceName);
        // Also type 1, so each status reply goes through the same update-result branch as the
        // original request and may schedule the next poll.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 1);
    }

    /**
     * Message 0 is the only message handled. Each poll reply that should continue posts another
     * delayed 0, so polling advances one request at a time and stops when a reply posts none.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updateDeviceStates();
                    break;
            }
        }
    };

    @Override
    public void netFail(String errorMsg, int requestType) {
        super.netFail(errorMsg, requestType);
        // Only acts while the progress popup is showing. netFail never posts a new poll message,
        // so a failed poll ends the polling loop.
        if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e1) {
            }
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    @Override
    public void netSuccess(String resultStr, int requestType) {
        super.netSuccess(resultStr, requestType);
        // The reply is an outer JSON object whose "result" field holds the Result with a code and
        // a data string.
        JSONObject jsonObject = JSON.parseObject(resultStr);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        // An empty or missing data string ends handling here. Type 0 hides the update reminder,
        // other types show a failure toast, and an open progress popup is closed without a new
        // poll being scheduled.
        if (null == result || TextUtils.isEmpty(result.getData())) {
            if (requestType == 0) {
                btnRemind.setVisibility(View.GONE);
            } else {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
            if (popDownProgress.isShowing()) {
                try {
                    popDownProgress.dismiss();
                } catch (Exception e1) {
                }
            }
            return;
        }
        String msg;
        // Resolved before the code checks, but used only in the final branch for codes other than
        // 0 and 100004.
        msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // The code string must be numeric, or Integer.valueOf throws. Codes other than 0 and
        // 100004 close an open progress popup and show getToastStr's text.
        if (Integer.valueOf(result.getCode()) == 0) {
            if (requestType == 0) { //设备版本
                hdVersion = JSON.parseObject(result.getData(), HostDeviceVersion.class);
                tvMsg.setText(getResources().getString(R.string.dang_qian_ban_ben) + hdVersion.getNowSoftVer());
                // Any textual difference between the new and current version strings counts as an
                // available update and enables the update button. Equal strings disable it.
                if (!hdVersion.getNewSoftVer().equals(hdVersion.getNowSoftVer())) {  //最新版本和当前版本不同
                    tvUpdate.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                    btnRemind.setVisibility(View.VISIBLE);
                    btnUpdate.setEnabled(true);
                } else {//相同，已经是新版本
                    tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                    btnRemind.setVisibility(View.GONE);
                    btnUpdate.setEnabled(false);
                }
            } else if (requestType == 1) {    //升级请求及升级状态
                // popUpdate is dismissed on every type 1 reply. It may not exist yet when a
                // type 1 request was sent before the update button was used.
                if (popUpdate != null)
                    popUpdate.dismiss();
                if (TextUtils.isEmpty(result.getData())) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    SystemLog.out("-----操作失败");
                    return;
                }
                hduResult = JSON.parseObject(result.getData(), HostDeviceUpdateResult.class);
                // Update results arrive as the strings "0" to "7". A value outside these matches
                // no branch, so no toast appears and no further poll is scheduled.
                if (hduResult.getUpdateResult().equals("0")) {  //设备当前版本已是最新版本
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    Toast(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                } else if (hduResult.getUpdateResult().equals("1")) {  //开始升级
                    Toast(getMyText(R.string.kai_shi_qi_dong_sheng_ji));
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
                    // Device accepted the update. The first status poll is scheduled 3000 ms
                    // later.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else if (hduResult.getUpdateResult().equals("2")) {  //升级完成
                    Toast(getMyText(R.string.sheng_ji_wan_cheng));
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    // Re-requests the version so the labels reflect the newly installed firmware.
                    getNetData();   //获取最新版本信息
                } else if (hduResult.getUpdateResult().equals("3")) {  //连接固件服务器失败，不能进行升级
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    Toast(getMyText(R.string.lian_jie_gu_jian_fu_wu_qi_shi_bai));
                } else if (hduResult.getUpdateResult().equals("4")) {  //升级失败
                    if (popDownProgress.isShowing()) {
                        // Results "4" and "5" close the progress popup and schedule no poll,
                        // ending the loop.
                        popDownProgress.dismiss();
                    }
                    Toast(getMyText(R.string.sheng_ji_shi_bai));
                } else if (hduResult.getUpdateResult().equals("5")) {  //硬件版本不相符，不能升级
                    if (popDownProgress.isShowing()) {
                        popDownProgress.dismiss();
                    }
                    Toast(getMyText(R.string.ying_jian_ban_ben_bu_xiang_fu));
                } else if (hduResult.getUpdateResult().equals("6")) {  //升级中，刷新进度
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
                    // A reported value of exactly 100 is shown as 99%, so the bar never shows full
                    // until a "2" reply closes the popup. For example, "37.5" shows "37.5%" and
                    // sets the bar to 37.
                    if (Float.valueOf(hduResult.getPercentage()) != 100) {
                        tvProgress.setText(hduResult.getPercentage() + "%");
                        float percentage = Float.valueOf(hduResult.getPercentage());
                        progressBar.setProgress((int) percentage);
                    } else {
                        tvProgress.setText("99%");
                        progressBar.setProgress(99);
                    }

                    // Keeps polling every 3000 ms while the device reports progress.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else if (hduResult.getUpdateResult().equals("7")) {  //升级中，刷新进度
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
                    if (Float.valueOf(hduResult.getPercentage()) != 100) {
                        tvProgress.setText(hduResult.getPercentage() + "%");
                        float percentage = Float.valueOf(hduResult.getPercentage());
                        progressBar.setProgress((int) percentage);
                    } else {
                        tvProgress.setText("99%");
                        progressBar.setProgress(99);
                    }
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        } else if (requestType == 1 && Integer.valueOf(result.getCode()) == 100004) {
            // For code 100004 on an update request or poll, the status poll is retried after
            // 10000 ms instead of 3000.
            mHandler.sendEmptyMessageDelayed(0, 10000);
        } else if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e) {
            }
            Toast(msg);
        }
    }

}
