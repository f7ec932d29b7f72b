/*
 * Shows the lower control page for one alarm host, with buttons and fold-out items to rename it,
 * restart it, restore factory settings, share it, edit its stored password, open its settings and
 * toggle alarm sound and linkage. Each device action builds a JSONstr with a method name and
 * params, then posts it through getNetDate with a request code. netSuccess branches on that code
 * to toast, broadcast DEVICE_STATE_UPDATE, delete the local alarm host record or broadcast the new
 * name. Switch icons come from the stored AlarmDeviceStatus, decoded by initReloveData at view
 * creation and on each DEVICE_STATE_CHANGE broadcast.
 */
package com.telromex.unialarm.activity.alarm_host.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.AlarmHostControlActivity;
import com.telromex.unialarm.activity.alarm_host.AlarmHostSettingActivity;
import com.telromex.unialarm.activity.alarm_host858G.AlarmHostSetting858Activity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.FoldLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ControlBottomFragment extends BaseFragment {

    private View btnEdit, btnReset, btnRestore, btnShare, btnPass;
    private View btnSys;
    private PopupWindow editPopWindow;
    private EditText etName;
    private View btnSureUpdateName, btnCancelUpdateName;
    /**
     * Read from the "device" argument in onCreateView and used by every later action. Its model,
     * share status and share right decide which buttons appear.
     */
    private DeviceBean device;
    private Dialog resetDialog, resetSettingDialog;

    /**
     * Loaded from DataManager by device id. It is null when no record exists; the switch icons
     * then keep their layout image, and switch taps fall through the listener without effect.
     */
    private AlarmDeviceStatus deviceStatus;
    private ImageView ivSwitchAlarmSounds, ivSwitchLinkage;
    private View btnMore;
    private FoldLayout btnMoreContainer;
    private ImageView ivIndicate;
    /**
     * Password popup and its views are built on the first updatePw call and reused on every later
     * one.
     */
    protected PopupWindow popPass858;
    protected ImageView btnSee;
    protected EditText etPass;

    protected View btnCannecl;
    protected View btnSure;
    private AlarmHostControlActivity.ViewPageFinishActivity vpf;
    private List<View> views = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_control_bottom, null);
        // The receiver is registered on the activity here and removed in onDestroy.
        regist();
        btnPass = rootView.findViewById(R.id.btn_pw);
        btnPass.setOnClickListener(onClickListener);

        // Restart confirmation. Positive sends paraID 10 with request code 10, whose reply
        // netSuccess only toasts.
        resetDialog = PopWindowInstance.getAlertDialog(baseActivity, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int type) {
                resetDialog.dismiss();

            }

            @Override
            public void positive(int type) {
                deviceControl(10, 10);
                resetDialog.dismiss();
            }
        }, 0);
        // The arguments must hold a DeviceBean under "device", as DummyAdapter sets it. The equals
        // calls below are made on model, share status and share right, so each of those must be
        // non-null.
        device = (DeviceBean) getArguments().getSerializable("device");
        // The password button is made visible only for model "16". For other models it keeps the
        // visibility from the layout.
        if (device.getDeviceModel().equals("16")) {

            btnPass.setVisibility(View.VISIBLE);
        }
        // Factory-restore confirmation. Positive sends paraID 9 with request code 11; when that
        // reply reaches netSuccess, the local alarm host record is deleted.
        resetSettingDialog = PopWindowInstance.getAlertDialog(baseActivity, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int type) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int type) {
                deviceControl(9, 11);
            }
        }, 0);
        // Rename popup. Its dismiss listener restores full window alpha, so every way of closing
        // it undoes the 0.7 dimming applied when it is shown.
        editPopWindow = PopWindowInstance.createPopEditText(baseActivity);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName = (EditText) editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);

        btnMore = rootView.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(onClickListener);
        btnMoreContainer = (FoldLayout) rootView.findViewById(R.id.btn_more_container);
        btnEdit = rootView.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);
        btnReset = rootView.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        btnRestore = rootView.findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(onClickListener);
        btnShare = rootView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(onClickListener);
        // Share and restore are offered only when share status is "0"; any other value hides both.
        if (device.getShareStatus().equals("0")) {
            btnShare.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
        }

        ivIndicate = (ImageView) rootView.findViewById(R.id.iv_indicate);
        ivSwitchAlarmSounds = (ImageView) rootView.findViewById(R.id.iv_alarm_sound_switch);
        ivSwitchAlarmSounds.setOnClickListener(onClickListener);
        ivSwitchLinkage = (ImageView) rootView.findViewById(R.id.iv_alarm_linkage_switch);
        ivSwitchLinkage.setOnClickListener(onClickListener);

        // Same load-and-decode sequence as the DEVICE_STATE_CHANGE receiver below.
        deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), baseActivity);
        if (deviceStatus != null) {
            //芯片状态值
            initReloveData();

            // This read must come after initReloveData, which overwrites the alarm-sound and relay
            // fields with masked bits of the system status. Any nonzero value shows the on image.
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
        btnSys = rootView.findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);


        // Fold-out items at positions 0 to 3 repeat the rename, restart, factory-restore and share
        // actions of the separate buttons. Other positions do nothing.
        btnMoreContainer.setOnItemClickListener(new FoldLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View content, int position) {
                if (position == 0) {
                    etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                    etName.setSelection(etName.getText().length());
                    editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.7f);
                } else if (position == 1) {
                    resetDialog.show();
                } else if (position == 2) {
                    resetSettingDialog.show();
                } else if (position == 3) {
                    Intent intent = new Intent(baseActivity, ShareOptionActivity.class);
                    intent.putExtra("data", device);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

        // The settings button is hidden when share right is "1" and shown for any other value.
        if (device.getShareRight().equals("1")) {
            btnSys.setVisibility(View.GONE);
        } else {
            btnSys.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    /**
     * Opens the password popup, prefilled with the value DevicePass858Utils holds for this device.
     * Sure saves the typed text through DevicePass858Utils.update and closes; Cancel only closes.
     * The Sure and Cancel listeners are reattached on every call, replacing the earlier ones.
     */
    private void updatePw() {

        final String pw = DevicePass858Utils.findPw(baseActivity, device);

        if (popPass858 == null) {
            popPass858 = PopWindowInstance.createInputPw858(baseActivity);
            etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isOpen is true after a tap has made the text plain, so this tap masks it
                    // again. It starts false and, being a field, persists across popup showings.
                    if (isOpen) {
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_on);
                    } else {
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_off);
                    }
                    // Keeps the cursor at the end after the transformation method changes.
                    etPass.setSelection(etPass.getText().length());
                    isOpen = !isOpen;
                }
            });
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemLog.out("----------no=" + device.getDeviceNo());
                DevicePass858Utils.update(baseActivity, device, etPass.getText().toString());
                popPass858.dismiss();
            }
        });
        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }
        });

        // The field is always overwritten, so text typed in an earlier showing does not carry
        // over.
        if (!TextUtils.isEmpty(pw)) {

            etPass.setText(pw);
            etPass.setSelection(etPass.getText().length());
        } else {
            etPass.setText("");
        }

        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * One listener serves every button and matches the clicked view by identity. Each switch tap
     * sends a command chosen by its current decoded state. Alarm sound nonzero sends paraID 5
     * (code 6), otherwise 4 (code 5). Linkage nonzero sends 7 (code 9), otherwise 6 (code 8).
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == btnSureUpdateName) {
                // updateName gets the text passed here. When the reply arrives, netSuccess reads
                // etName again for the name broadcast.
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnRestore) {
                resetSettingDialog.show();
            } else if (v == btnMore) {

                // isShow tracks whether the fold container is expanded, and the indicator image
                // switches with it.
                if (isShow) {
                    isShow = false;
                    btnMoreContainer.hide();
                    ivIndicate.setImageResource(R.drawable.arrow_right);
                } else {
                    btnMoreContainer.showItem();
                    isShow = true;
                    ivIndicate.setImageResource(R.drawable.icon_down);
                }
            } else if (v == btnEdit) {

                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == ivSwitchAlarmSounds && deviceStatus != null) {
                //报警声音开关

                if (deviceStatus.getAlarmNoStatus() != 0) {
                    // The stored value is the masked bit 0x10, so on reads as 16 here. That sends
                    // paraID 5 with request code 6.
                    deviceControl(5, 6);
                } else {
                    deviceControl(4, 5);
                }
            } else if (v == ivSwitchLinkage && deviceStatus != null) {
                //联动开关

                if (deviceStatus.getRelayStatus() != 0) {
                    // Relay holds the masked bit 0x20, so on reads as 32 and sends paraID 7 with
                    // request code 9.
                    deviceControl(7, 9);
                } else {
                    deviceControl(6, 8);
                }
            } else if (v == btnSys) {
                Intent intent;
                // Model "9" opens AlarmHostSettingActivity. Every other model, "16" included,
                // opens AlarmHostSetting858Activity.
                if (device.getDeviceModel().equals("9")) {
                    intent = new Intent(baseActivity, AlarmHostSettingActivity.class);
                } else {
                    intent = new Intent(baseActivity, AlarmHostSetting858Activity.class);
                }

                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnShare) {
                Intent intent = new Intent(baseActivity, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnPass) {
                updatePw();
            }
        }

    };


    /**
     * Both flags are fields, so fold state and password visibility survive between clicks and
     * popup showings.
     */
    private boolean isShow = false, isOpen = false;

    /**
     * Stores the listener passed by DummyAdapter before the fragment is shown.
     */
    public void setFinishListener(AlarmHostControlActivity.ViewPageFinishActivity vpf) {
        this.vpf = vpf;
    }


    /**
     * Sends modifyDeviceName under request code 12, with the name URL-encoded as UTF-8; for
     * example "Casa 1" becomes "Casa+1". If device is null, the params carry no id or name. An
     * exception is printed and not rethrown.
     */
    private void updateName(String name) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("modifyDeviceName");

        DeviceName deviceName = new DeviceName();
        try {
            name = URLEncoder.encode(name, "utf-8");

            if (device != null) {
                deviceName.setDeviceId(device.getDeviceId());
                deviceName.setDeviceName(name);
            }
            nstr.setParams(deviceName);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 12, baseActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a remoteControl command for this device to the command endpoint, with paraID sent as a
     * decimal string. requestCode comes back to netSuccess and picks the follow-up. device must
     * already be set.
     */
    public void deviceControl(int paraID, int requestCode) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("remoteControl");

        RemoteControl control = new RemoteControl();
        control.setDeviceId(device.getDeviceId());
        control.setParaID(paraID + "");

        nstr.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, requestCode, baseActivity);
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };


    /**
     * Listens for the DEVICE_STATE_CHANGE action.
     */
    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AlarmHostControlActivity.DEVICE_STATE_CHANGE");
        baseActivity.registerReceiver(receiver, intentFilter);

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AlarmHostControlActivity.DEVICE_STATE_CHANGE")) {
                // The stored status is re-read on every change. If it is now null, the icons stay
                // as they were and switch taps are ignored.
                deviceStatus = DataManager.findAlarmHost(device.getDeviceId(), baseActivity);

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
            }
        }
    };

    /**
     * Decodes the decimal system-status string bit by bit, storing each masked value rather than 0
     * or 1. Example: "49" is 0x31, so defence status becomes 1, alarm sound 16 and relay 32, with
     * power, current, phone and both zone flags 0. Bit 0x02 overrides bit 0x01 and gives 0;
     * neither bit gives 2. Integer.valueOf throws NumberFormatException on a non-numeric string.
     */
    private void initReloveData() {
        int c = Integer.valueOf(deviceStatus.getSysStatus());
        int p0g = c & 0x01;
        int p1g = c & 0x02;
        int p2g = c & 0x04;
        int p3g = c & 0x08;
        int p4g = c & 0x10;
        int p5g = c & 0x20;
        int p6g = c & 0x40;
        int p7g = c & 0x80;
        int p8g = c & 0x100;
        if (p0g != 0) {
            deviceStatus.setDenfenceStatus(1);
            KlxSmartApplication.app.getResources().getString(R.string.li_jia_bu_fang);
        }
        if (p1g != 0) {
            deviceStatus.setDenfenceStatus(0);
            KlxSmartApplication.app.getResources().getString(R.string.zai_jia_bu_fang);
        }
        if (p0g == 0 && p1g == 0) {
            deviceStatus.setDenfenceStatus(2);
            KlxSmartApplication.app.getResources().getString(R.string.ce_fang);
        }

        deviceStatus.setAlarmNoStatus(p4g);
        deviceStatus.setPhoneStatus(p6g);
        deviceStatus.setPowerStatus(p2g);
        deviceStatus.setCurrentStatus(p3g);
        deviceStatus.setRelayStatus(p5g);
        deviceStatus.setZoonWoring(p7g);
        deviceStatus.setZoonPang(p8g);

        // Alarm status is decoded the same way. Bits 0x01 to 0x40 each map to one alarm flag,
        // again kept as masked values.
        int c1 = Integer.valueOf(deviceStatus.getAlarmStatus());
        deviceStatus.setZoonAlarm(c1 & 0x01);
        deviceStatus.setKeyHurrpAlarm(c1 & 0x02);
        deviceStatus.setKeyFireAlarm(c1 & 0x04);
        deviceStatus.setKeyHelpAlarm(c1 & 0x08);
        deviceStatus.setControlHurrpAlarm(c1 & 0x10);
        deviceStatus.setDeviceBrokenAlarm(c1 & 0x20);
        deviceStatus.setHurrpAlarm(c1 & 0x40);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseActivity.unregisterReceiver(receiver);
    }

    @Override
    public void netSuccess(String respose, int requestCode) {
        super.netSuccess(respose, requestCode);
        JSONObject res = JSON.parseObject(respose);

        Result result = JSON.parseObject(res.getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(baseActivity, result.getCode());
        if (requestCode == 5) {
            Intent bIntent = new Intent();
            bIntent.setAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
            baseActivity.sendBroadcast(bIntent);

        } else if (requestCode == 6) {
            Intent bIntent = new Intent();
            bIntent.setAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
            baseActivity.sendBroadcast(bIntent);
        } else if (requestCode == 8) {
            Intent bIntent = new Intent();
            bIntent.setAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
            baseActivity.sendBroadcast(bIntent);
        } else if (requestCode == 9) {

            Intent bIntent = new Intent();
            bIntent.setAction("AlarmHostControlActivity.DEVICE_STATE_UPDATE");
            baseActivity.sendBroadcast(bIntent);

        } else if (requestCode == 10) {
            Toast(str);
        } else if (requestCode == 11) {
            DataManager.deleteAlarmHost(device.getDeviceId(), baseActivity);

        } else if (requestCode == 12) {
            Toast(str);
            if (Integer.valueOf(result.getCode()) == 0) {
                Intent intent = new Intent();
                // Sends the raw text still in the field, not the URL-encoded value that was
                // posted.
                intent.putExtra("name", etName.getText().toString());
                intent.setAction("com.telromex.unialarm.update_name");
                baseActivity.sendBroadcast(intent);
            }

        }

    }


}
