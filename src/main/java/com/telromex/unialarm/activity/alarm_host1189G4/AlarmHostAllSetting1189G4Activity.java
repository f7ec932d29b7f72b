/*
 * Shows the settings screen for one alarm host and sends it remote commands. The host comes from
 * the "device" extra. Status is first read from the local DataManager cache in onCreate. It is
 * then requested again on every onResume and pull-to-refresh. netSuccess stores each status reply,
 * and initReloveData splits its bit masks into fields that drive the switch icons and two
 * indicator icons. Toggles and confirmation dialogs go through deviceControl with a command id and
 * a request code, and netSuccess branches on that code. deviceStatus is the shared state, so
 * actions that read it do nothing until it is loaded.
 */
package com.telromex.unialarm.activity.alarm_host1189G4;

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
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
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

/**
 * @Description: 1189主机所有编程界面
 */
public class AlarmHostAllSetting1189G4Activity extends BaseActivity {
    /**
     * Pull-to-refresh container. Its refreshing callback calls getNetData. The spinner is stopped
     * by netFail right away, or by mHandler one second after a successful reply to a status
     * request.
     */
    private CircleRefreshLayout mainView;
    private TextView tvName;
    private PopupWindow editPopWindow;
    private EditText etName;
    private View btnSureUpdateName, btnCancelUpdateName;
    private View btnEdit, btnReset, btnRestore, btnShare, btnSys;
    /**
     * Read from the "device" extra. onCreate reads its share fields and number without null
     * checks, so the extra must be present.
     */
    private DeviceBean device;
    private TextView tvResetAlarm;
    /**
     * Holds null until the cache or a status reply provides a value. initReloveData overwrites its
     * derived fields in place, so after parsing they hold raw bit values such as 0x10 rather than
     * 1.
     */
    private AlarmDeviceStatus deviceStatus;
    private View btnPang;
    private ImageView btnPGM;
    private View btnAlarm, btnDeviceState, btnClearMemory, btnResetAlarm;
    private ImageView ivbtnAlarmState;
    private ImageView ivbtnDeviceState;
    private View vPGM;
    private TextView tvCsq;
    private Dialog resetDialog;
    private Dialog resetSettingDialog;
    private Dialog deleteMemoryDialog;
    private Dialog resetAlarmDialog;
    /**
     * Both flags are recomputed on each initReloveData run and only choose the two indicator
     * icons.
     */
    private boolean isAlarm;
    private boolean isDevice;
    private ImageView ivSwitchAlarmSounds;
    private ImageView ivSwitchLinkage;

    /**
     * Restores full opacity however the rename popup closes, undoing the 0.7 dim set when it
     * opens.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    /**
     * One listener serves every button and matches the clicked view by identity. Each branch
     * either opens a dialog, starts a child screen, or sends a command.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnSureUpdateName) {
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnRestore) {
                // Only unshared devices ("0") may factory reset. onCreate already hides the button
                // otherwise, and this check repeats that rule.
                if (device.getShareStatus().equals("0")) {
                    resetSettingDialog.show();
                } else {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                }

            } else if (v == btnEdit) {
                // Prefills the field with the current name, or leaves it empty, and puts the
                // cursor at the end.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnPGM) {
                // Toggles need a known current state to pick the opposite command, so they do
                // nothing before any status exists.
                if (deviceStatus == null) {
                    return;
                }
                // The current state picks the command. For example, a PGM value of 0x800 sends id
                // 22 with code 6. Codes 5, 6, 8 and 9 all make netSuccess request status again, so
                // the icon changes only once the fresh status arrives.
                if (deviceStatus.getPGM() != 0) { //关闭PGM
                    deviceControl(22, 6);
                } else { //开启PGM
                    deviceControl(21, 5);
                }
            } else if (v == ivSwitchAlarmSounds) {
                if (deviceStatus == null) {
                    return;
                }
                // Alarm sound reuses request codes 5 and 6 with PGM, since both replies are
                // handled the same way.
                if (deviceStatus.getAlarmNoStatus() != 0) { //关闭主机响声
                    deviceControl(5, 6);
                } else { //开启主机响声
                    deviceControl(4, 5);
                }
            } else if (v == ivSwitchLinkage) {
                if (deviceStatus == null) {
                    return;
                }
                // Linkage uses codes 8 and 9, which also lead to a status refresh.
                if (deviceStatus.getRelayStatus() != 0) { //关闭联动功能
                    deviceControl(7, 9);
                } else { //开启联动功能
                    deviceControl(6, 8);
                }
            } else if (v == btnSys) {
                Intent intent = new Intent(AlarmHostAllSetting1189G4Activity.this, Programming1189G4Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnShare) {
                Intent intent = new Intent(AlarmHostAllSetting1189G4Activity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnPang) {
                Intent intent = new Intent(AlarmHostAllSetting1189G4Activity.this, AlarmHostDefenceSideSwitch1189gActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnAlarm) {
                // The status pages receive the deviceStatus object itself rather than the device,
                // so they stay closed until a status is known.
                if (deviceStatus == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSetting1189G4Activity.this, AlarmHostAlarmStatus1189G4Activity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            } else if (v == btnDeviceState) {
                if (deviceStatus == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSetting1189G4Activity.this, AlarmHostPowerStatus1189G4Activity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            } else if (v == btnClearMemory) {
                deleteMemoryDialog.show();
            } else if (v == btnResetAlarm) {
                resetAlarmDialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_1189g4);
        rootView = findViewById(R.id.root_view);

        vPGM = findViewById(R.id.v_pgm);
        vPGM.setVisibility(View.VISIBLE);
        tvResetAlarm = (TextView) findViewById(R.id.textView100);
        tvResetAlarm.setText(getMyText(R.string.bao_jing_zhu_ji_fu_wei));
        btnResetAlarm = findViewById(R.id.btn_pw);
        btnResetAlarm.setOnClickListener(onClickListener);
        btnResetAlarm.setVisibility(View.VISIBLE);

        btnPGM = (ImageView) findViewById(R.id.iv_pgm);
        btnPGM.setOnClickListener(onClickListener);

        rootView = findViewById(R.id.root_view);

        tvCsq = (TextView) findViewById(R.id.tv_csq);
        //清除内存、
        btnClearMemory = findViewById(R.id.btn_delete_sd);
        btnClearMemory.setOnClickListener(onClickListener);
        btnClearMemory.setVisibility(View.VISIBLE);

        ivbtnAlarmState = (ImageView) findViewById(R.id.iv100);
        ivbtnDeviceState = (ImageView) findViewById(R.id.iv101);
        btnAlarm = findViewById(R.id.btn_alarm_state);
        btnDeviceState = findViewById(R.id.btn_device_state);
        btnAlarm.setOnClickListener(onClickListener);
        btnDeviceState.setOnClickListener(onClickListener);
        // Every later setup step that reads device depends on this extra, including the share
        // checks and the title number.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        resetAlarmDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.bao_jing_fu_wei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int msg) {
                resetAlarmDialog.dismiss();
            }

            @Override
            public void positive(int msg) {
                // Alarm reset and reboot both use request code 10, so both replies only show a
                // toast.
                deviceControl(15, 10);
                resetAlarmDialog.dismiss();
            }
        }, 0);
        resetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int msg) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int msg) {
                deviceControl(10, 10);
                resetDialog.dismiss();
            }
        }, 0);
        resetSettingDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int msg) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int msg) {
                // Request code 11 makes netSuccess delete the cached host record for this device.
                deviceControl(9, 11);
            }
        }, 0);
        deleteMemoryDialog = PopWindowInstance.getAlertDialog(this, getMyText(R.string.shan_chu_bao_jing_ji_yi).toString(), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int msg) {
                deleteMemoryDialog.dismiss();
            }

            @Override
            public void positive(int msg) {
                deviceControl(8, 15);
                deleteMemoryDialog.dismiss();
            }
        }, 0);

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
        // Share and factory reset are shown only for devices with share status "0".
        if (device.getShareStatus().equals("0")) { //没有被分享的设备显示恢复出厂设置功能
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
        // A share right of "1" hides the programming screen entry.
        if (device.getShareRight().equals("1")) {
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

        tvName = (TextView) findViewById(R.id.tv_name);
        // Shows the device number, not the editable name.
        tvName.setText(device.getDeviceNo());
        mainView = (CircleRefreshLayout) findViewById(R.id.main_view);
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {

            }

            @Override
            public void refreshing() {
                getNetData();
            }
        });
        // The cached status fills the icons before any network reply arrives. initReloveData
        // derives the flags again from the stored masks.
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), this);
        if (deviceStatus != null) {
            // If initReloveData throws, for example on a non-numeric mask string, the fallback
            // sets the three switch icons from the cached fields as stored. The indicator icons
            // and the CSQ text stay unchanged.
            try {
                initReloveData();
            } catch (Exception e) {
                if (deviceStatus.getAlarmNoStatus() != 0) {
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                } else {
                    ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
                }
                if (deviceStatus.getRelayStatus() != 0) {
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
                } else {
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
                }
                if (deviceStatus.getPGM() != 0) {
                    btnPGM.setImageResource(R.drawable.setting_status_on);
                } else {
                    btnPGM.setImageResource(R.drawable.setting_status_off);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes status each time the screen returns to the foreground, including its first
        // display after onCreate.
        getNetData();
    }

    @Override
    public void getNetData() {
        JSONstr json = new JSONstr();
        json.setMethod("deviceStatus");
        DeviceStatus params = new DeviceStatus();
        params.setDeviceId(device.getDeviceId());
        json.setParams(params);
        // Request code 0 sends the reply to the status-parsing branch of netSuccess. No loading
        // popup is shown here, unlike deviceControl.
        int requestCode = 0;
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, requestCode);
    }

    //发送远程控制命令
    public void deviceControl(int id, int requestCode) {
        // Sends the command id as a decimal string in paraID and shows the loading popup.
        // netSuccess dismisses that popup for any reply.
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device.getDeviceId());
        remoteControl.setParaID(id + "");
        json.setParams(remoteControl);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, requestCode);
    }

    private void updateName(String newName) {
        JSONstr json = new JSONstr();
        json.setMethod("modifyDeviceName");
        DeviceName params = new DeviceName();
        try {
            // The name is URL-encoded as UTF-8 before sending; for example "Home 1" becomes
            // "Home+1". If encoding throws, no request is sent. Request code 12 only shows a
            // toast.
            String name = URLEncoder.encode(newName, "utf-8");
            if (device != null) {
                params.setDeviceId(device.getDeviceId());
                params.setDeviceName(name);
            }
            json.setParams(params);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", json, POST, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netFail(String result, int requestCode) {
        super.netFail(result, requestCode);
        // A failed request stops the refresh spinner at once.
        mainView.finishRefreshing();
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);
        // The nested "result" object is parsed into Result, and its code chooses the toast text
        // used by several branches below.
        JSONObject jsonObject = JSON.parseObject(result);
        Result resultBean = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, resultBean.getCode());
        // Dismissed for every successful reply, including status replies for which it was never
        // shown.
        loadPop.dismiss();
        if (requestCode == 0) {
            // The spinner is stopped one second later through mHandler, whatever the result code.
            mHandler.sendEmptyMessageDelayed(0, 1000);
            SystemLog.out("--------------刷新完成");
            if (Integer.valueOf(resultBean.getCode()) == 0) { //获取数据成功
                deviceStatus = JSON.parseObject(resultBean.getData(), AlarmDeviceStatus.class);
                if (deviceStatus != null) {
                    //解析数据
                    try {
                        // The reply is cached first, and then initReloveData fills the derived
                        // fields. If either step throws, the switch icons keep their previous
                        // images.
                        DataManager.intert(this, deviceStatus, device.getDeviceId());
                        initReloveData();
                        // After parsing, these fields hold bit values, so any nonzero value means
                        // on: sound 0x10 shows the on icon.
                        if (deviceStatus.getAlarmNoStatus() != 0) {
                            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                        } else {
                            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
                        }
                        if (deviceStatus.getRelayStatus() != 0) {
                            ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
                        } else {
                            ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
                        }
                        if (deviceStatus.getPGM() != 0) {
                            btnPGM.setImageResource(R.drawable.setting_status_on);
                        } else {
                            btnPGM.setImageResource(R.drawable.setting_status_off);
                        }
                    } catch (Exception e) {

                    }
                    SystemLog.out("---------------解析完成");

                }
            }
        } else if (requestCode == 5) { //开PGM、开主机响声
            getNetData();
        } else if (requestCode == 6) { //关PGM、关主机响声
            getNetData();
        } else if (requestCode == 8) { //开联动功能
            getNetData();
        } else if (requestCode == 9) { //关联动功能
            getNetData();
        } else if (requestCode == 10) { //主机重启、报警复位
            Toast(toastStr);
        } else if (requestCode == 11) { //删除所有编程信息
            DataManager.deleteAlarmHost(device.getDeviceId(), this);
        } else if (requestCode == 12) { //修改设备名称
            Toast(toastStr);
        } else if (requestCode == 15) { //删除报警记忆
            Toast(toastStr);
        }
    }

    /**
     * A delayed empty message lands here and only ends the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mainView.finishRefreshing();
        }
    };

    //解析数据
    private void initReloveData() {
        // sysStatus is a bit mask, so each flag below keeps its bit's own value, not 1. Example:
        // sysStatus 0x811 gives awayDeffence 1, sound 0x10 and pgm 0x800, and every other flag 0. A
        // non-numeric string makes Integer.valueOf throw before any field is set.
        int sysStatus = Integer.valueOf(deviceStatus.getSysStatus());
        int awayDeffence = sysStatus & 0x1; //离家布防
        int homeDefence = sysStatus & 0x2; //在家布防
        int power = sysStatus & 0x4; //有没有主电
        int battery = sysStatus & 0x8; //电池电压是否过低
        int sound = sysStatus & 0x10; //是否打开响声
        int linkage = sysStatus & 0x20; //是否打开联动功能
        int phone = sysStatus & 0x40; //电话线是否连接
        int zoneWiring = sysStatus & 0x80; //防区线是否连接
        int zoneBypass = sysStatus & 0x100; //防区是否有旁路
        int gsm = sysStatus & 0x200; //gsm是否在线
        int pgm = sysStatus & 0x800; //pgm是否开启

        // If both arm bits are set, home arming wins. For example, 0x3 sets status 1 and then 0.
        // With neither bit set, the status becomes 2.
        if (awayDeffence != 0) {
            deviceStatus.setDenfenceStatus(1);
            String li_jia_bu_fang = KlxSmartApplication.app.getResources().getString(R.string.li_jia_bu_fang);
        }
        if (homeDefence != 0) {
            deviceStatus.setDenfenceStatus(0);
            String zai_jia_bu_fang = KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang);
        }
        if (awayDeffence == 0 && homeDefence == 0) {
            deviceStatus.setDenfenceStatus(2);
            String ce_fang = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
        }
        // Each setter stores the masked bit value itself. These fields are what the switch icons
        // and isDevice test.
        deviceStatus.setAlarmNoStatus(sound); //响声状态
        deviceStatus.setPhoneStatus(phone); //电话
        deviceStatus.setPowerStatus(power); //主电
        deviceStatus.setCurrentStatus(battery);//电池
        deviceStatus.setRelayStatus(linkage); //联动
        deviceStatus.setZoonWoring(zoneWiring); //所有防区
        deviceStatus.setZoonPang(zoneBypass); //防区旁路
        deviceStatus.setGsmStatus(gsm);
        deviceStatus.setPGM(pgm);

        // The alarm mask is split the same way. For example, 0x24 gives keyFireAlarm 4 and
        // tamperAlarm 0x20, and every other alarm field 0.
        int alarmStatus = Integer.valueOf(deviceStatus.getAlarmStatus());
        int zoneAlarm = alarmStatus & 0x1; //防区报警
        int keyHijackAlarm = alarmStatus & 0x2; //键盘劫持警告
        int keyFireAlarm = alarmStatus & 0x4; //键盘火警
        int keyHelpAlarm = alarmStatus & 0x8; //键盘求助警告
        int controlHijackAlarm = alarmStatus & 0x10; //控制盒劫持警告
        int tamperAlarm = alarmStatus & 0x20; //主机防拆封
        int jammingAlarm = alarmStatus & 0x40; //拍频干扰

        deviceStatus.setZoonAlarm(zoneAlarm);
        deviceStatus.setKeyHurrpAlarm(keyHijackAlarm);
        deviceStatus.setKeyFireAlarm(keyFireAlarm);
        deviceStatus.setKeyHelpAlarm(keyHelpAlarm);
        deviceStatus.setControlHurrpAlarm(controlHijackAlarm);
        deviceStatus.setDeviceBrokenAlarm(tamperAlarm);
        deviceStatus.setHurrpAlarm(jammingAlarm);

        // isAlarm becomes true if any of the seven alarm fields is nonzero.
        isAlarm = false;
        if (deviceStatus.getZoonAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getKeyHurrpAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getKeyFireAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getKeyHelpAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getControlHurrpAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getDeviceBrokenAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getHurrpAlarm() != 0) {
            isAlarm = true;
        }

        // isDevice becomes true if any of the eight status fields is nonzero, including sound and
        // linkage being on. For example, sysStatus 0x10 alone lights the device indicator.
        isDevice = false;
        if (deviceStatus.getPowerStatus() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getCurrentStatus() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getAlarmNoStatus() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getRelayStatus() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getPhoneStatus() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getZoonWoring() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getZoonPang() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getGsmStatus() != 0) {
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
        // The signal value is shown exactly as the status reply gives it, after the "CSQ:" prefix.
        tvCsq.setText("CSQ:" + deviceStatus.getCsq());
    }
}
