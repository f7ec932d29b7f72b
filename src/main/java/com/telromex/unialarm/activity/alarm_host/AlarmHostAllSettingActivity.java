/*
 * Shows and edits the settings of one alarm host, passed in as the "device" extra, and keeps a
 * decoded AlarmDeviceStatus for it. onCreate wires every button to one shared click listener and
 * shows a status cached through DataManager. onResume and pull-to-refresh then fetch a fresh
 * status with request code 0. Remote-control, rename, reset and restore calls each send a distinct
 * request code, and netSuccess branches on that code. Most control replies trigger a new status
 * fetch, and initReloveData unpacks the bitmask fields into the icons and the flags the switch
 * handlers read.
 */
package com.telromex.unialarm.activity.alarm_host;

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

public class AlarmHostAllSettingActivity extends BaseActivity {
    private PopupWindow editPopWindow;
    private Dialog resetDialog;//重启提示框
    private Dialog resetSettingDialog;//回复出厂设置提示框
    /**
     * Read from the "device" intent extra in onCreate and used without a null check, so the
     * activity needs that extra to start. Its shareStatus and shareRight strings decide which
     * buttons are visible.
     */
    private DeviceBean device;
    private TextView tvCSQ;
    private View btnAlarm;
    private View btnDeviceState;
    private ImageView ivbtnAlarmState;
    private ImageView ivbtnDeviceState;
    private CircleRefreshLayout mainView;
    private View btnReset;
    private View btnRestore;
    private View btnEdit;
    private View btnShare;
    private View btnSys;
    private TextView tvName;
    private View btnSureUpdateName;
    private View btnCancelUpdateName;
    private EditText etName;
    private View btnPang;
    private ImageView ivSwitchAlarmSounds;
    private ImageView ivSwitchLinkage;

    /**
     * The rename popup dims the window to 0.7 alpha when it opens; this puts the alpha back to 1
     * however the popup closes.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    };

    /**
     * One listener serves every clickable view, including the two buttons inside the rename popup,
     * and tells them apart by reference equality.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnSureUpdateName) {
                editPopWindow.dismiss();
                // The popup is dismissed before the request is sent, so the dim is cleared even if
                // encoding fails inside updateName.
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnRestore) {
                // Restore is refused with a toast unless shareStatus is "0", the same value that
                // makes the button visible in onCreate.
                if (!device.getShareStatus().equals("0"))
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                else
                    resetSettingDialog.show();
            } else if (v == btnEdit) {
                etName.setText(TextUtils.isEmpty(device.getDeviceName()) ? "" : device.getDeviceName());
                // Puts the cursor after the pre-filled name so typing appends to it.
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == ivSwitchAlarmSounds) {
                // The switches and both status screens need a status already loaded, from the
                // cache or the network; until then taps do nothing.
                if (deviceStatus == null)
                    return;
                // After initReloveData, alarmNoStatus holds the masked bit (16 when set), so any
                // nonzero value counts as on. When it is on, paraID 5 goes out with request 6;
                // when off, paraID 4 with request 5. netSuccess answers both by refetching the
                // status.
                if (deviceStatus.getAlarmNoStatus() != 0)
                    deviceControl(5, 6);
                else
                    deviceControl(4, 5);
            } else if (v == ivSwitchLinkage) {
                if (deviceStatus == null)
                    return;
                // Same pattern as the sound switch, using the relay bit (32 when set). On sends
                // paraID 7 with request 9; off sends paraID 6 with request 8.
                if (deviceStatus.getRelayStatus() != 0)
                    deviceControl(7, 9);//0关1开
                else
                    deviceControl(6, 8);
            } else if (v == btnSys) {

                Intent intent = new Intent(AlarmHostAllSettingActivity.this, AlarmHostSettingActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnShare) {

                Intent intent = new Intent(AlarmHostAllSettingActivity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnPang) {

                Intent intent = new Intent(AlarmHostAllSettingActivity.this, AlarmHostDefenceSideSwitchActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnAlarm) {
                if (deviceStatus == null)
                    return;

                // The child screens get the whole decoded status object rather than the device, so
                // they show whatever was last fetched or cached.
                Intent intent = new Intent(AlarmHostAllSettingActivity.this, AlarmHostAlarmStatusActivity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            } else if (v == btnDeviceState) {
                if (deviceStatus == null)
                    return;

                Intent intent = new Intent(AlarmHostAllSettingActivity.this, AlarmHostPowerStatusActivity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            }
        }
    };
    /**
     * Latest status of the host. It is replaced wholesale by each successful fetch, and
     * initReloveData rewrites its per-flag fields in place.
     */
    private AlarmDeviceStatus deviceStatus;
    /**
     * True when any of the seven alarm bits is set; recomputed on every initReloveData call.
     */
    private boolean isAlarm;
    /**
     * True when any of the sysStatus bits from 4 to 1024 is set; the two defence bits are
     * excluded.
     */
    private boolean isDevice;
    /**
     * Any message ends the refresh spinner. netSuccess posts one with a one-second delay, while
     * netFail ends it at once.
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
        rootView = findViewById(R.id.root_view);

        tvCSQ = (TextView) findViewById(R.id.tv_csq);
        ivbtnAlarmState = (ImageView) findViewById(R.id.iv100);
        ivbtnDeviceState = (ImageView) findViewById(R.id.iv101);

        btnAlarm = findViewById(R.id.btn_alarm_state);
        btnDeviceState = findViewById(R.id.btn_device_state);
        btnAlarm.setOnClickListener(onClickListener);
        btnDeviceState.setOnClickListener(onClickListener);

        // Everything below dereferences device, so this extra must be present and serializable as
        // a DeviceBean.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        resetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int id) {
                resetDialog.dismiss();

            }


            @Override
            public void positive(int id) {
                // Reboot uses paraID 10 with request 10, whose reply only shows the toast text for
                // the result code.
                deviceControl(10, 10);
                resetDialog.dismiss();
            }
        }, 0);
        resetSettingDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int id) {

                resetSettingDialog.dismiss();
            }


            @Override
            public void positive(int id) {
                // Factory restore uses paraID 9 with request 11. On success netSuccess drops the
                // cached status for this device.
                deviceControl(9, 11);
            }
        }, 0);
        editPopWindow = PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        // The name field and the two buttons live in the popup's own content view, not in the
        // activity layout.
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
        // Owners (shareStatus "0") see share and restore; shared users get neither.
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
        // A shareRight of "1" hides the system settings entry.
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
        // The header shows the device number, not the editable name.
        tvName.setText(device.getDeviceNo());//命名
        mainView = (CircleRefreshLayout) findViewById(R.id.main_view);
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {
            }

            @Override
            public void refreshing() {
                // A pull refresh reuses the status request, so its reply also ends the spinner
                // through request code 0.
                getNetData();
            }
        });


        // Shows the last saved status at once, before the network reply from onResume arrives.
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), this);
        if (deviceStatus != null) try {
            // The concatenation always yields at least "CSQ:" text, so the emptiness test never
            // skips the label.
            if (!TextUtils.isEmpty("" + deviceStatus.getCsq()))
                tvCSQ.setText("CSQ:" + deviceStatus.getCsq());
            initReloveData();
        } catch (Exception e) {
            // If decoding throws, for example because a status string is not numeric, the two
            // switch icons are still set from the cached fields.
            if (deviceStatus.getAlarmNoStatus() != 0)
                ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
            else
                ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);

            if (deviceStatus.getRelayStatus() != 0)
                ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
            else
                ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so changes made in child screens show up here.
        getNetData();
    }

    @Override
    public void getNetData() {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("deviceStatus");
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(device.getDeviceId());
        jsonStr.setParams(status);
        // The trailing 0 is the request code that netSuccess treats as a status reply.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 0);
    }

    /**
     * 设备控制
     */
    public void deviceControl(int paraId, int requestId) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("remoteControl");
        // Each call carries only the device id and a numeric paraID, sent as a string. The
        // caller's requestId routes the reply in netSuccess.
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device.getDeviceId());
        remoteControl.setParaID(paraId + "");
        jsonStr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, requestId);

    }

    /**
     * 修改设备名称
     */
    private void updateName(String name) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("modifyDeviceName");
        DeviceName deviceName = new DeviceName();
        try {
            // The name is URL-encoded as UTF-8 before it goes into the JSON body. Example: "Front
            // door" becomes "Front+door".
            name = URLEncoder.encode(name, "utf-8");
            if (null != device) {
                deviceName.setDeviceId(device.getDeviceId());
                deviceName.setDeviceName(name);
            }
            jsonStr.setParams(deviceName);
            // Request 12's reply only shows the toast for its result code; tvName is not updated,
            // since it shows the device number.
            getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netFail(String data, int requestCode) {
        super.netFail(data, requestCode);
        // Ends the spinner without the one-second delay used on success.
        mainView.finishRefreshing();
    }

    @Override
    public void netSuccess(String data, int requestCode) {
        super.netSuccess(data, requestCode);
        JSONObject json = JSON.parseObject(data);
        // The reply is expected to hold a "result" object with code and data; the code's toast
        // text is looked up before branching, but only requests 10 and 12 show it.
        Result result = JSON.parseObject(json.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (requestCode == 0) {
            //刷新完成
            mHandler.sendEmptyMessageDelayed(0, 1000);
            SystemLog.out("--------------刷新完成");
            // A nonzero code keeps the previous deviceStatus and icons unchanged.
            if (Integer.valueOf(result.getCode()) == 0) {
                deviceStatus = JSON.parseObject(result.getData(), AlarmDeviceStatus.class);

                if (null != deviceStatus) try {
                    // The status is saved under the same device id that onCreate passes to
                    // findAlarmHost. Parse and decode errors in this block are swallowed, so the
                    // UI may be partly updated.
                    DataManager.intert(this, deviceStatus, device.getDeviceId());
                    tvCSQ.setText("CSQ:" + deviceStatus.getCsq());
                    initReloveData();
                    if (deviceStatus.getAlarmNoStatus() != 0)
                        ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
                    else
                        ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);

                    if (deviceStatus.getRelayStatus() != 0)
                        ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
                    else
                        ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
                } catch (Exception e) {
                }
                SystemLog.out("---------------解析完成");
            }
        } else if (requestCode == 5) {

            // Requests 5, 6, 8 and 9 are switch toggles; refetching the status makes the switch
            // icons show the device's reported state.
            getNetData();
        } else if (requestCode == 6) {

            getNetData();
        } else if (requestCode == 8) {

            getNetData();
        } else if (requestCode == 9) {

            getNetData();
        } else if (requestCode == 10) {
            Toast(msg);
        } else if (requestCode == 11) {
            // After a successful factory restore the cached status is removed, so the next
            // onCreate shows nothing until a fetch succeeds.
            DataManager.deleteAlarmHost(device.getDeviceId(), this);//删除保存的消息
        } else if (requestCode == 12) {
            Toast(msg);
        }
    }

    /**
     * Unpacks the numeric sysStatus and alarmStatus strings into the per-flag fields and picks the
     * two summary icons. It overwrites deviceStatus's alarmNoStatus and relayStatus, which the
     * switch handlers and icon updates then read.
     */
    private void initReloveData() {
        //初始化各种状态
        int sysStatus = Integer.valueOf(deviceStatus.getSysStatus());
        // Each flag keeps its masked value, not 0 or 1. Example: sysStatus 37 (32+4+1) gives away
        // 1, power 4, relay 32 and zero for the rest.
        int awayStatus = sysStatus & 1;
        int homeStatus = sysStatus & 2;
        int powerStatus = sysStatus & 4;
        int currentStatus = sysStatus & 8;
        int alarmNoStatus = sysStatus & 16;
        int relayStatus = sysStatus & 32;
        int phoneStatus = sysStatus & 64;
        int zoonWoring = sysStatus & 128;
        int zoonPang = sysStatus & 256;
        int gsmStatus = sysStatus & 512;
        int lanStatus = sysStatus & 1024;
        //布防状态
        String status;
        // The two defence bits are checked in order, so if both are set (sysStatus 3) home
        // defence, value 0, wins over away, value 1.
        if (0 != awayStatus) {
            deviceStatus.setDenfenceStatus(1);//离家布防
            status = KlxSmartApplication.app.getResources().getString(R.string.li_jia_bu_fang);
        }
        if (0 != homeStatus) {
            deviceStatus.setDenfenceStatus(0);//在家布防
            status = KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang);
        }
        // With neither bit set, the defence status is 2, disarmed.
        if (0 == awayStatus && 0 == homeStatus) {
            deviceStatus.setDenfenceStatus(2);//撤防
            status = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
        }
        //报警设置
        deviceStatus.setAlarmNoStatus(alarmNoStatus);
        //报警电话
        deviceStatus.setPhoneStatus(phoneStatus);
        //交直流电
        deviceStatus.setPowerStatus(powerStatus);
        //电流开关电源
        deviceStatus.setCurrentStatus(currentStatus);

        //继电器
        deviceStatus.setRelayStatus(relayStatus);
        //有线接口状态
        deviceStatus.setZoonWoring(zoonWoring);
        deviceStatus.setZoonPang(zoonPang);
        //模块连接状态
        deviceStatus.setGsmStatus(gsmStatus);
        //外部LAN设备状态
        deviceStatus.setLAN(lanStatus);
        //---------------------------
        int alarmStatus = Integer.valueOf(deviceStatus.getAlarmStatus());
        int zoonAlarm = alarmStatus & 1;
        int keyHurrpAlarm = alarmStatus & 2;
        int keyFireAlarm = alarmStatus & 4;
        int keyHelpAlarm = alarmStatus & 8;
        int controlHurrpAlarm = alarmStatus & 16;
        int deviceBrokenAlarm = alarmStatus & 32;
        int hurrpAlarm = alarmStatus & 64;
        deviceStatus.setZoonAlarm(zoonAlarm);//是否监测到入侵警报
        deviceStatus.setKeyHurrpAlarm(keyHurrpAlarm);//是否有紧急情况触发到入侵
        deviceStatus.setKeyFireAlarm(keyFireAlarm);//是否有紧急情况触发到火警
        deviceStatus.setKeyHelpAlarm(keyHelpAlarm);//是否有紧急情况触发到求救信号
        deviceStatus.setControlHurrpAlarm(controlHurrpAlarm);//是否有远程触发到劫持报警
        deviceStatus.setDeviceBrokenAlarm(deviceBrokenAlarm);//是否有设备故障信号
        deviceStatus.setHurrpAlarm(hurrpAlarm);//劫持报警
        // Set if any of the seven alarm bits is set, the same as alarmStatus & 127 being nonzero.
        // Example: alarmStatus 4 sets only keyFireAlarm and marks isAlarm.
        isAlarm = false;
        if (deviceStatus.getZoonAlarm() != 0)
            isAlarm = true;
        if (deviceStatus.getKeyHurrpAlarm() != 0)
            isAlarm = true;
        if (deviceStatus.getKeyFireAlarm() != 0)
            isAlarm = true;
        if (deviceStatus.getKeyHelpAlarm() != 0)
            isAlarm = true;
        if (deviceStatus.getControlHurrpAlarm() != 0)
            isAlarm = true;
        if (deviceStatus.getDeviceBrokenAlarm() != 0)
            isAlarm = true;
        if (deviceStatus.getHurrpAlarm() != 0)
            isAlarm = true;

        // Example: sysStatus 1, away only, leaves isDevice false, while sysStatus 5 sets it
        // through the power bit.
        isDevice = false;
        if (deviceStatus.getPowerStatus() != 0)
            isDevice = true;
        if (deviceStatus.getLAN() != 0)
            isDevice = true;
        if (deviceStatus.getCurrentStatus() != 0)
            isDevice = true;

        if (deviceStatus.getAlarmNoStatus() != 0)
            isDevice = true;

        if (deviceStatus.getRelayStatus() != 0)
            isDevice = true;
        if (deviceStatus.getPhoneStatus() != 0)
            isDevice = true;
        if (deviceStatus.getZoonWoring() != 0)
            isDevice = true;
        if (deviceStatus.getZoonPang() != 0)
            isDevice = true;

        if (deviceStatus.getGsmStatus() != 0)
            isDevice = true;
        // Each summary icon has a set and an unset drawable, chosen only by the flags computed
        // above.
        if (isAlarm)
            ivbtnAlarmState.setImageResource(R.drawable.i_alarm_1);
        else
            ivbtnAlarmState.setImageResource(R.drawable.i_alarm_n_1);
        if (isDevice)
            ivbtnDeviceState.setImageResource(R.drawable.i_alarm_2);
        else
            ivbtnDeviceState.setImageResource(R.drawable.i_alarm_n_2);
    }
}
