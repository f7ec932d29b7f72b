/*
 * Shows the settings page for one alarm host and sends its remote commands. onResume and
 * pull-to-refresh call getNetData(), which asks for status parameters 3, 4, 6, 7 and 8. netSuccess
 * then fills deviceStatus and the three switch icons, and chains a query for parameter 75, whose
 * value becomes AQM. Switch taps and dialog confirmations go through deviceControl with a request
 * code. netSuccess routes each response by that code: it re-fetches status after a switch change,
 * shows a toast after reset or rename, or stores data. Most taps that open a status page or send a
 * toggle do nothing until a status response has set deviceStatus.
 */
package com.telromex.unialarm.activity.alarm_z801c;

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
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_w1b.AlarmHostAlarmStatusW1bActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.AlarmHostDefenceSideSwitch801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.DeviceStatus801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.status.FFStatus801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.status.JDStatus801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.status.SFStatus801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.status.SystemStatus801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.status.ZoneStatus801zActivity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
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

public class AlarmHostAllSettingZ801Activity extends BaseActivity {

    /**
     * Read from the "device" intent extra in onCreate. Almost every method dereferences it without
     * a null check, so the activity needs that extra to be present.
     */
    private DeviceBean device;
    private CircleRefreshLayout mainView;
    private TextView tvName;
    /**
     * Parameter list from the last successful deviceStatus response. initReloveData reads it by
     * position, so its order must match the order of the request built in getNetData().
     */
    public List<MultiGet> datas;
    private TextView tvCSQ;
    private Dialog resetDialog;
    private Dialog resetSettingDialog;
    private Dialog alarmResetDialog;
    private Dialog closeSound;
    /**
     * Result of the parameter-75 query. Its first entry's value becomes AQM.
     */
    public List<MultiGet> aqmParams;

    private PopupWindow editPopWindow;
    private EditText etName;
    private View btnSureUpdateName, btnCancelUpdateName;
    private View btnCloseSound;
    private View btnAlarmReset;

    private ImageView ivSwitchAlarmSounds, ivSwitchLinkage, ivSwitchOpen;
    private View btnReset, btnEdit, btnSys, btnShare, btnUpdatePw;
    private boolean relayStatus = false;
    /**
     * Brings the window back to full opacity after the name editor closes, undoing the 0.7 dimming
     * applied when it opens.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * One listener serves every button in the page and in the popups. It picks the branch by
     * comparing the view's identity with the stored fields, so each field must be assigned before
     * its view can be tapped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed before the rename request, so the dimming is undone even if
            // encoding fails and no request is sent.
            if (v == btnSureUpdateName) {
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnCloseSound) {
                closeSound.show();
            } else if (v == btnAlarmReset) {
                alarmResetDialog.show();
            } else if (v == btnRestore) {
                // The restore button is hidden in onCreate unless shareStatus is "0"; this check
                // repeats that rule at tap time.
                if (!device.getShareStatus().equals("0")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                resetSettingDialog.show();
            } else if (v == btnEdit) {
                // Prefills the editor with the current name, or an empty string when there is
                // none, and puts the cursor at the end.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == ivSwitchAlarmSounds) {
                // The next command depends on the current bit. Example: with status "A5", 0xA5 &
                // 0x20 = 0x20, so it sends paraId 5 with request code 6; if the bit were clear, it
                // would send paraId 4 with code 5. Either code triggers a status refresh in
                // netSuccess, which redraws the icon.
                if (deviceStatus == null) return;
                if (getSounds() != 0) {
                    deviceControl(5, 6);
                } else {
                    deviceControl(4, 5);
                }
                // The loading popup stays until netSuccess or netFail dismisses it.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == ivSwitchLinkage) {
                if (deviceStatus == null) return;
                // Same pattern on bit 0x40: set sends paraId 7 with code 9, clear sends paraId 6
                // with code 8.
                if (getRelay() != 0) {
                    deviceControl(7, 9);
                } else {
                    deviceControl(6, 8);
                }
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == ivSwitchOpen) {
                if (deviceStatus == null) return;
                // Same pattern on bit 0x80: set sends paraId 28 with code 13, clear sends paraId
                // 27 with code 14.
                if (getOpen() != 0) {
                    deviceControl(28, 13);
                } else {
                    deviceControl(27, 14);
                }
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnUpdatePw) {
                updatePw();
            } else if (v == btnSys) {
                // AQM is filled only after the parameter-75 response arrives, so the password
                // popup cannot open until both chained requests have succeeded.
                if (TextUtils.isEmpty(AQM)) return;
                popPassAQM.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnShare) {
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnFF) {
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, SFStatus801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnFQ) {
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, FFStatus801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == btnPang) {
                // The status-dependent pages below also need a loaded status. The alarm page gets
                // alarmDeviceStatus, which is parsed from the same response as deviceStatus.
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, AlarmHostDefenceSideSwitch801zActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnAlarm) {
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, AlarmHostAlarmStatusW1bActivity.class);
                intent.putExtra("data", alarmDeviceStatus);
                startActivity(intent);

            } else if (v == btnDeviceState) {
                // The visibility of btnSysStatus stands for the whole group of three buttons, so
                // all three are always shown or hidden together.
                if (btnSysStatus.getVisibility() == View.VISIBLE) {
                    btnSysStatus.setVisibility(View.GONE);
                    btnFq.setVisibility(View.GONE);
                    btnJD.setVisibility(View.GONE);
                } else {
                    btnSysStatus.setVisibility(View.VISIBLE);
                    btnFq.setVisibility(View.VISIBLE);
                    btnJD.setVisibility(View.VISIBLE);
                }
            } else if (v == btnSysStatus) {
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, SystemStatus801zActivity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            } else if (v == btnSureAQM) {
                // The typed text must equal the AQM value read from the device. Only a match is
                // saved with update801, and only a match opens the settings page. A mismatch
                // leaves the popup open and shows an error toast.
                if (AQM.equals(etPassAQM.getText().toString())) {
                    DevicePass858Utils.update801(AlarmHostAllSettingZ801Activity.this, device, etPassAQM.getText().toString());
                    Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, AlarmHostSetting801zActivity.class);
                    intent.putExtra("data", device);
                    startActivity(intent);
                    popPassAQM.dismiss();
                } else {
                    Toast(getMyText(R.string.mi_ma_cuo_wu));
                }
            } else if (v == btnCanneclAQM) {
                popPassAQM.dismiss();
            } else if (v == btnFq) {//防区状态
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, ZoneStatus801zActivity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            } else if (v == btnJD) {
                if (deviceStatus == null) return;
                Intent intent = new Intent(AlarmHostAllSettingZ801Activity.this, JDStatus801zActivity.class);
                intent.putExtra("data", deviceStatus);
                startActivity(intent);
            } else if (v == btnf) {
                // Shows or hides btnFF and btnFQ together, keyed on btnFF's current visibility.
                if (btnFF.getVisibility() == View.VISIBLE) {
                    btnFF.setVisibility(View.GONE);
                    btnFQ.setVisibility(View.GONE);
                } else {
                    btnFF.setVisibility(View.VISIBLE);
                    btnFQ.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    private boolean isAlarm;
    private boolean isDevice;
    private DeviceStatus801z deviceStatus;
    private AlarmDeviceStatus alarmDeviceStatus;
    private ImageView ivbtnAlarmState;
    private ImageView ivbtnDeviceState;
    private View btnAlarm, btnPang, btnDeviceState, btnSysStatus, btnJD;
    private View viewLink;
    /**
     * Third and fourth characters of the SysStatus value, as hex text. getSounds, getRelay and
     * getOpen each parse it and test one bit. It is null until the first status response, which is
     * why the switch handlers check deviceStatus first.
     */
    private String status;
    private View btnFQ, btnFF;
    private View btnf;
    private View btnFq;
    private View btnRestore;
    /**
     * Track whether each password field shows its text. They start false, meaning masked.
     */
    private boolean isOpen = false;
    private boolean isOpenAQM = false;
    protected PopupWindow popPass858;
    protected PopupWindow popPassAQM;
    protected ImageView btnSee, btnSeeAQM;
    protected View btnSure, btnSureAQM, btnCannecl, btnCanneclAQM;
    /**
     * Value of parameter 75, compared with the text typed into the AQM popup.
     */
    private String AQM;
    protected EditText etPass, etPassAQM;
    /**
     * Ends the refresh animation. netSuccess posts to it one second after a status response rather
     * than stopping the animation at once.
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
        setContentView(R.layout.activity_alarm_host_all_setting_z801);
        btnCloseSound = findViewById(R.id.btn_close_sounds);
        btnCloseSound.setOnClickListener(onClickListener);
        btnAlarmReset = findViewById(R.id.btn_alarm_reset);
        btnAlarmReset.setOnClickListener(onClickListener);

        btnPang = findViewById(R.id.btn_pang);
        btnPang.setOnClickListener(onClickListener);
        btnSysStatus = findViewById(R.id.btn_sys_status);
        btnSysStatus.setOnClickListener(onClickListener);

        btnf = findViewById(R.id.btn_ff_status);
        btnf.setOnClickListener(onClickListener);
        btnUpdatePw = findViewById(R.id.btn_pw);
        btnUpdatePw.setOnClickListener(onClickListener);
        btnFF = findViewById(R.id.btn_syf);
        btnFF.setOnClickListener(onClickListener);
        btnFQ = findViewById(R.id.btn_fq);
        btnFQ.setOnClickListener(onClickListener);
        btnFq = findViewById(R.id.btn_fq_status);
        btnFq.setOnClickListener(onClickListener);
        viewLink = findViewById(R.id.view_link);
        rootView = findViewById(R.id.root_view);
        tvCSQ = (TextView) findViewById(R.id.tv_csq);
        ivbtnAlarmState = (ImageView) findViewById(R.id.iv100);
        ivbtnDeviceState = (ImageView) findViewById(R.id.iv101);
        btnAlarm = findViewById(R.id.btn_alarm_state);
        btnDeviceState = findViewById(R.id.btn_device_state);
        btnAlarm.setOnClickListener(onClickListener);
        btnDeviceState.setOnClickListener(onClickListener);
        btnJD = findViewById(R.id.btn_jd_status);
        btnJD.setOnClickListener(onClickListener);
        // Must be read before the shareStatus, shareRight and deviceNo checks further down, since
        // they dereference it.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // The confirm button sends paraId 10 with request code 10, and netSuccess answers that
        // code with a toast.
        resetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int position) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int position) {
                deviceControl(10, 10);
                resetDialog.dismiss();
            }
        }, 0);
        // The confirm button sends paraId 9 with request code 11. Unlike the restart dialog, this
        // listener does not dismiss the dialog on confirm.
        resetSettingDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int position) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int position) {
                deviceControl(9, 11);
            }
        }, 0);
        // The confirm button sends paraId 15 with request code 11, which netSuccess answers with a
        // toast.
        alarmResetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.bao_jing_zhu_ji_fu_wei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int position) {
                alarmResetDialog.dismiss();
            }

            @Override
            public void positive(int position) {
                deviceControl(15, 11);
            }
        }, 0);

        // The confirm button sends paraId 8 with request code 11.
        closeSound = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.xiao_jing), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int position) {
                closeSound.dismiss();
            }

            @Override
            public void positive(int position) {
                deviceControl(8, 11);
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
        // Only when shareStatus is "0" are the share and restore buttons shown. The restore click
        // handler repeats this check.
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

        ivSwitchOpen = (ImageView) findViewById(R.id.iv_out_open_switch);
        ivSwitchOpen.setOnClickListener(onClickListener);

        btnSys = findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);
        // When shareRight is "1", the button that leads to the AQM password popup is hidden.
        if (device.getShareRight().equals("1")){
            btnSys.setVisibility(View.GONE);
        } else {
            btnSys.setVisibility(View.VISIBLE);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(device.getDeviceNo());

        mainView = (CircleRefreshLayout) findViewById(R.id.main_view);
        // Pull-to-refresh reruns the status query. The animation ends either through mHandler
        // after a success or directly in netFail.
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {
            }

            @Override
            public void refreshing() {
                getNetData();
            }
        });

        popPassAQM = PopWindowInstance.createInputPw858(this);
        etPassAQM = (EditText) popPassAQM.getContentView().findViewById(R.id.input1);
        btnSureAQM = popPassAQM.getContentView().findViewById(R.id.button1_text);
        btnSureAQM.setOnClickListener(onClickListener);
        btnCanneclAQM = popPassAQM.getContentView().findViewById(R.id.button2_text);
        btnCanneclAQM.setOnClickListener(onClickListener);
        // This is a local variable, so it only titles the popup. The tvTitle field set earlier
        // still points to the page title.
        TextView tvTitle = (TextView) popPassAQM.getContentView().findViewById(R.id.title_text);
        tvTitle.setText(getMyText(R.string.an_zhuang_yong_hu_ma));
        btnSeeAQM = (ImageView) popPassAQM.getContentView().findViewById(R.id.btn_see);
        btnSeeAQM.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag holds the state before the tap. When it is true, the text is masked
                // again; when it is false, the text is revealed. The cursor is then put back at
                // the end, and the flag flips.
                if (isOpenAQM) {
                    etPassAQM.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnSeeAQM.setImageResource(R.drawable.switch_on);
                } else {
                    etPassAQM.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btnSeeAQM.setImageResource(R.drawable.switch_off);
                }
                etPassAQM.setSelection(etPassAQM.getText().length());
                isOpenAQM = !isOpenAQM;
            }
        });
        // Prefills the AQM field with the password saved by an earlier successful match, if there
        // is one.
        String pw = DevicePass858Utils.findPw801(this, device);
        if (!TextUtils.isEmpty(pw)) {
            etPassAQM.setText(pw);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the query here refreshes the switches each time the user returns from a sub-page
        // that may have changed the device.
        getNetData();
    }

    //获取表头状态
    @Override
    public void getNetData() {
        // The order of these IDs fixes the positions initReloveData reads: index 0 is CSQ, index 2
        // is Dinfo, index 3 is SysStatus and index 4 is JiStatus.
        JSONstr jstr = new JSONstr();
        jstr.setMethod("deviceStatus");
        MultiParam mp = new MultiParam();
        mp.setDeviceId(device.getDeviceId());
        List<Para> paras = new ArrayList<>();
        Para p = new Para();
        p.setParaID("3");
        Para p1 = new Para();
        p1.setParaID("4");
        Para p2 = new Para();
        p2.setParaID("6");
        Para p3 = new Para();
        p3.setParaID("7");
        Para p4 = new Para();
        p4.setParaID("8");
        paras.add(p);
        paras.add(p1);
        paras.add(p2);
        paras.add(p3);
        paras.add(p4);
        mp.setParaList(paras);
        jstr.setParams(mp);
        // Request code 0 routes the response to the parsing branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 0);
    }

    /**
     * Queries the inclusive range of parameter IDs from start to end. The response always uses
     * request code 1, which sets aqmParams and AQM, so this is only suited to the parameter-75
     * lookup.
     */
    public void getNetData(int start, int end) {
        JSONstr jstr = new JSONstr();
        jstr.setMethod("querySinglePara");
        MultiParam mp = new MultiParam();
        mp.setDeviceId(device.getDeviceId());
        List<Para> paras = new ArrayList<>();
        // Example: (75, 75) builds one Para with ID "75", and (3, 5) builds "3", "4" and "5". If
        // start is greater than end, the list is empty.
        for (int i = start; i <= end; i++) {
            Para p = new Para();
            p.setParaID(i + "");
            paras.add(p);
        }
        mp.setParaList(paras);
        jstr.setParams(mp);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 1);
    }

    private void updatePw() {
        // Uses findPw and update, a stored password separate from the one handled by findPw801 and
        // update801 for the AQM popup.
        String pw = DevicePass858Utils.findPw(this, device);

        // The popup and its views are built once and reused, so isOpen keeps its masked or shown
        // state between openings.
        if (popPass858 == null) {
            popPass858 = PopWindowInstance.createInputPw858(this);
            etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // The click listeners are replaced on every call. The confirm button saves whatever text
        // is typed without comparing it with anything.
        btnSure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemLog.out("----------no=" + device.getDeviceNo());
                DevicePass858Utils.update(AlarmHostAllSettingZ801Activity.this, device, etPass.getText().toString());
                popPass858.dismiss();
            }
        });
        btnCannecl.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }
        });
        // Refilling the field on every opening drops any unsaved text from the previous one.
        if (!TextUtils.isEmpty(pw)) {
            etPass.setText(pw);
            etPass.setSelection(etPass.getText().length());
        } else {
            etPass.setText("");
        }
        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends a single remoteControl command. requestCode only tells netSuccess how to react: 5, 6,
     * 8, 9, 13 and 14 re-fetch status, while 10 and 11 show the server's message.
     */
    public void deviceControl(int paraId, int requestCode) {
        JSONstr jstr = new JSONstr();
        jstr.setMethod("remoteControl");
        RemoteControl rc = new RemoteControl();
        rc.setDeviceId(device.getDeviceId());
        rc.setParaID(paraId + "");
        jstr.setParams(rc);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, requestCode);
    }

    private void updateName(String name) {
        JSONstr jstr = new JSONstr();
        jstr.setMethod("modifyDeviceName");
        DeviceName pp = new DeviceName();

        try {
            // The name is URL-encoded as UTF-8 before it goes into the request body. If encoding
            // throws, the stack trace is printed and no request is sent.
            String encodedName = URLEncoder.encode(name, "utf-8");
            if (device != null) {
                pp.setDeviceId(device.getDeviceId());
                pp.setDeviceName(encodedName);
            }
            jstr.setParams(pp);
            // Request code 12 makes netSuccess show the server's message as a toast.
            getNetDate(ConstantUrl.HOST_NAME + "devices?", jstr, POST, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void netFail(String result, int requestCode) {
        // Stops both the refresh animation and the loading popup, whichever request failed.
        super.netFail(result, requestCode);
        mainView.finishRefreshing();
        loadPop.dismiss();
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);
        loadPop.dismiss();
        // Every response must contain a "result" object, and its code must be numeric text for
        // Integer.valueOf. msg is that code turned into user text.
        JSONObject jsonObject = JSONObject.parseObject(result);
        Result result1 = JSONObject.parseObject(jsonObject.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        if (requestCode == 0) {
            // Runs even when the code is not 0, so the refresh animation always ends one second
            // after a status response.
            mHandler.sendEmptyMessageDelayed(0, 1000);
            SystemLog.out("--------------刷新完成");
            if (Integer.valueOf(result1.getCode()) == 0) {
                // paraList gives the per-parameter values, and the same data object is also mapped
                // as a whole to AlarmDeviceStatus for the alarm page.
                datas = JSON.parseArray(JSONObject.parseObject(result1.getData()).getString("paraList"), MultiGet.class);
                alarmDeviceStatus = JSON.parseObject(result1.getData(), AlarmDeviceStatus.class);
                initReloveData();
                SystemLog.out("---------------解析完成");
                // AQM is requested only after a successful status parse, so a failed status load
                // leaves the AQM popup unreachable.
                getNetData(75, 75);
            }
        } else if (requestCode == 1) {
            if (Integer.valueOf(result1.getCode()) == 0) {
                aqmParams = JSON.parseArray(JSONObject.parseObject(result1.getData()).getString("paraList"), MultiGet.class);
            }
            // A failed query keeps the previous aqmParams, so AQM keeps its last value rather than
            // being cleared.
            if (aqmParams != null && !aqmParams.isEmpty()) {
                AQM = aqmParams.get(0).getParaValue();
            }
        } else if (requestCode == 5) {
            getNetData();
        } else if (requestCode == 6) {
            getNetData();
        } else if (requestCode == 8) {
            getNetData();
        } else if (requestCode == 9) {
            getNetData();
        } else if (requestCode == 13) {
            getNetData();
        } else if (requestCode == 14) {
            getNetData();
        } else if (requestCode == 10) {//重启设备
            Toast(msg);
        } else if (requestCode == 11) {
            Toast(msg);
        } else if (requestCode == 12) {
            Toast(msg);
        }
    }

    /**
     * Builds a new DeviceStatus801z from the positional datas entries and sets status. The list
     * must hold at least five entries, and the entry at index 3 must be at least four characters
     * long.
     */
    private void initReloveData() {
        deviceStatus = new DeviceStatus801z();
        MultiGet m = datas.get(0);
        tvCSQ.setText("CSQ:" + m.getParaValue());
        deviceStatus.setCSQ(m.getParaValue());
        m = datas.get(1);

        m = datas.get(2);
        deviceStatus.setDinfo(m.getParaValue());

        m = datas.get(3);
        SystemLog.out("-------------------SysStatus=" + m.getParaValue());
        deviceStatus.setSysStatus(m.getParaValue());
        // Takes the characters at indices 2 and 3. Example: "0123A5" gives "23", so 0x23 has bit
        // 0x20 set and bits 0x40 and 0x80 clear.
        status = m.getParaValue().substring(2, 4);
        SystemLog.out("-------------------deviceStatus.getSysStatus()=" + deviceStatus.getSysStatus());

        m = datas.get(4);
        deviceStatus.setJiStatus(m.getParaValue());

        // Each icon shows "on" whenever its bit is nonzero. This is the same test the click
        // handlers use to choose the opposite command.
        if (getSounds() != 0) {
            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_on);
        } else {
            ivSwitchAlarmSounds.setImageResource(R.drawable.setting_status_off);
        }
        if (getRelay() != 0) {
            ivSwitchLinkage.setImageResource(R.drawable.setting_status_on);
        } else {
            ivSwitchLinkage.setImageResource(R.drawable.setting_status_off);
        }
        if (getOpen() != 0) {
            ivSwitchOpen.setImageResource(R.drawable.setting_status_on);
        } else {
            ivSwitchOpen.setImageResource(R.drawable.setting_status_off);
        }
    }

    /**
     * Returns 0x20 or 0. Example: "A5" parses to 165, and 165 & 0x20 = 32, which is nonzero, so
     * the icon is on.
     */
    private int getSounds() {
        return Integer.parseInt(status, 16) & 0x20;
    }

    //获取键盘联动开关状态
    private int getRelay() {
        // Returns 0x40 or 0. Example: 0xA5 & 0x40 = 0, so the icon is off.
        return Integer.parseInt(status, 16) & 0x40;
    }

    /**
     * Returns 0x80 or 0. Example: 0xA5 & 0x80 = 128, so the icon is on. Text that is not hex makes
     * parseInt throw.
     */
    private int getOpen() {
        return Integer.parseInt(status, 16) & 0x80;
    }
}
