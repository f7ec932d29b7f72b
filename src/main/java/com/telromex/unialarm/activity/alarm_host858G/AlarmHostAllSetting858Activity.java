/*
 * Shows and controls the settings of one alarm host, which arrives in the intent's "device" extra.
 * onCreate wires the views and shows any status cached by DataManager, while onResume and
 * pull-to-refresh call getNetData, whose reply netSuccess parses, caches and decodes through
 * initReloveData. Commands go out through deviceControl or updateName, each tagged with a request
 * code that netSuccess matches to choose the follow-up: a status refresh, a toast or deleting the
 * cache. The deviceStatus field is shared state: the switch handlers read it to pick a command,
 * and the status buttons pass it to their detail screens.
 */
package com.telromex.unialarm.activity.alarm_host858G;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.db.DevicePass858Utils;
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

public class AlarmHostAllSetting858Activity extends BaseActivity {
    /**
     * Any message ends the pull-to-refresh animation; netSuccess posts one a second after a status
     * reply, and the message contents are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mainView.finishRefreshing();
        }
    };


    private CircleRefreshLayout mainView;
    private View btnPang, btnAlarm, btnDeviceState, btnEdit, btnReset, btnRestore, btnSys,btnUpdatePw;
    private View btnShare;
    private ImageView ivbtnAlarmState, ivbtnDeviceState;
    /**
     * Recomputed by initReloveData: isAlarm is true if any of the seven alarm bits is set, and
     * isDevice if any of the eight device bits is set; they pick the two state icons.
     */
    private boolean isAlarm, isDevice;
    /**
     * Read without null checks in onCreate and most handlers, so the "device" extra must be
     * present.
     */
    private DeviceBean device;
    private TextView tvName,tvCSQ;
    private PopupWindow editPopWindow;
    private View btnSureUpdateName, btnCancelUpdateName;
    private EditText etName;
    private ImageView ivSwitchAlarmSounds, ivSwitchLinkage;
    private Dialog resetSettingDialog, resetDialog;

    /**
     * Loaded first from the local cache, then replaced by each successful status reply; while it
     * is null the switch and status handlers return early.
     */
    private AlarmDeviceStatus deviceStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_858g);
        // This screen reads the device under "device", but it passes it on to other screens under
        // "data".
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView=findViewById(R.id.root_view);

        tvCSQ= (TextView) findViewById(R.id.tv_csq);

        ivbtnAlarmState = (ImageView) findViewById(R.id.iv100);
        ivbtnDeviceState = (ImageView) findViewById(R.id.iv101);

        btnAlarm = findViewById(R.id.btn_alarm_state);
        btnDeviceState = findViewById(R.id.btn_device_state);

        btnAlarm.setOnClickListener(onClickListener);
        btnDeviceState.setOnClickListener(onClickListener);


        // Confirming sends paraId 10 with request code 10; netSuccess only shows the toast text
        // mapped from the result code.
        resetDialog = PopWindowInstance.getAlertDialog(AlarmHostAllSetting858Activity.this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int requestCode) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int requestCode) {
                deviceControl(10,10);
                resetDialog.dismiss();
            }
        }, 0);
        // Confirming sends paraId 9 with request code 11; on success netSuccess deletes the cached
        // status of this host.
        resetSettingDialog = PopWindowInstance.getAlertDialog(AlarmHostAllSetting858Activity.this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int requestCode) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int requestCode) {
                deviceControl(9,11);
            }
        }, 0);


        // The edit popup is built once; its dismiss listener sets background alpha back to 1.0
        // after the edit button dims it to 0.7.
        editPopWindow = PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName = (EditText) editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);

        btnEdit=findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);
        btnReset=findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        btnRestore = findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(onClickListener);

        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(onClickListener);

        // A shareStatus of exactly "0" shows the share and restore buttons; any other value hides
        // both. The click handler checks the same value again before restoring.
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

        // A shareRight of "1" hides the system settings entry; any other value shows it.
        if (device.getShareRight().equals("1")) {
            btnSys.setVisibility(View.GONE);
        } else {
            btnSys.setVisibility(View.VISIBLE);
        }

        // Cached status shows before the network replies. initReloveData must run first, because
        // it overwrites alarmNoStatus and relayStatus with bits from sysStatus. For example
        // sysStatus "48" sets bits 4 and 5, giving 16 and 32, so both switches show on.
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), this);
        if (deviceStatus != null) {
            initReloveData();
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
        }


        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnPang = findViewById(R.id.btn_pang);
        btnPang.setOnClickListener(onClickListener);

        // The password button is shown for every user, whatever their share rights.
        btnUpdatePw=findViewById(R.id.btn_pw);
        btnUpdatePw.setOnClickListener(onClickListener);
        btnUpdatePw.setVisibility(View.VISIBLE);


        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(device.getDeviceNo());

        mainView = (CircleRefreshLayout) findViewById(R.id.main_view);
        // Pulling starts a status request with code 0; the spinner stops through mHandler on
        // success or in netFail.
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {

            }

            @Override
            public void refreshing() {
                getNetData();
            }
        });

        // Shows the cached signal value with a "CSQ:" prefix; a later status reply replaces it.
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), this);
        if (deviceStatus != null) {
            if (!TextUtils.isEmpty("" + deviceStatus.getCsq())) {
                tvCSQ.setText("CSQ:" + deviceStatus.getCsq());
            }
        }
    }


    /**
     * Reads the stored password, builds the password popup once, and fills its field with that
     * password or clears it. The sure and cancel listeners are set again on each call; both
     * capture the same device.
     */
    private void updatePw(){
        String pw= DevicePass858Utils.findPw(this,device);

        if(popPass858==null){
            popPass858 = PopWindowInstance.createInputPw858(AlarmHostAllSetting858Activity.this);
            etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isOpen flips on each tap, switching between masked and plain text and
                    // swapping the icon; moving the selection to the end keeps the cursor after
                    // the text once the transformation changes.
                    if (isOpen) {
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_on);
                    } else {
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_off);

                    }
                    etPass.setSelection(etPass.getText().length());
                    isOpen = !isOpen;
                }
            });
        }

        btnSure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SystemLog.out("----------no="+device.getDeviceNo());
                // The typed text is passed to DevicePass858Utils.update for this device; findPw
                // returns it the next time the popup opens.
                DevicePass858Utils.update(AlarmHostAllSetting858Activity.this,device,etPass.getText().toString());
                popPass858.dismiss();
            }
        });
        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }
        });

        // An empty or null stored password leaves the field blank rather than showing old text.
        if(!TextUtils.isEmpty(pw)) {
            etPass.setText(pw);
            etPass.setSelection(etPass.getText().length());
        }else{
            etPass.setText("");
        }
        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * State of the password popup; popPass858 stays null until updatePw first runs, and isOpen
     * persists between openings.
     */
    private boolean isOpen = false;
    protected ImageView btnSee;
    protected EditText etPass;
    protected View btnSure, btnCannecl;
    protected PopupWindow popPass858;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including after the sub screens close, so changes
        // made there are picked up.
        getNetData();
    }

    @Override
    public void getNetData() {
        // Posts method "deviceStatus" with the device id to HOST_NAME + "command?"; request code 0
        // makes netSuccess treat the reply as a status update.
        JSONstr json = new JSONstr();
        json.setMethod("deviceStatus");
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(device.getDeviceId());
        json.setParams(status);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, 0);
    }


    /**
     * paraId is sent as a string, and requestCode tells netSuccess how to react. The pairs used
     * are 4/5 and 5/6 for alarm sound, 6/8 and 7/9 for linkage, 9/11 for factory restore and 10/10
     * for reboot.
     */
    public void deviceControl(int paraId, int requestCode) {
        JSONstr json = new JSONstr();
        json.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(device.getDeviceId());
        control.setParaID("" + paraId);
        json.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", json, POST, requestCode);
    }

    private void updateName(String name) {
        JSONstr json = new JSONstr();
        json.setMethod("modifyDeviceName");
        DeviceName deviceName = new DeviceName();
        try {
            // The name is URL-encoded as UTF-8 before sending, so "Home 1" goes out as "Home+1".
            // If encoding throws, the trace is printed and no request is sent.
            String sName = URLEncoder.encode(name, "utf-8");

            // With a null device the request still goes out, carrying an empty DeviceName.
            if (device != null) {
                deviceName.setDeviceId(device.getDeviceId());
                deviceName.setDeviceName(sName);
            }
            json.setParams(deviceName);
            // Sent to "devices?" instead of "command?", with request code 12, which netSuccess
            // answers only with a toast.
            getNetDate(ConstantUrl.HOST_NAME + "devices?", json, POST, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void netFail(String strMsg, int requestCode) {
        super.netFail(strMsg, requestCode);
        // Stops the spinner whatever request failed, so a failed command also ends a refresh in
        // progress.
        mainView.finishRefreshing();

    }

    @Override
    public void netSuccess(String data, int requestCode) {
        super.netSuccess(data, requestCode);

        // The body holds a "result" field that is parsed again into Result; getToastStr maps its
        // code to the text used by the toasts below.
        Result result = JSON.parseObject(JSON.parseObject(data).getString("result"), Result.class);
        String strMsg = (String) MyCodeUitls.getToastStr(AlarmHostAllSetting858Activity.this, result.getCode());
        if (requestCode == 0) {
            // The spinner stops one second later through mHandler, even when the result code shows
            // an error.
            mHandler.sendEmptyMessageDelayed(0, 1000);
            SystemLog.out("--------------刷新完成");
            // The result code must be numeric here, or Integer.valueOf throws.
            int code = Integer.valueOf(result.getCode());
            if (code == 0) {
                deviceStatus = JSON.parseObject(result.getData(), AlarmDeviceStatus.class);
                if (deviceStatus != null) {
                    try {
                        // A failed cache write is ignored, so the screen still updates from the
                        // fresh status.
                        DataManager.intert(this, deviceStatus, device.getDeviceId());
                    } catch (Exception e) {

                    }
                    tvCSQ.setText("CSQ:"+deviceStatus.getCsq());
                    // Must come before the switch checks, because it replaces alarmNoStatus and
                    // relayStatus with the masked bits from sysStatus.
                    initReloveData();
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
                    SystemLog.out("---------------解析完成");

                }
            }
        } else if (requestCode == 5) {
            getNetData();
        } else if (requestCode == 6) {
            getNetData();
        } else if (requestCode == 8) {
            getNetData();
        } else if (requestCode == 9) {
            getNetData();
        } else if (requestCode == 10) {
            Toast(strMsg);
        } else if (requestCode == 11) {
            // Only the cache entry goes; this screen keeps its deviceStatus until the next
            // refresh.
            DataManager.deleteAlarmHost(device.getDeviceId(), this);
        } else if (requestCode == 12) {
            Toast(strMsg);
        }

    }


    // Decodes the system and alarm status bitmasks into the individual flags.
    private void initReloveData() {
        // sysStatus must parse as a decimal integer, or Integer.valueOf throws and the flags stay
        // as they were. Each flag below is one bit: bit 0 away armed, bit 1 home armed, then
        // power, current, siren, relay, phone, zone fault, tamper and GSM in bits 2 to 9.
        int status = Integer.valueOf(deviceStatus.getSysStatus());

        int awayStatus = status & (0X01 << 0);

        int zaiJiaStatus = status & (0X01 << 1);

        int power = status & (0X01 << 2);

        int current = status & (0X01 << 3);

        int alarmNoStatus = status & (0X01 << 4);

        int relayStatus = status & (0X01 << 5);

        int phoneStatus = status & (0X01 << 6);

        int zoonWoring = status & (0X01 << 7);

        int zoonPang = status & (0X01 << 8);

        int gsm_module_status = status & (0X01 << 9);

        // The home-armed check runs second, so when both bits are set, as in sysStatus 3, the
        // stored value ends as 0. Value 2 is stored only when neither bit is set.
        if (awayStatus != 0) {//离家布防
            deviceStatus.setDenfenceStatus(1);
            String strDefenceStatus = KlxSmartApplication.app.getResources().getString(R.string.li_jia_bu_fang);
        }
        if (zaiJiaStatus != 0) {//在家布防
            deviceStatus.setDenfenceStatus(0);
            String strDefenceStatus = KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang);
        }

        if (awayStatus == 0 && zaiJiaStatus == 0) {//撤防
            deviceStatus.setDenfenceStatus(2);
            String strDefenceStatus = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
        }

        // The masked bit values are stored, not 0 or 1. Bit 5 set stores 32 as relayStatus, so
        // readers must test for nonzero.
        deviceStatus.setAlarmNoStatus(alarmNoStatus);//总报警扬声器状态
        deviceStatus.setPhoneStatus(phoneStatus);//电话状态
        deviceStatus.setPowerStatus(power);//交流市电状态
        deviceStatus.setCurrentStatus(current);//直流电压状态
        deviceStatus.setRelayStatus(relayStatus);//继电器输出状态
        deviceStatus.setZoonWoring(zoonWoring);//防区AL故障报警状态
        deviceStatus.setZoonPang(zoonPang);//防拆报警状态
        deviceStatus.setGsmStatus(gsm_module_status);//GSM模块状态


        // alarmStatus must also be a decimal string; its bits 0 to 6 are the seven alarm flags set
        // below.
        int alarmStatus = Integer.valueOf(deviceStatus.getAlarmStatus());
        int zoonAlarm = alarmStatus & (0X01 << 0);
        int keyHurrpAlarm = alarmStatus & (0X01 << 1);
        int keyFireAlarm = alarmStatus & (0X01 << 2);
        int keyHelpAlarm = alarmStatus & (0X01 << 3);
        int controlHurrpAlarm = alarmStatus & (0X01 << 4);
        int deviceBrokenAlarm = alarmStatus & (0X01 << 5);
        int hurrpAlarm = alarmStatus & (0X01 << 6);
        deviceStatus.setZoonAlarm(zoonAlarm);
        deviceStatus.setKeyHurrpAlarm(keyHurrpAlarm);
        deviceStatus.setKeyFireAlarm(keyFireAlarm);
        deviceStatus.setKeyHelpAlarm(keyHelpAlarm);
        deviceStatus.setControlHurrpAlarm(controlHurrpAlarm);
        deviceStatus.setDeviceBrokenAlarm(deviceBrokenAlarm);
        deviceStatus.setHurrpAlarm(hurrpAlarm);
        // Reset first, so an alarm that has cleared also clears the icon. For example alarmStatus
        // "4" sets only keyFireAlarm, to 4, which makes isAlarm true.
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
        // The eight device flags from sysStatus bits 2 to 9 feed isDevice; the two arming bits do
        // not.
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

        // Each icon shows its active image when its flag is true and the "n" image otherwise.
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





    /**
     * One listener serves every button and picks the action by view identity; btnBack and rootView
     * come from the base class.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The popup closes before the request is sent; its dismiss listener brings the
            // background back to full alpha.
            if(view==btnSureUpdateName){//确定修改
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            }else if(view==btnCancelUpdateName){//取消修改
                editPopWindow.dismiss();
            }else if(view==btnReset){
                resetDialog.show();
            }else if(view==btnRestore){
                // Checked again here because the click handler must refuse a restore when
                // shareStatus is not "0".
                if(device.getShareStatus().equals("0")){
                    resetSettingDialog.show();
                }else{
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                }
            }else if(view==btnEdit){//编辑按钮监听
                // Pre-fills the device name, or empty text when it has none, and dims the
                // background until the popup is dismissed.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView,Gravity.CENTER,0,0);
                backgroundAlpha(0.7f);
            }else if(view==ivSwitchAlarmSounds){
                if (deviceStatus == null) {
                    return;
                }
                // The command depends on the cached state: paraId 5 when alarm sound is set, 4
                // when it is not. The icon updates after the refresh that code 5 or 6 triggers.
                if (deviceStatus.getAlarmNoStatus() != 0) {
                    deviceControl(5, 6);
                } else {
                    deviceControl(4, 5);
                }

            }else if(view==ivSwitchLinkage){
                if (deviceStatus == null) {
                    return;
                }

                // Same pattern for linkage: paraId 7 when the relay bit is set, 6 when not, with
                // codes 9 and 8 both ending in a refresh.
                if (deviceStatus.getRelayStatus() != 0) {
                    deviceControl(7,9);
                } else {
                    deviceControl(6,8);
                }
            }else if(view==btnSys){
                // The sub screens get the DeviceBean under "data"; the share screen also gets type
                // 1.
                Intent intent = new Intent(AlarmHostAllSetting858Activity.this, AlarmHostSetting858Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            }else if(view==btnShare){
                Intent intent = new Intent(AlarmHostAllSetting858Activity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            }else if(view==btnBack){
                finish();
            }else  if(view==btnPang){
                Intent intent = new Intent(AlarmHostAllSetting858Activity.this, AlarmHostDefenceSideSwitch858Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            }else if(view==btnAlarm){
                // Both status detail screens need the decoded status, so they open only after a
                // cache load or a reply has set deviceStatus.
                if (deviceStatus == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSetting858Activity.this, AlarmHostAlarmStatus858Activity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            }else if(view==btnDeviceState){
                if (deviceStatus == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSetting858Activity.this, AlarmHostPowerStatus858Activity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            }else if(view==btnUpdatePw){
                updatePw();
            }
        }
    };

    /**
     * Set only on the name-edit popup, to undo the 0.7 background alpha applied when it opens.
     */
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };


}
