/*
 * Drives the settings screen of one alarm host. It shows cached status from DataManager at once,
 * then asks the server for fresh status on every resume and on pull-to-refresh, and sends
 * remote-control, rename, reboot and factory-reset commands. All requests go through the inherited
 * getNetDate. Replies return to netSuccess or netFail keyed by the request code each sender
 * passed, and that code decides whether to redraw, re-fetch or toast. The shared deviceStatus
 * field is filled from cache or server and enriched with bit flags by initReloveData. The switch
 * handlers read it, and it is forwarded to the alarm and power status screens.
 */
package com.telromex.unialarm.activity.alarm_w1b;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.AlarmHostDefenceSideSwitchActivity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;

import java.net.URLEncoder;

public class AlarmHostAllSettingW1bActivity extends BaseActivity {
    private View viewLink;
    private ImageView ivCsq;
    private View btnPang;
    private View btnAlarm;
    private View btnDeviceState;
    private ImageView ivbtnAlarmState;
    private ImageView ivbtnDeviceState;
    /**
     * Paired with backgroundAlpha(0.7f) when the rename popup opens, so the dimmed window is
     * restored however the popup closes.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    private ImageView ivSwitchAlarmSounds;//警号开关
    private ImageView ivSwitchLinkage;//联动开关
    private View btnSys;
    private View btnShare;
    private View btnEdit;
    private DeviceBean device;
    private View btnReset;
    private View btnRestore;
    private Dialog resetDialog;//重启设备对话框
    private Dialog resetSettingDialog;
    private PopupWindow editPopWindow;
    private EditText etName;
    private View btnCancelUpdateName;
    private View btnSureUpdateName;
    /**
     * One listener serves every clickable view, including the rename popup buttons; branches
     * compare views by identity, so a view not registered with this listener has no effect.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnSureUpdateName) {
                // Dismissing first fires onDismissListener to undim the screen; the rename reply
                // later arrives as request code 12.
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnRestore) {
                // Same share-status test that shows the restore button in onCreate, checked again
                // here before the confirmation dialog opens.
                if (device.getShareStatus().equals("0")) {
                    resetSettingDialog.show();
                } else {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                }

            } else if (v == btnEdit) {
                // Prefills the current name and puts the cursor at its end; a null or empty name
                // yields an empty field.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == ivSwitchAlarmSounds) {//警号开关
                // deviceStatus stays null until the cache or the first status reply fills it, so
                // the switch does nothing until then.
                if (deviceStatus == null) return;
                // The flag is the masked bit 0x10 of sysStatus set in initReloveData. Example:
                // sysStatus 0x14 gives 0x10, so paraId 5 is sent with request code 6; sysStatus
                // 0x04 gives 0 and sends paraId 4 with code 5.
                if (deviceStatus.getAlarmNoStatus() != 0) {//关警号
                    deviceControl(5, 6);
                } else {
                    deviceControl(4, 5);
                }
                // The loading popup is dismissed in netSuccess or netFail; the linkage switch
                // below sends its command without showing it.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == ivSwitchLinkage) {//联动开关
                if (deviceStatus == null) return;
                // Relay status is used as the server sent it; paraId 7 pairs with request code 9
                // and paraId 6 with code 8, and both replies trigger a status re-fetch.
                if (deviceStatus.getRelayStatus() != 0) {//关继电器
                    deviceControl(7, 9);
                } else {
                    deviceControl(6, 8);
                }
            } else if (v == btnSys) {
                Intent intent = new Intent(AlarmHostAllSettingW1bActivity.this, AlarmHostSettingW1bActivity.class);
                // The device is forwarded under the key "data", though this screen itself reads it
                // under "device".
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnShare) {
                Intent intent = new Intent(AlarmHostAllSettingW1bActivity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnPang) {
                Intent intent = new Intent(AlarmHostAllSettingW1bActivity.this, AlarmHostDefenceSideSwitchActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnAlarm) {
                // Both status screens read fields of deviceStatus, so they open only once it is
                // loaded; the object travels through the intent carrying the flags derived by
                // initReloveData.
                if (deviceStatus == null) {
                    return;
                } else {
                    Intent intent = new Intent(AlarmHostAllSettingW1bActivity.this, AlarmHostAlarmStatusW1bActivity.class);
                    intent.putExtra("data", deviceStatus);
                    startActivity(intent);
                }
            } else if (v == btnDeviceState) {
                if (deviceStatus == null) {
                    return;
                } else {
                    Intent intent = new Intent(AlarmHostAllSettingW1bActivity.this, AlarmHostPowerStatusW1bActivity.class);
                    intent.putExtra("data", deviceStatus);
                    startActivity(intent);
                }
            }
        }
    };
    private TextView tvName;
    private CircleRefreshLayout mainView;
    private AlarmDeviceStatus deviceStatus;
    private boolean isAlarm;
    private boolean isDevice;
    /**
     * Used only to end the refresh animation one second after a status reply arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mainView.finishRefreshing();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting);
        viewLink = findViewById(R.id.view_link);
        viewLink.setVisibility(View.GONE);
        ivCsq = (ImageView) findViewById(R.id.iv_csq);
        rootView = findViewById(R.id.root_view);

        ivbtnAlarmState = (ImageView) findViewById(R.id.iv100);
        ivbtnDeviceState = (ImageView) findViewById(R.id.iv101);
        btnAlarm = findViewById(R.id.btn_alarm_state);
        btnDeviceState = findViewById(R.id.btn_device_state);
        btnAlarm.setOnClickListener(onClickListener);
        btnDeviceState.setOnClickListener(onClickListener);
        // The caller must supply a DeviceBean under "device"; without it the model check on the
        // next line fails at once.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // Only model "61" shows the signal-strength icon; the same test guards each later csq
        // update.
        if (device.getDeviceModel().equals("61")) {
            ivCsq.setVisibility(View.VISIBLE);
        }

        resetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int requestCode) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int requestCode) {
                // Reboot sends paraId 10 with request code 10, whose reply is only shown as a
                // toast.
                deviceControl(10, 10);
                resetDialog.dismiss();
            }
        }, 0);
        resetSettingDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int requestCode) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int requestCode) {
                // Factory reset sends paraId 9 with request code 11.
                deviceControl(9, 11);
            }
        }, 0);
        // The popup's own layout holds the name field and its two buttons, so they are looked up
        // through getContentView rather than on the activity.
        editPopWindow = PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName = (EditText) editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        btnRestore = findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(onClickListener);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(onClickListener);
        // Share and restore appear only when share status is "0".
        if (device.getShareStatus().equals("0")) {
            btnShare.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
        }
        ivSwitchAlarmSounds = (ImageView) findViewById(R.id.iv_alarm_sound_switch);
        ivSwitchAlarmSounds.setOnClickListener(onClickListener);

        ivSwitchLinkage = (ImageView) findViewById(R.id.iv_alarm_linkage_switch);
        ivSwitchLinkage.setOnClickListener(onClickListener);

        btnSys = findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);
        if (device.getShareRight().equals("1")) {//如果是分享设备，不显示系统设置
            btnSys.setVisibility(View.GONE);
        } else {
            btnSys.setVisibility(View.VISIBLE);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnPang = findViewById(R.id.btn_pang);
        btnPang.setOnClickListener(onClickListener);
        btnPang.setVisibility(View.GONE);

        tvName = (TextView) findViewById(R.id.tv_name);
        // Shows the device number, not the editable name.
        tvName.setText(device.getDeviceNo());
        mainView = (CircleRefreshLayout) findViewById(R.id.main_view);
        // Pull-to-refresh reuses getNetData; the spinner is stopped by mHandler after a reply or
        // by netFail.
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {

            }

            @Override
            public void refreshing() {
                getNetData();
            }
        });
        //本地缓存数据
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), this);
        if (deviceStatus != null) {
            try {
                if (!TextUtils.isEmpty("" + deviceStatus.getCsq())) {
                    if (device.getDeviceModel().equals("61")) {
                        if (deviceStatus.getCsq().equals("4")) {
                            ivCsq.setImageResource(R.drawable.ic_strength4);
                        } else if (deviceStatus.getCsq().equals("3")) {
                            ivCsq.setImageResource(R.drawable.ic_strength3);
                        } else if (deviceStatus.getCsq().equals("2")) {
                            ivCsq.setImageResource(R.drawable.ic_strength2);
                        } else {
                            ivCsq.setImageResource(R.drawable.ic_strength1);
                        }
                    }
                }
                initReloveData();
            } catch (Exception e) {
                if (deviceStatus.getAlarmNoStatus() != 0) {//如果警号打开了
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                } else {
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from each child screen, so changes made there
        // show up here.
        getNetData();
    }

    @Override
    public void getNetData() {
        JSONstr jsOnstr = new JSONstr();
        jsOnstr.setMethod("deviceStatus");
        DeviceStatus params = new DeviceStatus();
        params.setDeviceId(device.getDeviceId());
        jsOnstr.setParams(params);
        // Request code 0 marks the reply as a status refresh in netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsOnstr, POST, 0);
    }

    //远程控制
    public void deviceControl(int paraId, int requestCode) {
        // paraId selects the command on the host and is sent as a string; requestCode only routes
        // the reply: paraId 4 with 5, 5 with 6, 6 with 8, 7 with 9, 9 with 11, 10 with 10.
        JSONstr jStr = new JSONstr();
        jStr.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device.getDeviceId());
        remoteControl.setParaID(paraId + "");
        jStr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jStr, POST, requestCode);
    }

    private void updateName(String name) {
        JSONstr jStr = new JSONstr();
        jStr.setMethod("modifyDeviceName");
        DeviceName deviceName = new DeviceName();
        try {
            // The name is URL-encoded as UTF-8 before sending, so "Casa 1" goes out as "Casa+1";
            // if encoding throws, the trace is printed and no request is made.
            String dName = URLEncoder.encode(name, "utf-8");
            // With no device, the request still goes out, with neither id nor name set on
            // DeviceName.
            if (device != null) {
                deviceName.setDeviceId(device.getDeviceId());
                deviceName.setDeviceName(dName);
            }
            jStr.setParams(deviceName);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", jStr, POST, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netFail(String error, int requestCode) {
        super.netFail(error, requestCode);
        // Every failure, whatever its request code, stops the refresh spinner and hides the
        // loading popup.
        mainView.finishRefreshing();
        loadPop.dismiss();
    }

    @Override
    public void netSuccess(String json, int requestCode) {
        super.netSuccess(json, requestCode);
        //解析结果集
        loadPop.dismiss();
        // The body holds a "result" member that is parsed again into Result; its code also picks
        // the toast text.
        Result result = JSON.parseObject(JSON.parseObject(json).getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Request code 0 is the status refresh from getNetData; every other code here is the
        // requestCode passed to deviceControl or updateName.
        if (requestCode == 0) {
            // The 1000 ms delay keeps the spinner visible briefly even when the reply is fast.
            mHandler.sendEmptyMessageDelayed(0, 1000);
            SystemLog.out("--------------刷新完成");
            // Only code 0 replaces deviceStatus; any other code keeps the previous object and
            // screen.
            if (Integer.valueOf(result.getCode()) == 0) {
                deviceStatus = JSON.parseObject(result.getData(), AlarmDeviceStatus.class);
                if (deviceStatus != null) {
                    try {
                        // Cached before the UI update so the next onCreate can draw from it.
                        DataManager.intert(this, deviceStatus, device.getDeviceId());
                        if (device.getDeviceModel().equals("61")) {
                            if (deviceStatus.getCsq().equals("4")) {
                                ivCsq.setImageResource(R.drawable.ic_strength4);
                            } else if (deviceStatus.getCsq().equals("3")) {
                                ivCsq.setImageResource(R.drawable.ic_strength3);
                            } else if (deviceStatus.getCsq().equals("2")) {
                                ivCsq.setImageResource(R.drawable.ic_strength2);
                            } else {
                                ivCsq.setImageResource(R.drawable.ic_strength1);
                            }
                        }
                        initReloveData();
                        // Runs after initReloveData, so the icon follows bit 0x10 of sysStatus
                        // rather than a server-sent value.
                        if (deviceStatus.getAlarmNoStatus() != 0) {//如果警号打开了
                            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                        } else {
                            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
                        }
                    } catch (Exception e) {
                    }


                    SystemLog.out("---------------解析完成");
                }
            }
        } else if (requestCode == 5) {//开警号
            // Siren and relay commands answer by re-fetching status, so the switch icons redraw
            // from fresh data.
            getNetData();
        } else if (requestCode == 6) {//关警号
            getNetData();
        } else if (requestCode == 8) {//打开继电器
            getNetData();
        } else if (requestCode == 9) {//关闭继电器
            getNetData();
        } else if (requestCode == 10) {//重启系统
            // Reboot, factory reset and rename only report the result code as a toast.
            Toast(toastStr);
        } else if (requestCode == 11) {//恢复出厂
            Toast(toastStr);
        } else if (requestCode == 12) {//修改名称
            Toast(toastStr);
        }

    }


    //解析电池状态
    //解析传感器
    private void initReloveData() {
        // Decodes the two packed integers into flags stored back on deviceStatus and sets the two
        // summary icons. Each flag keeps its masked bit value, not 0 or 1: sysStatus 0x0C gives
        // powerStatus 4 and currentStatus 8, and alarmStatus 0x41 gives zoonAlarm 1 and hurrpAlarm
        // 64. Both callers run it inside a try block.
        int sysStatus;
        int powerStatus;
        int currentStatus;
        int alarmStatus;
        int zoonAlarm;
        int controlHurrpAlarm;
        int hurrpAlarm;
        int zoonWoring;
        int alarmNoStatus;
        sysStatus = Integer.valueOf(deviceStatus.getSysStatus());
        // Bits of sysStatus used here: 0x04 power, 0x08 current, 0x80 zone fault and, below, 0x10
        // alarm number.
        powerStatus = sysStatus & 0x04;
        currentStatus = sysStatus & 0x08;
        zoonWoring = sysStatus & 0x80;
        deviceStatus.setPowerStatus(powerStatus);
        deviceStatus.setCurrentStatus(currentStatus);
        deviceStatus.setZoonWoring(zoonWoring);
        alarmStatus = Integer.valueOf(deviceStatus.getAlarmStatus());
        // Bits of alarmStatus used: 0x01, 0x10 and 0x40; any one of them lights the alarm icon.
        zoonAlarm = alarmStatus & 0x01;
        alarmNoStatus = sysStatus & 0x10;
        controlHurrpAlarm = alarmStatus & 0x10;
        hurrpAlarm = alarmStatus & 0x40;
        deviceStatus.setZoonAlarm(zoonAlarm);
        deviceStatus.setControlHurrpAlarm(controlHurrpAlarm);
        deviceStatus.setHurrpAlarm(hurrpAlarm);
        deviceStatus.setAlarmNoStatus(alarmNoStatus);

        // Any one nonzero flag makes the summary true, including alarmNoStatus further down.
        isDevice = false;//有一个为真，就是真的
        if (powerStatus != 0) {
            isDevice = true;
        }
        if (currentStatus != 0) {
            isDevice = true;
        }
        if (zoonWoring != 0) {
            isDevice = true;
        }
        isAlarm = false;//有一个为真，就是真的

        if (zoonAlarm != 0) {
            isAlarm = true;

        }
        if (controlHurrpAlarm != 0) {
            isAlarm = true;

        }
        if (hurrpAlarm != 0) {
            isAlarm = true;

        }
        // The alarm-number bit counts toward device state, not alarm state.
        if (alarmNoStatus != 0) {
            isDevice = true;
        }
        if (isAlarm) {
            ivbtnAlarmState.setImageResource(R.drawable.i_alarm_1);
        } else {
            ivbtnAlarmState.setImageResource(R.drawable.i_alarm_n_1);
        }
        if (isDevice) {
            ivbtnDeviceState.setImageResource(R.drawable.i_alarm_2);
        } else {
            ivbtnDeviceState.setImageResource(R.drawable.i_alarm_n_2);
        }
    }
}
