/*
 * Settings hub for one alarm host device: each button opens a sub-screen for that device, and the
 * screen also checks for and runs a firmware update. On creation it shows any locally cached
 * status, then requests the device status (request code 0) and version (request code 2).
 * netSuccess routes each reply by its request code. A version reply enables btnUpdate when the
 * versions differ. Confirming the update popup sends updateRequest (request code 1). Replies whose
 * updateResult is 1, 6 or 7 make mHandler send updateStatus after 3 s, also with code 1, so
 * polling repeats until some other result arrives or a request fails.
 */
package com.telromex.unialarm.activity.alarm_host858G;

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
import com.telromex.unialarm.activity.alarm_host858G.setting.AlarmHostDefence858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.AlarmOut858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.ControlSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.DelayTime858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.EventSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.GPRS858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.NetParamsSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.PassWordManage858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.PhoneCenterSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.ReceiverPhoneSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.RelayOut858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.TimeSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.TimerDenfenceSetting858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.UnLinkAlarmSetting858Activity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

public class AlarmHostSetting858Activity extends BaseActivity {
    /**
     * Read from the "data" extra in onCreate and dereferenced there at once, so the extra must be
     * present; its device id goes into every request and every child screen.
     */
    private DeviceBean device;
    /**
     * Starts as the locally cached status from DataManager, is replaced by each parsed status
     * reply (request code 0), and that reply is written back to the cache.
     */
    private AlarmDeviceStatus deviceStatus;
    /**
     * btnRemind gets no click listener; the version reply only shows or hides it.
     */
    private View btnAPN, btnControl, btnPhoneCenter,
            btnNetParam, btnTime, btnEvent, btnUnLink, btnRemind, btnReciver,
            btnTimerDenfence, btnPassWord, btnMessage, btnDelay, btnAlarmOut,
            btnRelay, btnZone, btnUpdate;
    private TextView tvMsg, tvUpdate, tvCSQ;
    /**
     * Holds the latest update reply (request code 1); its updateResult string picks the branch in
     * netSuccess.
     */
    private HostDeviceUpdateResult hduResult;
    /**
     * Stays null until a version reply arrives, so tapping btnUpdate before then opens nothing.
     */
    private HostDeviceVersion hdVersion;
    /**
     * popDownProgress is built once in onCreate; popUpdate is built on the first btnUpdate tap
     * that finds hdVersion set.
     */
    private PopupWindow popUpdate, popDownProgress;
    /**
     * Views inside popDownProgress, looked up once in onCreate and rewritten by the progress
     * replies.
     */
    private TextView tv, tvProgress;
    private ProgressBar progressBar;
    /**
     * Shared by both popups, so closing either one undoes the dimming from backgroundAlpha(0.5f)
     * or backgroundAlpha(0.6f).
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        // 在dismiss中恢复透明度
        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }
    };
    /**
     * One listener serves every button and matches the tapped view by reference. Most screens
     * receive "device_id" and "device". Zone, delay, alarm-out and relay receive only "data". APN
     * receives "data" and "device_id", so each child screen reads the key it is given here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnControl) {
                Intent inteControl = new Intent(AlarmHostSetting858Activity.this, ControlSetting858Activity.class);
                inteControl.putExtra("device_id", device.getDeviceId());
                inteControl.putExtra("device", device);
                startActivity(inteControl);
            } else if (v == btnPhoneCenter) {
                Intent intePhoneCenter = new Intent(AlarmHostSetting858Activity.this, PhoneCenterSetting858Activity.class);
                intePhoneCenter.putExtra("device_id", device.getDeviceId());
                intePhoneCenter.putExtra("device", device);
                startActivity(intePhoneCenter);
            } else if (v == btnNetParam) {
                Intent inteNetParam = new Intent(AlarmHostSetting858Activity.this, NetParamsSetting858Activity.class);
                inteNetParam.putExtra("device_id", device.getDeviceId());
                inteNetParam.putExtra("device", device);
                startActivity(inteNetParam);
            } else if (v == btnTime) {
                Intent inteTime = new Intent(AlarmHostSetting858Activity.this, TimeSetting858Activity.class);
                inteTime.putExtra("device_id", device.getDeviceId());
                inteTime.putExtra("device", device);
                startActivity(inteTime);
            } else if (v == btnEvent) {
                Intent inteEvent = new Intent(AlarmHostSetting858Activity.this, EventSetting858Activity.class);
                inteEvent.putExtra("device_id", device.getDeviceId());
                inteEvent.putExtra("device", device);
                startActivity(inteEvent);
            } else if (v == btnUnLink) {
                Intent inteUnLink = new Intent(AlarmHostSetting858Activity.this, UnLinkAlarmSetting858Activity.class);
                inteUnLink.putExtra("device_id", device.getDeviceId());
                inteUnLink.putExtra("device", device);
                startActivity(inteUnLink);
            } else if (v == btnReciver) {
                Intent inteReciver = new Intent(AlarmHostSetting858Activity.this, ReceiverPhoneSetting858Activity.class);
                inteReciver.putExtra("device_id", device.getDeviceId());
                inteReciver.putExtra("device", device);
                startActivity(inteReciver);
            } else if (v == btnTimerDenfence) {
                Intent intetTimerDenfence = new Intent(AlarmHostSetting858Activity.this, TimerDenfenceSetting858Activity.class);
                intetTimerDenfence.putExtra("device_id", device.getDeviceId());
                intetTimerDenfence.putExtra("device", device);
                startActivity(intetTimerDenfence);
            } else if (v == btnPassWord) {
                Intent intePassWord = new Intent(AlarmHostSetting858Activity.this, PassWordManage858Activity.class);
                intePassWord.putExtra("device_id", device.getDeviceId());
                intePassWord.putExtra("device", device);
                startActivity(intePassWord);
            } else if (v == btnMessage) {
                Intent intent = new Intent(AlarmHostSetting858Activity.this, MessageWarnSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnZone) {
                Intent intent = new Intent(AlarmHostSetting858Activity.this, AlarmHostDefence858Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnUpdate) {
                // hdVersion comes from the version reply (request code 2). The popup is built
                // lazily, only once, and reused with its first message.
                if (hdVersion != null) {
                    if (popUpdate == null) {
                        popUpdate(getResources().getString(R.string.fa_xian_xin_ban_ben) + hdVersion.getNewSoftVer());
                    }
                }
                if(popUpdate==null) return;
                popUpdate.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // The dimming stays until onDismissListener runs.
                backgroundAlpha(0.5f);
            } else if (v == btnDelay) {
                Intent intent = new Intent(AlarmHostSetting858Activity.this, DelayTime858Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnAlarmOut) {
                Intent intent = new Intent(AlarmHostSetting858Activity.this, AlarmOut858Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnRelay) {
                Intent intent = new Intent(AlarmHostSetting858Activity.this, RelayOut858Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnAPN) {
                Intent intent = new Intent(AlarmHostSetting858Activity.this, GPRS858Activity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            }

        }
    };

    /**
     * popDownProgress is created before getNetData runs because netFail and netSuccess call
     * popDownProgress.isShowing() on every reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting_858);
        rootView = findViewById(R.id.root_view);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);
        btnAPN = findViewById(R.id.btn_apn);
        tvCSQ = (TextView) findViewById(R.id.tv_csq);
        btnAPN.setOnClickListener(onClickListener);
        tvUpdate = (TextView) findViewById(R.id.tv_update_message);
        btnRemind = findViewById(R.id.iv_remind);
        btnAlarmOut = findViewById(R.id.btn_alarm_out);
        btnAlarmOut.setOnClickListener(onClickListener);
        btnPassWord = findViewById(R.id.btn_pass_word);
        btnPassWord.setOnClickListener(onClickListener);
        btnControl = findViewById(R.id.btn_control);
        btnControl.setOnClickListener(onClickListener);
        btnPhoneCenter = findViewById(R.id.btn_phone_center);
        btnPhoneCenter.setOnClickListener(onClickListener);
        btnNetParam = findViewById(R.id.btn_net_param);
        btnNetParam.setOnClickListener(onClickListener);
        btnRelay = findViewById(R.id.btn_relay);
        btnRelay.setOnClickListener(onClickListener);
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
        btnDelay = findViewById(R.id.btn_delay);
        btnDelay.setOnClickListener(onClickListener);
        btnZone = findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(onClickListener);
        btnUpdate = findViewById(R.id.btn_check_udpate);
        btnUpdate.setOnClickListener(onClickListener);
        // Built up front so the network callbacks can always query it without a null check.
        popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);
        popDownProgress.setOnDismissListener(onDismissListener);
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));
        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        // With a maximum of 100, a reply percentage maps straight to a progress value; for
        // example, 45 fills 45 of 100.
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");
        // The cached version text is shown at once and is overwritten when the status reply
        // arrives.
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), this);
        if (deviceStatus != null) {
            tvMsg.setText(deviceStatus.getVersion());
        }
        getNetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    /**
     * Builds the confirm popup and stores it in popUpdate. Cancel only dismisses it. Confirm sends
     * updateRequest and dismisses it. The request-code-1 reply dismisses it again if it exists.
     */
    private void popUpdate(String message) {
        popUpdate = PopWindowInstance.createUpdateAlertDialog(AlarmHostSetting858Activity.this, message);
        popUpdate.setOnDismissListener(onDismissListener);
        View cannel = popUpdate.getContentView().findViewById(R.id.btn_cannel);
        View sure = popUpdate.getContentView().findViewById(R.id.btn_sure);
        cannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popUpdate.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDevice();
                popUpdate.dismiss();
            }
        });
    }

    @Override
    public void netFail(String result, int requestCose) {
        super.netFail(result, requestCose);
        if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e) {
            }
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    @Override
    public void netSuccess(String returnResult, int requestCode) {
        // The body is a JSON object whose "result" field holds a Result with a code and a data
        // string.
        super.netSuccess(returnResult, requestCode);
        JSONObject jsonObject = JSON.parseObject(returnResult);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        // An empty data string ends handling for every request code, including polls, so polling
        // stops here too.
        if (result == null || TextUtils.isEmpty(result.getData())) {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            if (popDownProgress.isShowing()) {
                try {
                    popDownProgress.dismiss();
                } catch (Exception e) {
                }
            }
            return;
        }
        // msg is used only in the default branch below.
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Integer.valueOf throws if the code is null or not numeric. Codes other than 0 and 100004
        // close an open progress popup and show msg.
        switch (Integer.valueOf(result.getCode())) {
            case 0:
                // The last argument of getNetDate comes back here as requestCode. 0 is a
                // device-status reply, 2 a deviceVersion reply, and 1 is an update request or
                // update-status poll.
                if (requestCode == 0) {
                    if (Integer.valueOf(result.getCode()) == 0) {
                        // If parsing yields null, the earlier deviceStatus, possibly from the
                        // cache, is still shown below.
                        deviceStatus = JSON.parseObject(result.getData(), AlarmDeviceStatus.class);
                        if (deviceStatus != null) {
                            try {
                                // A failed cache write is ignored; the screen still shows the new
                                // status.
                                DataManager.intert(this, deviceStatus, device.getDeviceId());
                            } catch (Exception e) {
                            }
                            SystemLog.out("---------------解析完成");
                        }
                    }
                    if (deviceStatus != null) {
                        tvMsg.setText(deviceStatus.getVersion());
                        tvCSQ.setText("CSQ:" + deviceStatus.getCsq());
                    }
                } else if (requestCode == 2) {
                    hdVersion = JSON.parseObject(result.getData(), HostDeviceVersion.class);
                    // Any difference between the two version strings counts as newer; there is no
                    // numeric ordering. For example, "V1.3" against "V1.2" gives true, and "V1.2"
                    // against "V1.2" gives false, which disables btnUpdate and hides btnRemind.
                    boolean newer = !hdVersion.getNewSoftVer().equals(hdVersion.getNowSoftVer());
                    tvUpdate.setText(getMyText(newer ? R.string.fa_xian_xin_ban_ben : R.string.dang_qian_yi_shi_zui_xin_ban));
                    btnRemind.setVisibility(newer ? View.VISIBLE : View.GONE);
                    // A disabled btnUpdate cannot open popUpdate, so an update can start only
                    // after a version reply reports a difference.
                    btnUpdate.setEnabled(newer);
                } else if (requestCode == 1) {
                    // popUpdate is dismissed here only if it was built. Poll replies also arrive
                    // with request code 1.
                    if (popUpdate != null) {
                        popUpdate.dismiss();
                    }
                    if (TextUtils.isEmpty(result.getData())) {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        SystemLog.out("-----操作失败");
                        return;
                    }
                    hduResult = JSON.parseObject(result.getData(), HostDeviceUpdateResult.class);
                    // Results "0", "3", "4" and "5" close the progress popup and show a toast. "2"
                    // does the same and then reloads status and version. "1", "6" and "7" keep the
                    // popup open and schedule another poll.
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
                        // mHandler turns message 0 into updateDeviceStates after 3000 ms, and its
                        // reply comes back here with request code 1.
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    } else if (hduResult.getUpdateResult().equals("2")) {
                        Toast(getMyText(R.string.sheng_ji_wan_cheng));
                        if (popDownProgress.isShowing()) {
                            try {
                                popDownProgress.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        // Reloads status and version, so tvUpdate, btnRemind and btnUpdate are set
                        // again from the new version reply.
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
                        // Float.valueOf throws on a null or non-numeric percentage. Any value
                        // other than exactly 100 is shown as sent and cast down for the bar; for
                        // example, "45.5" shows "45.5%" and a bar at 45. Exactly 100 shows "99%"
                        // and 99, so the bar never reaches full here.
                        if (Float.valueOf(hduResult.getPercentage()) != 100) {
                            tvProgress.setText(hduResult.getPercentage() + "%");
                            float percentage = Float.valueOf(hduResult.getPercentage());
                            progressBar.setProgress((int) percentage);
                        } else {
                            tvProgress.setText("99%");
                            progressBar.setProgress(99);
                        }
                        // Polling goes on as long as progress results keep arriving.
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    } else if (hduResult.getUpdateResult().equals("7")) {
                        if (!popDownProgress.isShowing()) {
                            try {
                                popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                backgroundAlpha(0.6f);
                            } catch (Exception e) {
                            }
                        }
                        // Same percentage handling as result "6": exactly 100 is held at 99,
                        // anything else is cast down for the bar.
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
                break;
            // Code 100004 retries the update-status poll after 10000 ms instead of 3000. This
            // happens only for request code 1, the update request and its polls.
            case 100004:
                // For any other request code, 100004 is ignored and nothing is rescheduled.
                if (requestCode == 1) {
                    mHandler.sendEmptyMessageDelayed(0, 10000);
                }
                break;
            default:
                // The toast appears only while the progress popup is open, so in this branch a
                // failed status or version reply shows nothing.
                if (popDownProgress.isShowing()) {
                    try {
                        popDownProgress.dismiss();
                    } catch (Exception e) {
                    }
                    Toast(msg);
                }
                break;
        }
    }

    /**
     * Sends method "deviceStatus" to the "command?" path; its reply is handled under request code
     * 0.
     */
    public void getDeviceStates() {
        JSONstr command = new JSONstr();
        command.setMethod("deviceStatus");
        DeviceStatus n = new DeviceStatus();
        n.setDeviceId(device.getDeviceId());
        command.setParams(n);
        getNetDate(ConstantUrl.HOST_NAME + "command?", command, POST, 0);
    }

    /**
     * 获取设备版本信息
     */
    private void getDeviceVersion() {
        // Unlike the status request, this uses the "devices?" path and wraps the id in DeviceName;
        // its reply is handled under request code 2.
        JSONstr command = new JSONstr();
        command.setMethod("deviceVersion");
        DeviceName n = new DeviceName();
        n.setDeviceId(device.getDeviceId());
        command.setParams(n);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", command, POST, 2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popDownProgress != null && popDownProgress.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getDeviceStates();
        getDeviceVersion();
    }

    /**
     * Uses request code 1, the same as updateDeviceStates, so the first update reply and every
     * poll reply go through one branch in netSuccess.
     */
    private void updateDevice() {
        JSONstr command = new JSONstr();
        command.setMethod("updateRequest");
        DeviceName n = new DeviceName();
        n.setDeviceId(device.getDeviceId());
        command.setParams(n);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", command, POST, 1);
    }

    /**
     * Polls the update progress; it is called only from mHandler.
     */
    private void updateDeviceStates() {
        JSONstr command = new JSONstr();
        command.setMethod("updateStatus");
        DeviceName n = new DeviceName();
        n.setDeviceId(device.getDeviceId());
        command.setParams(n);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", command, POST, 1);
    }

    /**
     * Created on the thread that builds the activity, so handleMessage and the poll it sends run
     * on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is sent, from the update branches in netSuccess.
            if (msg.what == 0) {
                updateDeviceStates();
            }
        }
    };
}
