/*
 * Shows the settings hub for one alarm panel received as a SearchDevice, opening a separate
 * settings screen per button and driving a firmware update for that panel. Every network reply
 * arrives in netSuccess or netFail and is told apart by request code: 0 for the version query, 1
 * for the update request and its status polls. A version reply fills the version text and enables
 * the update button; confirming the update dialog posts the update request, and each status reply
 * either ends the flow or re-arms mHandler, which posts the next status query, forming a polling
 * loop. While the progress dialog is up, touches sent to the activity are dropped.
 */
package com.telromex.unialarm.activity.pc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

/**
 * 布防设置主界面
 */
public class PcActivity extends BaseActivity {

    /**
     * Navigation rows; onClickListener picks the target screen by comparing the clicked view
     * against these fields by identity.
     */
    private View btnControl;
    private View btnPhoneCenter;
    private View btnNetParam;
    private View btnEmail;
    private View btnTime;
    private View btnEvent;
    private View btnUnLink;
    private View btnReciver;
    private View btnTimerDenfence;
    private View btnAcross;
    private View btnPassWord;
    private View btnMessage;
    private View btnZone;
    private View btnUpdate;
    private View btnGSM;
    /**
     * Filled with the panel's current firmware version when a version reply succeeds.
     */
    private TextView tvMsg;
    /**
     * Badge made visible only when the reported new version string differs from the current one,
     * and hidden again on an empty version reply.
     */
    private View btnRemind;
    /**
     * Status line switched between the new-version text and the already-latest text by the version
     * reply.
     */
    private TextView tvUpdate;
    /**
     * Panel from the launching intent's "data" extra; every request and most navigations read its
     * number, so the extra must be present.
     */
    private SearchDevice device;
    /**
     * Confirm dialog, built lazily on the first update-button click after a version reply; it
     * stays null until then.
     */
    private PopupWindow popUpdate;
    /**
     * Progress dialog built once in onCreate; whether it is showing decides several reply branches
     * and blocks touch dispatch.
     */
    private PopupWindow popDownProgress;
    /**
     * Title text inside the progress dialog, set once in onCreate.
     */
    private TextView tv;
    /**
     * Bar inside the progress dialog, on a 0 to 100 scale.
     */
    private ProgressBar progressBar;
    /**
     * Percentage label inside the progress dialog, starting at "0.00%".
     */
    private TextView tvProgress;
    /**
     * Overwritten by each parsed update-status reply before its status is dispatched.
     */
    private HostDeviceUpdateResult hduResult;
    /**
     * Far-control row; wired to the click listener but hidden in onCreate.
     */
    private View btnFarControl;


    /**
     * 接收网络设置完成的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Finishes this hub whenever a NET_SET_FINISH broadcast arrives while the receiver is
        // registered, that is between onCreate and onDestroy.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate admits only this action, so broadcasts delivered
            // here match.
            if (action.equals("NET_SET_FINISH")) {
                //如果还在这个界面
                finish();
            }
        }
    };

    /**
     * Binds views, reads the panel, prepares the progress dialog and registers the receiver;
     * rootView and tvTitle are inherited from BaseActivity and must be set here before they are
     * used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_setting);
        rootView = findViewById(R.id.root_view);
        btnFarControl = findViewById(R.id.btn_far_control);
        btnFarControl.setOnClickListener(onClickListener);
        // Hidden right after wiring, so its click branch runs only if the row is made visible.
        btnFarControl.setVisibility(View.GONE);
        device = (SearchDevice) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);
        tvUpdate = (TextView) findViewById(R.id.tv_update_message);
        btnRemind = findViewById(R.id.iv_remind);

        btnPassWord = findViewById(R.id.btn_pass_word);
        btnPassWord.setOnClickListener(onClickListener);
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
        btnUpdate.setOnClickListener(onClickListener);
        // Built once here so the reply handlers can call isShowing, showAtLocation and dismiss on
        // it without a null check.
        popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);
        popDownProgress.setOnDismissListener(onDismissListener);
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));
        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        // Device percentages are cast to int and set directly, so a max of 100 maps them one to
        // one.
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");
        btnGSM = findViewById(R.id.btn_gsm);
        btnGSM.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        IntentFilter filter = new IntentFilter();
        filter.addAction("NET_SET_FINISH");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private HostDeviceVersion hdVersion;

    /**
     * Builds the confirm dialog; confirm posts the update request and then closes it, cancel only
     * closes it, and either way the shared dismiss listener restores full window alpha.
     */
    private void popUpdate(String msg) {
        popUpdate = PopWindowInstance.createUpdateAlertDialog(this, msg);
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
                // The request is posted before the dismiss; the update reply also dismisses
                // popUpdate, which this path guarantees is non-null.
                updateDevice();
                popUpdate.dismiss();
            }
        });
    }

    @Override
    public void iniTitle() {
        // Routes the back button through the shared click listener, whose btnBack branch finishes
        // the activity.
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    /**
     * Posts a deviceStatus command to the command endpoint under request code 0, the same code as
     * the version query, so netSuccess handles its reply in the version branch.
     */
    public void getDeviceState() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("deviceStatus");
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(device.getDeviceNo());
        jsoNstr.setParams(status);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 0);
    }

    /**
     * 获取设备的版本
     */
    private void getDeviceVersion() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("deviceVersion");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceNo());
        jsoNstr.setParams(deviceName);
        // Request code 0 makes netSuccess parse the reply data as a HostDeviceVersion.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps every touch from reaching the activity's
        // views while an update is shown in progress.
        if (popDownProgress != null && popDownProgress.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void getNetData() {
        // Refreshes the firmware version; netSuccess also calls this after status "2" so the shown
        // version catches up after an update.
        super.getNetData();
        getDeviceVersion();
    }

    /**
     * 请求设备更新
     */
    private void updateDevice() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("updateRequest");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceNo());
        jsoNstr.setParams(deviceName);
        // Request code 1 sends the reply to the update branch; the update request and the status
        // polls share this code, so their replies are told apart only by updateResult.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 1);
    }

    /**
     * 查询设备升级状态
     */
    private void updateDeviceStates() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("updateStatus");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceNo());
        jsoNstr.setParams(deviceName);
        // Called only from mHandler, which an in-progress reply re-arms.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 1);
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {


        @Override
        public void onDismiss() {
            // Undoes the dimming applied when either dialog was shown, 0.5 for the confirm dialog
            // and 0.6 for progress.
            backgroundAlpha(1.0f);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Most targets get the panel number as "device_id" and the panel itself as "device";
            // the zone and far-control screens get only the panel.
            if (v == btnControl) {
                Intent intent = new Intent(PcActivity.this, PcControlActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnPhoneCenter) {
                Intent intent = new Intent(PcActivity.this, PcPhoneCenterActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnNetParam) {
                Intent intent = new Intent(PcActivity.this, PcNetActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);

            } else if (v == btnEmail) {
                Intent intent = new Intent(PcActivity.this, PcEmailActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnTime) {
                Intent intent = new Intent(PcActivity.this, PcTimeActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);

            } else if (v == btnEvent) {
                Intent intent = new Intent(PcActivity.this, PcEventActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);

            } else if (v == btnUnLink) {
                Intent intent = new Intent(PcActivity.this, PcUnLinkAlarmActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);

            } else if (v == btnReciver) {
                Intent intent = new Intent(PcActivity.this, PcReceiverPhoneActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);

            } else if (v == btnTimerDenfence) {
                Intent intent = new Intent(PcActivity.this, PcTimerDenfenceActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnAcross) {
                Intent intent = new Intent(PcActivity.this, PcAcrossZoneActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);

            } else if (v == btnPassWord) {
                Intent intent = new Intent(PcActivity.this, PcPassWordManageActivity.class);
                intent.putExtra("device_id", device.getDeviceNo());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnMessage) {
                Intent intent = new Intent(PcActivity.this, MessageWarnSettingActivity.class);
                // by its number only: that screen reads "device" as a DeviceBean, which a panel
                // found on the LAN (SearchDevice) is not
                intent.putExtra("device_id", device.getDeviceNo());
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnZone) {
                Intent intent = new Intent(PcActivity.this, PcAlarmZoneActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnUpdate) {
                // The dialog's text is fixed by the first click after a version reply; later
                // refreshes do not rebuild it. With no version reply yet, popUpdate stays null and
                // the click does nothing.
                if (hdVersion != null && popUpdate == null) {
                    popUpdate(getResources().getString(R.string.fa_xian_xin_ban_ben) + hdVersion.getNewSoftVer());
                }
                if (popUpdate == null) {
                    return;
                }
                popUpdate.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Dims the window behind the dialog; the dismiss listener restores it.
                backgroundAlpha(0.5f);
            } else if (v == btnGSM) {
                Intent intent = new Intent(PcActivity.this, PcGPRSActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("device_id", device.getDeviceNo());
                startActivity(intent);
            } else if (v == btnFarControl) {
                Intent intent = new Intent(PcActivity.this, PcFarAwayActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        }
    };

    @Override
    public void netFail(String json, int requestCode) {
        // Reports failure only while the progress dialog is up, which happens only during an
        // update, so a failed version query stays silent.
        super.netFail(json, requestCode);
        if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e) {

            }
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    /**
     * 获取到了设备的信息 显示即可
     * 延迟三秒刷新一次状态
     *
     * @param json
     */
    @Override
    public void netSuccess(String json, int requestCode) {
        super.netSuccess(json, requestCode);
        // Replies are a JSON object whose "result" field holds a string that is parsed again into
        // Result; a null result or empty data goes to the fallback at the end.
        JSONObject jsonObject = JSON.parseObject(json);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        if (result != null && !TextUtils.isEmpty(result.getData())) {
            // The message text is used only when a non-zero code arrives while the progress dialog
            // is showing.
            String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
            // The code must parse as a decimal integer; 0 is success, 100004 on an update reply
            // re-polls after ten seconds instead of three, and any other code only closes an open
            // progress dialog with a toast.
            if (Integer.valueOf(result.getCode()) == 0) {
                //返回成功了
                if (requestCode == 0) {
                    //获取了设备的信息
                    hdVersion = JSON.parseObject(result.getData(), HostDeviceVersion.class);
                    // Prefixes the current-version label string to the reported version.
                    String nowDeviceVersion = getResources().getString(R.string.dang_qian_ban_ben) + hdVersion.getNowSoftVer();
                    String newDeviceVersion = hdVersion.getNewSoftVer();
                    tvMsg.setText(nowDeviceVersion);
                    // Plain string comparison: any difference counts as an update, so current
                    // "1.2" with new "1.1" still enables the button.
                    if (!newDeviceVersion.equals(hdVersion.getNowSoftVer())) {
                        tvUpdate.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                        btnRemind.setVisibility(View.VISIBLE);
                        btnUpdate.setEnabled(true);
                    } else {
                        tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                        btnRemind.setVisibility(View.GONE);
                        btnUpdate.setEnabled(false);
                    }
                } else if (requestCode == 1) {
                    //获取了设置更新的反馈
                    popUpdate.dismiss();
                    // Reached only when data is non-empty, because empty data is filtered by the
                    // outer check.
                    if (TextUtils.isEmpty(result.getData())) {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        SystemLog.out("-----操作失败");
                        return;
                    } else {
                        // Statuses 1, 6 and 7 keep the progress dialog up and re-arm the
                        // three-second poll; 0, 2, 3, 4 and 5 close it, show a toast and schedule
                        // no poll, with 2 also re-querying the version. Any other value matches no
                        // branch and schedules nothing.
                        hduResult = JSON.parseObject(result.getData(), HostDeviceUpdateResult.class);

                        //这里设置升级进度
                        if (hduResult.getUpdateResult().equals("0")) {
                            if (popDownProgress.isShowing()) {
                                try {
                                    popDownProgress.dismiss();
                                } catch (Exception e) {

                                }
                            }
                            Toast(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                        } else if (hduResult.getUpdateResult().equals("1")) {
                            // Status 1 shows the progress dialog only if it is hidden, then starts
                            // polling.
                            Toast(getMyText(R.string.kai_shi_qi_dong_sheng_ji));
                            if (!popDownProgress.isShowing()) {
                                try {
                                    popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                    backgroundAlpha(0.6f);
                                } catch (Exception e) {

                                }
                            }
                            // Next status query in three seconds through mHandler message 0.
                            mHandler.sendEmptyMessageDelayed(0, 3000);
                        } else if (hduResult.getUpdateResult().equals("2")) {

                            Toast(getMyText(R.string.sheng_ji_wan_cheng));
                            if (popDownProgress.isShowing()) {
                                try {
                                    popDownProgress.dismiss();
                                } catch (Exception e) {

                                }
                            }
                            // Re-queries the version under request code 0 so the version text and
                            // update button reflect the installed firmware.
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
                            // Status 6 reports progress; the dialog is shown if a poll arrives
                            // while it is hidden.
                            if (!popDownProgress.isShowing()) {
                                try {
                                    popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                    backgroundAlpha(0.6f);
                                } catch (Exception e) {

                                }
                            }
                            // The percentage arrives as a string: "42.5" shows "42.5%" and sets
                            // the bar to 42, while exactly 100 is shown as 99%, so completion is
                            // signalled only by status "2" closing the dialog.
                            if (Float.valueOf(hduResult.getPercentage()) != 100) {
                                tvProgress.setText(hduResult.getPercentage() + "%");
                                float percent = Float.valueOf(hduResult.getPercentage());
                                progressBar.setProgress((int) percent);
                            } else {
                                tvProgress.setText("99%");
                                progressBar.setProgress(99);
                            }
                            // Keeps polling every three seconds while progress is reported.
                            mHandler.sendEmptyMessageDelayed(0, 3000);
                        } else if (hduResult.getUpdateResult().equals("7")) {
                            // Status 7 is handled exactly like status 6.
                            if (!popDownProgress.isShowing()) {
                                try {
                                    popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                    backgroundAlpha(0.6f);
                                } catch (Exception e) {

                                }
                            }
                            if (Float.valueOf(hduResult.getPercentage()) != 100) {
                                tvProgress.setText(hduResult.getPercentage() + "%");
                                float percent = Float.valueOf(hduResult.getPercentage());
                                progressBar.setProgress((int) percent);
                            } else {
                                tvProgress.setText("99%");
                                progressBar.setProgress(99);
                            }
                            mHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    }

                }
            } else if (requestCode == 1 && Integer.valueOf(result.getCode()) == 100004) {
                //设备处于升级状态中
                mHandler.sendEmptyMessageDelayed(0, 10000);
            } else if (popDownProgress.isShowing()) {
                // Reached for a non-zero code other than a busy update reply; the code is reported
                // only while the progress dialog is showing, and outside an update it is silent.
                try {
                    popDownProgress.dismiss();
                } catch (Exception e) {

                }
                Toast(msg);
            }
        } else {
            // Empty or missing result: for request code 0 only the badge is hidden and the button
            // state is left as it was; for an update call a failure toast is shown. In both cases
            // an open progress dialog is closed and no new poll is scheduled.
            if (requestCode == 0) {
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
        }
    }

    /**
     * Bound to the thread that creates the activity; message 0, sent with a delay from the update
     * branches, triggers one status query, and each reply decides whether to send another.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled; every sender in this class uses that code.
            if (msg.what == 0) {
                updateDeviceStates();
            }
        }
    };
}
