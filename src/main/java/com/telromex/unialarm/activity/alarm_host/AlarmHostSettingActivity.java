/*
 * Shows the system settings menu for one alarm host and runs its firmware update over the network.
 * onCreate reads the device from the "data" extra and wires the menu buttons to one click listener
 * that opens a settings screen for that device. It then asks for the device version under request
 * code 0. The version reply decides whether the update button is enabled. Confirming the update
 * popup sends an update request under request code 1, and each status reply under code 1 either
 * ends the flow or has mHandler schedule another status query three seconds later.
 */
package com.telromex.unialarm.activity.alarm_host;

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
import com.telromex.unialarm.activity.alarm_host.setting.AcrossZoneSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.ControlSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.EmailSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.EventSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.GPRSActivity;
import com.telromex.unialarm.activity.alarm_host.setting.MessageWarnSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.NetParamsSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.PassWordManageActivity;
import com.telromex.unialarm.activity.alarm_host.setting.PhoneCenterSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.ReceiverPhoneSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.TimeSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.TimerDenfenceSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.UnLinkAlarmSettingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.UserNameActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

public class AlarmHostSettingActivity extends BaseActivity {
    /**
     * Matched by identity in onClickListener. All of them are looked up in onCreate, while the
     * inherited btnBack is wired in iniTitle.
     */
    private View btnNetParam, btnEmail, btnTime, btnEvent, btnUnLink,
            btnReciver, btnMessage, btnPhoneCenter, btnControl,
            btnTimerDenfence, btnZone, btnUpdate, btnGSM, btnPassWord,
            btnUserName, btnAcross;

    /**
     * tvMsg shows the current firmware version and tvUpdate whether a newer one exists. tv and
     * tvProgress live inside the progress popup, not the main layout.
     */
    private TextView tvMsg, tvUpdate, tv, tvProgress;
    private ProgressBar progressBar;
    /**
     * Holds the last version reply. It stays null until the first successful code 0 reply, and
     * while null the update popup cannot be built.
     */
    private HostDeviceVersion hdVersion;
    /**
     * Replaced by each code 1 reply; only its updateResult and percentage are read.
     */
    private HostDeviceUpdateResult hduResult;

    /**
     * Made visible only while the reported new version differs from the current one.
     */
    private View btnRemind;

    /**
     * popDownProgress is created once in onCreate and reused for every update run. popUpdate is
     * built on the first update click after a version reply and then reused, so its message keeps
     * the version text from that click.
     */
    private PopupWindow popDownProgress, popUpdate;
    /**
     * Taken from the "data" extra. Every request and every launched settings screen reads its
     * device id.
     */
    private DeviceBean device;

    /**
     * Shared by both popups, it resets the 0.5 or 0.6 passed to backgroundAlpha when a popup was
     * shown, however the popup is closed.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * Most settings screens receive both "device_id" and the device under "device". The zone
     * screen gets the device under "data" only, and the GSM and user name screens get "data" plus
     * "device_id", so each target must read the key it is given here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnControl) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, ControlSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnPhoneCenter) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, PhoneCenterSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnNetParam) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, NetParamsSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnEmail) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, EmailSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTime) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, TimeSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnEvent) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, EventSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnUnLink) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, UnLinkAlarmSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnReciver) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, ReceiverPhoneSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTimerDenfence) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, TimerDenfenceSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnAcross) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, AcrossZoneSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnPassWord) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, PassWordManageActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnMessage) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, MessageWarnSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnZone) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, AlarmHostDefenceActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnUpdate) {
                // The confirm popup needs a version reply for its message, so it is built only
                // once hdVersion exists and only on the first such click.
                if (hdVersion != null && popUpdate == null) {
                    popUpdate(getResources().getString(R.string.fa_xian_xin_ban_ben) + hdVersion.getNewSoftVer());
                }
                // No version reply has arrived yet, so the click is ignored.
                if (popUpdate == null) {
                    return;
                }
                popUpdate.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Dims the activity while the popup is up; onDismissListener undoes it.
                backgroundAlpha(0.5f);
            } else if (v == btnGSM) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, GPRSActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            } else if (v == btnUserName) {
                Intent intent = new Intent(AlarmHostSettingActivity.this, UserNameActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting);
        // Used as the anchor for every showAtLocation call, so it must be set before any popup can
        // open.
        rootView = findViewById(R.id.root_view);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);
        tvUpdate = (TextView) findViewById(R.id.tv_update_message);
        btnRemind = findViewById(R.id.iv_remind);
        btnPassWord = findViewById(R.id.btn_pass_word);
        btnPassWord.setOnClickListener(onClickListener);
        btnUserName = findViewById(R.id.btn_user_name);
        btnUserName.setOnClickListener(onClickListener);
        btnAcross = findViewById(R.id.btn_across);
        btnAcross.setOnClickListener(onClickListener);
        btnControl = findViewById(R.id.btn_control);
        btnControl.setOnClickListener(onClickListener);
        btnPhoneCenter = findViewById(R.id.btn_phone_center);
        btnPhoneCenter.setOnClickListener(onClickListener);
        btnNetParam = findViewById(R.id.btn_net_param);
        btnNetParam.setOnClickListener(onClickListener);
        btnEmail = findViewById(R.id.btn_email);
        btnEmail.setOnClickListener(onClickListener);
        btnTime = findViewById(R.id.btn_time);
        btnTime.setOnClickListener(onClickListener);
        btnEvent = findViewById(R.id.btn_event);
        btnEvent.setOnClickListener(onClickListener);
        btnUnLink = findViewById(R.id.btn_unlink);
        btnUnLink.setOnClickListener(onClickListener);
        btnReciver = findViewById(R.id.btn_receiver);
        btnReciver.setOnClickListener(onClickListener);
        btnTimerDenfence = findViewById(R.id.btn_timer_denfence);
        btnTimerDenfence.setOnClickListener(onClickListener);

        btnMessage = findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(onClickListener);

        btnZone = findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);

        btnUpdate = findViewById(R.id.btn_check_udpate);
        // The progress popup is built up front, so netSuccess and netFail can call isShowing on it
        // at any time. The bar max of 100 matches the percentage the device reports.
        btnUpdate.setOnClickListener(onClickListener); popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);
        popDownProgress.setOnDismissListener(onDismissListener);
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));
        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");


        btnGSM = findViewById(R.id.btn_gsm);
        btnGSM.setOnClickListener(onClickListener);

        // Starts the version query, whose reply fills tvMsg and sets the update button state.
        getNetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The Cancel button only closes the popup. The Sure button sends the update request first and
     * then closes it; the progress popup appears only when the reply arrives.
     */
    private void popUpdate(String msg) {
        popUpdate = PopWindowInstance.createUpdateAlertDialog(AlarmHostSettingActivity.this, msg);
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
        // btnBack comes from the base title setup, so it is wired here rather than in onCreate.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    /******以下为各种网络请求******/

    /**
     * 得到设备系统状态
     */
    public void getDeviceState() {
        // Posts to the command endpoint with request code 0, the code netSuccess reads as a
        // version reply.
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("deviceStatus");
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceStatus);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 0);
    }

    /**
     * 得到设备系统版本
     */
    private void getDeviceVersion() {
        // Request code 0 routes the reply to the version branch of netSuccess.
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("deviceVersion");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 0);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While an update is in progress, returning false without passing the event on ignores
        // touches on the activity's window, so no other setting can be opened mid-update.
        if (popDownProgress != null && popDownProgress.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void getNetData() {
        // Called from onCreate and again after status "2", so a finished update refreshes the
        // shown version and button state.
        super.getNetData();
        getDeviceVersion();
    }

    /**
     * 设备开始升级
     */
    private void updateDevice() {
        // Request code 1 sends the reply into the status switch in netSuccess.
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("updateRequest");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 1);
    }


    /**
     * 查询升级结果
     */
    private  void updateDeviceStates(){
        // Uses the same code 1 as updateDevice, so start replies and poll replies go through the
        // same status handling.
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("updateStatus");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonStr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 1);
    }
     /**
      * Created on the thread that builds the activity, so updateDeviceStates runs there. The only
      * message used is what 0, posted with a delay by netSuccess.
      */
     private Handler mHandler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 0){
              updateDeviceStates();
          }
      }
   };

    @Override
    public void netFail(String error, int requestCode) {
        super.netFail(error, requestCode);
        // Only a failure during an update run matters here. No new poll is scheduled, so the
        // status chain stops after the popup is closed.
        if (popDownProgress.isShowing()){
            try{
                // An exception from dismiss is ignored, so the failure toast is still shown.
                popDownProgress.dismiss();
            }catch (Exception e){}
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);
        // The reply's "result" field holds the code and a data string. That data is parsed again
        // below into the type selected by requestCode.
        JSONObject jsonObject = JSON.parseObject(result);
        Result result1 = JSON.parseObject(jsonObject.getString("result"), Result.class);
        // Both a missing result and empty data fall through to the final else branch.
        if (result1!=null && !TextUtils.isEmpty(result1.getData())) {
            // This text is shown only in the non-zero code branch further down.
            String msg = (String) MyCodeUitls.getToastStr(AlarmHostSettingActivity.this, result1.getCode());
            // Code 0 is success. Any other code goes to the 100004 retry or the error branch.
            if (Integer.valueOf(result1.getCode()) == 0) {
                if (requestCode == 0) {
                    hdVersion = JSON.parseObject(result1.getData(), HostDeviceVersion.class);
                    tvMsg.setText(this.getResources().getString(R.string.dang_qian_ban_ben) + hdVersion.getNowSoftVer());
                    // Any difference counts as new, not just a higher version. For example, now
                    // "1.2" with new "1.3" enables the button, while equal strings disable it and
                    // hide the marker.
                    if (!hdVersion.getNewSoftVer().equals(hdVersion.getNowSoftVer())) {
                        tvUpdate.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                        btnRemind.setVisibility(View.VISIBLE);
                        btnUpdate.setEnabled(true);
                    } else {
                        tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                        btnRemind.setVisibility(View.GONE);
                        btnUpdate.setEnabled(false);
                    }
                } else if (requestCode == 1) {
                    // Closes the confirm popup for every code 1 reply. popUpdate is already built
                    // by then, because code 1 requests start only from its Sure button.
                    popUpdate.dismiss();
                    if (TextUtils.isEmpty(result1.getData())){
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        SystemLog.out("-----操作失败");
                        return;
                    }
                    hduResult = JSON.parseObject(result1.getData(), HostDeviceUpdateResult.class);
                    // Status "0": nothing to update, so the run ends.
                    if (hduResult.getUpdateResult().equals("0")){
                        if (popDownProgress.isShowing()){
                            try{
                                popDownProgress.dismiss();
                            }catch (Exception e){}
                        }
                        Toast(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                    }else if (hduResult.getUpdateResult().equals("1")){
                        Toast(getMyText(R.string.kai_shi_qi_dong_sheng_ji));
                        if (!popDownProgress.isShowing()){
                            try{
                                popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                backgroundAlpha(0.6f);
                            }catch(Exception e){}
                        }
                        // Each poll reply with status 1, 6 or 7 queues the next poll, so polling
                        // repeats every 3 seconds until a final status or a failure.
                        mHandler.sendEmptyMessageDelayed(0, 3*1000);

                    }else if (hduResult.getUpdateResult().equals("2")){
                        Toast(getMyText(R.string.sheng_ji_wan_cheng));
                        if (popDownProgress.isShowing()){
                            try{
                                popDownProgress.dismiss();
                            }catch (Exception e){}
                        }
                        getNetData();
                    }else if (hduResult.getUpdateResult().equals("3")){
                        if (popDownProgress.isShowing()){
                            try {
                                popDownProgress.dismiss();
                            }catch (Exception e){}
                        }
                        Toast(getMyText(R.string.lian_jie_gu_jian_fu_wu_qi_shi_bai));
                    }else if (hduResult.getUpdateResult().equals("4")){
                        if (popDownProgress.isShowing()){
                            popDownProgress.dismiss();
                        }
                        Toast(getMyText(R.string.sheng_ji_shi_bai));
                    }else if (hduResult.getUpdateResult().equals("5")){
                        if (popDownProgress.isShowing()){
                            popDownProgress.dismiss();
                        }
                        Toast(getMyText(R.string.ying_jian_ban_ben_bu_xiang_fu));
                    }else if (hduResult.getUpdateResult().equals("6")){
                        if (!popDownProgress.isShowing()){
                            try{
                                popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                backgroundAlpha(0.6f);
                            }catch (Exception e){}
                        }
                        // The percentage string is shown as sent and truncated for the bar. For
                        // example, "45.5" shows "45.5%" and sets 45. A report of 100 is held at 99
                        // because only status "2" ends the run.
                        if (Float.valueOf(hduResult.getPercentage()) != 100f){
                            tvProgress.setText(hduResult.getPercentage()+"%");
                            float percentage = Float.valueOf(hduResult.getPercentage());
                            progressBar.setProgress((int) percentage);
                        }else{
                            tvProgress.setText("99%");
                            progressBar.setProgress(99);
                        }
                        mHandler.sendEmptyMessageDelayed(0, 3*1000);
                    }else if (hduResult.getUpdateResult().equals("7")){
                        if (!popDownProgress.isShowing()){
                            try{
                                popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                backgroundAlpha(0.6f);
                            }catch (Exception e){}

                        }
                        if ( Float.valueOf(hduResult.getPercentage()) != 100f){
                            tvProgress.setText(hduResult.getPercentage()+"%");
                            float percentage = Float.valueOf(hduResult.getPercentage());
                            progressBar.setProgress((int) percentage);
                        }else{
                            tvProgress.setText("99%");
                            progressBar.setProgress(99);
                        }
                        mHandler.sendEmptyMessageDelayed(0, 3*1000);

                    }
                }
            } else if (requestCode == 1 && Integer.valueOf(result1.getCode()) == 100004) {
               // For this code on an update request or poll, the status poll is retried after a
               // longer 10 second wait instead of being treated as failed.
               mHandler.sendEmptyMessageDelayed(0, 10*1000);
            } else if (popDownProgress.isShowing()) {
                // Other error codes end a running update and show the text for that code. If no
                // update is running, the reply is ignored.
                try {
                    popDownProgress.dismiss();
                }catch (Exception e){}
                Toast(msg);
            }
        } else {

            // An empty version reply only hides the marker. An empty code 1 reply is reported as a
            // failure and ends any running update.
            if (requestCode == 0) {
                btnRemind.setVisibility(View.GONE);
            } else {

                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
            if (popDownProgress.isShowing()){
                try {
                    popDownProgress.dismiss();
                }catch (Exception e){}
            }
        }
    }
}
