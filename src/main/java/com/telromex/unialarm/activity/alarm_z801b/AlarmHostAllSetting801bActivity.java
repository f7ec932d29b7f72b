/*
 * Settings screen for one alarm host: it shows the host's state, sends remote-control commands,
 * renames the device, keeps a stored device password, and opens the detail screens. onCreate wires
 * the views, builds the confirmation dialogs and paints a cached status from DataManager. onResume
 * and pull-to-refresh call getNetData, which posts a status query tagged 0. netSuccess branches on
 * that numeric tag: tag 0 parses, caches and decodes the status, and every switch command's tag
 * triggers a fresh query. The shared deviceStatus field stays null until a cached or network
 * status arrives, and the click handlers that need it return early until then.
 */
package com.telromex.unialarm.activity.alarm_z801b;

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
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_z801b.setting.AlarmHostDefenceSideSwitch801bActivity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Every request goes through getNetDate with an int tag, and the branches of netSuccess are keyed
 * on those same values: 0 for status, 5/6/8/9 for switch commands, 10 for restart and alarm reset,
 * 11 for factory reset, 12 for rename.
 */
public class AlarmHostAllSetting801bActivity extends BaseActivity {
    private CircleRefreshLayout mainView;
    private PopupWindow editPopWindow;
    private View btnReset, btnRestore, btnSys, btnEdit, btnShare, btnPang, btnAlarm, btnDeviceState, btnDFQ;
    private ImageView pg1, pg2, ivSwitchLinkage, ivbtnAlarmState, ivbtnDeviceState;
    private View btnUpdatePw;
    private View btnSureUpdateName, btnCancelUpdateName;
    private View btnAlarmRst;
    private TextView tvName;
    private EditText etName;
    private DeviceBean device;
    /**
     * Built lazily on the first updatePw call and then reused, so its child views are looked up
     * only once.
     */
    protected PopupWindow popPass858;
    /**
     * The rename popup dims the window to 0.7 when it opens; this listener restores full opacity
     * however the popup is closed.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    protected View btnCannecl;
    protected View btnSure;
    protected ImageView btnSee;
    protected EditText etPass;
    /**
     * Password visibility toggle state. It starts false, so the first tap on btnSee reveals the
     * text.
     */
    private boolean isOpen = false;
    /**
     * Built once in onCreate and reused on every click; the listeners read these fields, so they
     * must be assigned before any click can happen.
     */
    private Dialog resetDialog, resetSettingDialog, alarmResetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_801b);

        rootView = findViewById(R.id.root_view);

        btnDFQ = findViewById(R.id.btn_dfqbcf);
        btnDFQ.setOnClickListener(onClickListener);

        rootView = findViewById(R.id.root_view);

        ivbtnAlarmState = (ImageView) findViewById(R.id.iv100);
        ivbtnDeviceState = (ImageView) findViewById(R.id.iv101);

        btnUpdatePw = findViewById(R.id.btn_pw);
        btnUpdatePw.setOnClickListener(onClickListener);

        btnAlarmRst = findViewById(R.id.btn_alarm_reset);
        btnAlarmRst.setOnClickListener(onClickListener);

        btnAlarm = findViewById(R.id.btn_alarm_state);
        btnDeviceState = findViewById(R.id.btn_device_state);

        btnAlarm.setOnClickListener(onClickListener);
        btnDeviceState.setOnClickListener(onClickListener);

        // The intent must carry a DeviceBean under "device"; the code below calls its getters
        // without null checks.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        // Restart confirmation. Positive sends command paraID 10 with tag 10, whose success only
        // shows the server's toast text.
        resetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int code) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int code) {
                deviceControl(10, 10);
                resetDialog.dismiss();
            }
        }, 0);
        // Alarm-host reset confirmation. It sends paraID 15 and shares tag 10 with restart, so
        // both get the same toast-only handling.
        alarmResetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.bao_jing_zhu_ji_fu_wei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int code) {
                alarmResetDialog.dismiss();
            }

            @Override
            public void positive(int code) {
                deviceControl(15, 10);
                alarmResetDialog.dismiss();
            }
        }, 0);
        // Factory-reset confirmation. It sends paraID 9 with tag 11; on success netSuccess deletes
        // this host's cached status row.
        resetSettingDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int code) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int code) {
                deviceControl(9, 11);
            }
        }, 0);


        // The name-edit popup's child views are looked up once here and routed through the shared
        // onClickListener.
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
        // Share and factory reset appear only when shareStatus is exactly "0"; the restore click
        // handler repeats this check.
        if (device.getShareStatus().equals("0")) {
            btnShare.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
        }


        pg1 = (ImageView) findViewById(R.id.iv_alarm_sound_switch);
        pg1.setOnClickListener(onClickListener);
        pg2 = (ImageView) findViewById(R.id.iv_alarm_sound_switch2);
        pg2.setOnClickListener(onClickListener);
        ivSwitchLinkage = (ImageView) findViewById(R.id.iv_alarm_linkage_switch);
        ivSwitchLinkage.setOnClickListener(onClickListener);

        btnSys = findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);
        // A shareRight of "1" hides the system-info entry; any other value shows it.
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
        // The header shows the device number, not the editable device name.
        tvName.setText(device.getDeviceNo());


        mainView = (CircleRefreshLayout) findViewById(R.id.main_view);
        // Pull-to-refresh reuses getNetData. The spinner is stopped by mHandler about one second
        // after a status reply, or at once by netFail.
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {

            @Override
            public void refreshing() {
                getNetData();
            }

            @Override
            public void completeRefresh() {

            }
        });
        // Paints a cached status so the screen isn't blank before the network reply. When decoding
        // succeeds, only the two summary icons are set here; the three switch icons wait for the
        // tag-0 reply. If decoding throws, the catch paints the switches from the cached PGM, PGM2
        // and relay fields instead.
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), this);
        if (deviceStatus != null) {
            try {
                if (TextUtils.isEmpty(deviceStatus.getCsq() + "")) {
                }
                initReloveData();
            } catch (Exception e) {
                if (deviceStatus.getPGM() != 0) {
                    pg1.setImageResource(R.drawable.setting_status_on);
                } else {
                    pg1.setImageResource(R.drawable.setting_status_off);
                }
                if (deviceStatus.getPGM2() != 0) {
                    pg2.setImageResource(R.drawable.setting_status_on);
                } else {
                    pg2.setImageResource(R.drawable.setting_status_off);
                }
                if (deviceStatus.getRelayStatus() != 0) {
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
                } else {
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including back from the sub-screens, so switch
        // states are re-read each time.
        getNetData();
    }

    @Override
    public void getNetData() {
        JSONstr data = new JSONstr();
        data.setMethod("deviceStatus");

        MultiParam param = new MultiParam();
        param.setDeviceId(device.getDeviceId());
        List<Para> paraList = new ArrayList<>();
        Para para1 = new Para();
        para1.setParaID("1");
        Para para2 = new Para();
        para2.setParaID("2");
        Para para4 = new Para();
        para4.setParaID("4");
        Para para5 = new Para();
        para5.setParaID("5");

        paraList.add(para1);
        paraList.add(para2);
        paraList.add(para4);
        paraList.add(para5);
        param.setParaList(paraList);
        data.setParams(param);

        getNetDate(ConstantUrl.HOST_NAME + "command?", data, POST, 0);
    }

    /**
     * Shows a popup pre-filled with the password stored for this device through
     * DevicePass858Utils. Confirming saves the typed text through the same utility and makes no
     * network request.
     */
    private void updatePw() {
        String pass = DevicePass858Utils.findPw(this, device);

        if (popPass858 == null) {
            popPass858 = PopWindowInstance.createInputPw858(this);

            etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isOpen is true the text is visible, so this tap masks it again; the
                    // icon is swapped to match and the flag flips afterwards.
                    if (isOpen) {
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_on);
                    } else {
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_off);
                    }
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    etPass.setSelection(etPass.getText().length());
                    isOpen = !isOpen;
                }
            });
        }
        // The confirm and cancel listeners are set again on every call because they capture the
        // current device.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemLog.out("----------no=" + device.getDeviceNo());
                DevicePass858Utils.update(AlarmHostAllSetting801bActivity.this, device, etPass.getText().toString());
                popPass858.dismiss();
            }
        });
        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }

        });
        // The popup is reused, so a null or empty stored password must clear the field, or text
        // from the last time it was shown would remain.
        if (!TextUtils.isEmpty(pass)) {
            etPass.setText(pass);
            etPass.setSelection(etPass.getText().length());
        } else {
            etPass.setText("");
        }
        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * paraID chooses the device command and type is the tag netSuccess branches on. For example,
     * turning PGM1 off sends paraID 22 with tag 6, and its success re-queries status.
     */
    public void deviceControl(int paraID, int type) {
        JSONstr param = new JSONstr();
        param.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device.getDeviceId());
        remoteControl.setParaID(paraID + "");
        param.setParams(remoteControl);

        getNetDate(ConstantUrl.HOST_NAME + "command?", param, POST, type);
    }

    /**
     * The name is URL-encoded as UTF-8 before sending, so "Front door" is sent as "Front+door".
     * The request goes to the devices endpoint with tag 12, and its success shows the server's
     * toast text.
     */
    private void updateName(String data) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("modifyDeviceName");

        DeviceName deviceName = new DeviceName();
        try {
            String encoder = URLEncoder.encode(data, "utf-8");//编码处理
            // With a null device the request is still posted, but with an empty DeviceName.
            if (device != null) {
                deviceName.setDeviceId(device.getDeviceId());
                deviceName.setDeviceName(encoder);
            }
            jsonStr.setParams(deviceName);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves every button and switch here, dispatching by comparing the clicked
     * view's identity against the fields.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnSureUpdateName) {
                // The popup is dismissed before the request so the dim background is cleared by
                // onDismissListener straight away.
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnUpdatePw) {
                updatePw();
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnRestore) {
                // A second permission check, in case the restore button is reached while the
                // device is shared.
                if (!device.getShareStatus().equals("0")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                resetSettingDialog.show();
            } else if (v == btnAlarmRst) {//报警主机复位

                alarmResetDialog.show();
            } else if (v == btnDFQ) {
                // The sub-screens here depend on a loaded status; until one exists from cache or
                // network, the tap does nothing.
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSetting801bActivity.this, DFQ80bActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("deviceStatus", deviceStatus);
                startActivity(intent);
            } else if (v == btnEdit) {
                // A null or empty stored name opens the editor blank; the cursor is placed at the
                // end for editing.
                etName.setText(TextUtils.isEmpty(device.getDeviceName()) ? "" : device.getDeviceName());
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == pg1) {
                // Each switch tap sends the opposite of the last known state: PGM1 on sends 22
                // (tag 6), off sends 21 (tag 5). The icon is not flipped here; it changes only
                // after the follow-up status query.
                if (deviceStatus == null) return;
                if (deviceStatus.getPGM() != 0) {//PGM1
                    deviceControl(22, 6);
                } else {
                    deviceControl(21, 5);
                }
                // The loading popup is dismissed at the top of netSuccess for every tag.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == pg2) {
                if (deviceStatus == null) return;
                // PGM2 uses its own command pair: 28 to switch off (tag 6) and 27 to switch on
                // (tag 5).
                if (deviceStatus.getPGM2() != 0) {//PGM2
                    deviceControl(28, 6);
                } else {
                    deviceControl(27, 5);
                }
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == ivSwitchLinkage) {
                if (deviceStatus == null) return;
                // The relay uses 7 with tag 9 when on and 6 with tag 8 when off; both tags lead to
                // a status re-query.
                if (deviceStatus.getRelayStatus() != 0) {
                    deviceControl(7, 9);
                } else {
                    deviceControl(6, 8);
                }
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSys) {//系统信息
                // System info and sharing need only the device, not a loaded status, so they have
                // no null guard.
                Intent intent = new Intent(AlarmHostAllSetting801bActivity.this, AlarmHostSetting801bActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnShare) {//分享
                Intent intent = new Intent(AlarmHostAllSetting801bActivity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                // The extra "type" = 1 is passed to ShareOptionActivity along with the device.
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnPang) {//旁路
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSetting801bActivity.this, AlarmHostDefenceSideSwitch801bActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("deviceStatus", deviceStatus);
                startActivity(intent);
            } else if (v == btnAlarm) {//系统报警状态
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSetting801bActivity.this, AlarmHostAlarmStatus801bActivity.class);
                // The status screens receive the decoded deviceStatus object, not the device bean.
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            } else if (v == btnDeviceState) {//系统设备状态
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSetting801bActivity.this, AlarmHostPowerStatus801bActivity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            }
        }
    };
    /**
     * Shared status object, filled from the cache in onCreate or from a tag-0 reply.
     * initReloveData rewrites its derived flag fields in place.
     */
    private AlarmDeviceStatus deviceStatus;

    /**
     * Used only to stop the refresh spinner after the one-second delay posted by the tag-0 branch;
     * the message content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mainView.finishRefreshing();
        }
    };

    @Override
    public void netFail(String netData, int type) {
        super.netFail(netData, type);
        mainView.finishRefreshing();
    }

    @Override
    public void netSuccess(String netData, int type) {
        super.netSuccess(netData, type);
        JSONObject object = JSON.parseObject(netData);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        loadPop.dismiss();
        if (type == 0) {
            // The spinner stop is scheduled before the code check, so it also stops when the
            // server returns an error code.
            mHandler.sendEmptyMessageDelayed(0, 1000);
            SystemLog.out("--------------刷新完成");
            // Any non-zero code leaves the previous deviceStatus and icons untouched.
            if (Integer.valueOf(result.getCode()) != 0) return;
            deviceStatus = JSON.parseObject(result.getData(), AlarmDeviceStatus.class);
            if (deviceStatus == null) return;
            try {
                // The cache is written before decoding. An exception during caching or decoding
                // skips the icon updates below and is ignored.
                DataManager.intert(this, deviceStatus, device.getDeviceId());
                initReloveData();


                if (deviceStatus.getPGM() != 0) {
                    pg1.setImageResource(R.drawable.setting_status_on);
                } else {
                    pg1.setImageResource(R.drawable.setting_status_off);
                }
                if (deviceStatus.getPGM2() != 0) {
                    pg2.setImageResource(R.drawable.setting_status_on);
                } else {
                    pg2.setImageResource(R.drawable.setting_status_off);
                }
                if (deviceStatus.getRelayStatus() != 0) {
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
                } else {
                    ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
                }
            } catch (Exception e) {
            }
            SystemLog.out("---------------解析完成");
        } else if (type == 5) {
            // All switch command tags re-query status, so the icons always show the state the
            // device reports, not an assumed toggle.
            getNetData();
        } else if (type == 6) {
            getNetData();
        } else if (type == 8) {
            getNetData();
        } else if (type == 9) {
            getNetData();
        } else if (type == 10) {
            Toast(toastStr);
        } else if (type == 11) {//重置本地数据库
            // After a successful factory reset the cached status for this host is removed, so the
            // next onCreate has nothing cached to paint.
            DataManager.deleteAlarmHost(device.getDeviceId(), this);
        } else if (type == 12) {//设备改名

            Toast(toastStr);
        }
    }

    /**
     * Summary flags recomputed by each initReloveData call: any non-zero device-state field or
     * alarm field sets them.
     */
    private boolean isDevice;
    private boolean isAlarm;

    /**
     * Decodes the numeric sysStatus string into per-bit fields. Each field keeps the masked bit
     * value, not 0 or 1. For example, sysStatus "17" (binary 10001) gives outHome 1, PGM 16 and
     * zero for the other bits. Callers only test for non-zero, so this works. A non-numeric string
     * makes Integer.valueOf throw, which both callers catch.
     */
    private void initReloveData() {
        //-----系统状态--Start
        int sysInt = Integer.valueOf(deviceStatus.getSysStatus());
        int outHome = sysInt & (1);//离家布防
        int inHome = sysInt & (1 << 1);//在家布防
        int powerStatus = sysInt & (1 << 2);//电力故障
        int PGM = sysInt & (1 << 4);//PGM开启
        SystemLog.out("--------------------PGM1=" + PGM);
        int relayStatus = sysInt & (1 << 5);//继电器启用
        int zoonWoring = sysInt & (1 << 7);//防区故障
        int zoonPang = sysInt & (1 << 8);//防区旁路
        int LAN = sysInt & (1 << 10);//LAN启用
        int PGM2 = sysInt & (1 << 11);//PGM2开启
        String sysTexr = "";
        // When neither arm bit is set the host counts as disarmed. Bit 0 sets outHome to 1 and bit
        // 1 sets inHome to 1; the flags are only ever set to 1 here.
        if (outHome != 0) {
            sysTexr = KlxSmartApplication.app.getResources().getString(R.string.li_jia_bu_fang);
            deviceStatus.setOutHome(1);
        }
        if (inHome != 0) {
            sysTexr = KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang);
            deviceStatus.setInHome(1);
        }
        if (outHome == 0 && inHome == 0) {
            sysTexr = KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
            deviceStatus.setUndef(1);
        }
        // These overwrite any previous values in deviceStatus, including those read from the
        // cache, with the freshly decoded bits.
        deviceStatus.setPowerStatus(powerStatus);
        deviceStatus.setRelayStatus(relayStatus);
        deviceStatus.setZoonWoring(zoonWoring);
        deviceStatus.setZoonPang(zoonPang);
        deviceStatus.setPGM(PGM);
        deviceStatus.setPGM2(PGM2);
        deviceStatus.setLAN(LAN);

        // Reset first so a fault cleared since the last decode turns the device icon off again.
        isDevice = false;
        //设备状态
        if (deviceStatus.getPowerStatus() != 0) {
            isDevice = true;
        }
        if ( deviceStatus.getRelayStatus() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getZoonWoring() != 0) {
            isDevice = true;
        }
        if ( deviceStatus.getZoonPang() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getPGM() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getPGM2() != 0) {
            isDevice = true;
        }
        if (deviceStatus.getLAN() != 0) {
            isDevice = true;
        }
        //-----系统状态--End
        //-----报警状态--Start
        int alarmInt = Integer.valueOf(deviceStatus.getAlarmStatus());
        int zoonAlarm = alarmInt & (1);//防区报警
        deviceStatus.setZoonAlarm(zoonAlarm);

        int keyHurrpAlarm = alarmInt & (1 << 1);//手动劫持报警
        int keyFireAlarm = alarmInt & (1 << 2);//手动消防报警
        int keyHelpAlarm = alarmInt & (1 << 3);//手动紧急报警
        int controlHurrpAlarm = alarmInt & (1 << 4);
        int deviceBrokenAlarm = alarmInt & (1 << 5);//设备拆毁
        int hurrpAlarm = alarmInt & (1 << 6);//劫持报警
        deviceStatus.setKeyHurrpAlarm(keyHurrpAlarm);
        deviceStatus.setKeyFireAlarm(keyFireAlarm);
        deviceStatus.setKeyHelpAlarm(keyHelpAlarm);
        deviceStatus.setControlHurrpAlarm(controlHurrpAlarm);
        deviceStatus.setDeviceBrokenAlarm(deviceBrokenAlarm);
        deviceStatus.setHurrpAlarm(hurrpAlarm);

        // Reset for the same reason as isDevice: a cleared alarm must turn the alarm icon back to
        // its normal image.
        isAlarm = false;
        if (deviceStatus.getZoonAlarm() != 0) {
            isAlarm = true;
        }
        if ( deviceStatus.getKeyHurrpAlarm() != 0) {
            isAlarm = true;
        }
        if ( deviceStatus.getKeyFireAlarm() != 0) {
            isAlarm = true;
        }
        if ( deviceStatus.getKeyHelpAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getControlHurrpAlarm() != 0) {
            isAlarm = true;
        }
        if (deviceStatus.getDeviceBrokenAlarm() != 0) {
            isAlarm = true;
        }
        if ( deviceStatus.getHurrpAlarm() != 0) {
            isAlarm = true;
        }
        // The two summary icons are the only views this method touches; the switch icons are
        // painted by the callers.
        if(isAlarm){
            ivbtnAlarmState.setImageResource(R.drawable.i_alarm_1);
        }else{
            ivbtnAlarmState.setImageResource(R.drawable.i_alarm_n_1);
        }
        if(isDevice){
            ivbtnDeviceState.setImageResource(R.drawable.i_alarm_2);
        }else{
            ivbtnDeviceState.setImageResource(R.drawable.i_alarm_n_2);
        }

        //-----报警状态--End
    }


}
