/*
 * Settings menu for one alarm host, whose DeviceBean arrives in the launching intent under "data";
 * most buttons share one click listener that opens a sub-settings screen and passes that device
 * along. On creation it asks the server for the host's firmware versions. Replies come back
 * through netSuccess or netFail, and the request code tells them apart: 0 for the version query, 1
 * for update requests and status polls. When a newer version is reported, the update button opens
 * a confirm popup, and confirming sends an update request. Each update reply then shows or closes
 * the progress popup, and progress replies make mHandler schedule another status poll. The upgrade
 * flow shares state through hdVersion, popUpdate and popDownProgress.
 */
package com.telromex.unialarm.activity.alarm_z801c;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.telromex.unialarm.activity.alarm_host.setting.PassWordManageActivity;
import com.telromex.unialarm.activity.alarm_host.setting.UnLinkAlarmSettingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.ControlSetting801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.EventSet801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.FQQOther801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.GPRS801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.Gsf801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.Gsg801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.Gsz801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.JDcontrol801zAcitivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.JDreset801zAcitivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.KeyOther801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.KeySetting801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.NetParamsSetting801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.NetParamsSetting801zActivity2;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.OperatorOther801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.OutPutSetting801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.ParamsSetActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.PatrolSetting801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.ReceiverPhoneSetting801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.TimeSettingZ801Activity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.TimerDenfen801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.XTF801zActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.HostSet.ZoneSet801zActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HostDeviceUpdateResult;
import com.telromex.unialarm.entry.bean.HostDeviceVersion;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

public class AlarmHostSetting801zActivity extends BaseActivity {
    /**
     * Shared by both popups: any dismissal, from a button, from netSuccess or from netFail, resets
     * the window alpha to fully opaque after the 0.5 or 0.6 dimming applied when a popup is shown.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    /**
     * Read from the "data" extra in onCreate; every navigation branch and every request reads its
     * id, so the launching intent must supply it.
     */
    private DeviceBean device;
    /**
     * Null until a successful request-code-0 reply is parsed; while it is null, the update button
     * cannot build its confirm popup.
     */
    private HostDeviceVersion hdVersion;
    /**
     * Holds the most recently parsed update reply; its updateResult string picks the branch in
     * netSuccess.
     */
    private HostDeviceUpdateResult hduResult;
    private TextView tvMsg;
    private TextView tvUpdate;
    private View btnUpdate, btnParams, btnRemind, btnPassWord, btnAcross, btnGs, btnGsg, btnGsz, btnJf, btnJm, btnGprs, btnPatrol, btnXTC;
    private View btnControl, btnOut, btnOperator, btnNetParam,btnNetParam2, btnTime, btnEvent, btnUnLink, btnMessage, btnZone, btnKey, btnKO, btnFQQ, btnReciver, btnTimerDenfence;
    /**
     * popUpdate is built on the first update click after the version is known and is then reused,
     * so its message keeps the version text from that first build; popDownProgress is built once
     * in onCreate.
     */
    private PopupWindow popUpdate, popDownProgress;
    private TextView tv, tvProgress;
    private ProgressBar progressBar;
    private ImageView ivHost, ivAcross, ivOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_setting_801z);

        // The patrol entry is bound to the btn_control2 layout id, not to a patrol-named id.
        btnPatrol = findViewById(R.id.btn_control2);
        btnPatrol.setOnClickListener(onClickListener);

        rootView = findViewById(R.id.root_view);
        btnJf = findViewById(R.id.btn_jf);
        btnJf.setOnClickListener(onClickListener);
        btnJm = findViewById(R.id.btn_jm);
        btnJm.setOnClickListener(onClickListener);
        btnGs = findViewById(R.id.btn_gs);
        btnGs.setOnClickListener(onClickListener);

        btnGsz = findViewById(R.id.btn_gsz);
        btnGsz.setOnClickListener(onClickListener);
        btnGsg = findViewById(R.id.btn_gsg);
        btnGsg.setOnClickListener(onClickListener);
        btnGprs = findViewById(R.id.btn_gprs);
        btnGprs.setOnClickListener(onClickListener);

        btnXTC = findViewById(R.id.btn_xi_tong_can_shu_she_zhi);
        btnXTC.setOnClickListener(onClickListener);

        ivHost = (ImageView) findViewById(R.id.iv_host);
        ivOther = (ImageView) findViewById(R.id.iv_other);

        btnControl = findViewById(R.id.btn_control);
        btnControl.setOnClickListener(onClickListener);
        btnOut = findViewById(R.id.btn_out);
        btnOut.setOnClickListener(onClickListener);
        btnOperator = findViewById(R.id.btn_operator_other);
        btnOperator.setOnClickListener(onClickListener);
        btnParams = findViewById(R.id.btn_params);
        btnParams.setOnClickListener(onClickListener);

        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvMsg = (TextView) findViewById(R.id.tv_device_msg);
        btnFQQ = findViewById(R.id.btn_fqq);
        btnFQQ.setOnClickListener(onClickListener);
        btnKO = findViewById(R.id.btn_key_other);
        btnKO.setOnClickListener(onClickListener);
        btnNetParam2 = findViewById(R.id.btn_net_param2);
        btnNetParam2.setOnClickListener(onClickListener);
         tvUpdate = (TextView) findViewById(R.id.tv_update_message);
        // No click listener is set on the reminder view; netSuccess only switches its visibility
        // when a version reply arrives.
        btnRemind = findViewById(R.id.iv_remind);

        btnPassWord = findViewById(R.id.btn_pass_word);
        btnPassWord.setOnClickListener(onClickListener);
        btnAcross = findViewById(R.id.btn_across);
        btnAcross.setOnClickListener(onClickListener);
        btnNetParam = findViewById(R.id.btn_net_param);
        btnNetParam.setOnClickListener(onClickListener);
        // The arrow image next to btnAcross; the across toggle swaps its drawable when the five
        // grouped rows are shown or hidden.
        ivAcross = (ImageView) findViewById(R.id.iv_gs);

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

        // One progress popup serves the whole upgrade; its bar runs 0 to 100 to match the server
        // percentage, and its text starts at 0.00% until the first progress reply.
        popDownProgress = PopWindowInstance.createUpdateProgressDialog2(this);
        popDownProgress.setOnDismissListener(onDismissListener);
        tv = (TextView) popDownProgress.getContentView().findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.gu_jian_geng_xin));

        progressBar = (ProgressBar) popDownProgress.getContentView().findViewById(R.id.pb);
        progressBar.setMax(100);
        tvProgress = (TextView) popDownProgress.getContentView().findViewById(R.id.tv_progress);
        tvProgress.setText("0.00%");

        btnKey = findViewById(R.id.btn_key);
        btnKey.setOnClickListener(onClickListener);
        // Called only after every view lookup, because the version reply handler writes to tvMsg,
        // tvUpdate, btnRemind and btnUpdate.
        getNetData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Rebuilds popUpdate with the given message and wires both buttons; each button closes the
     * popup, and that close runs onDismissListener to restore the background alpha.
     */
    private void popUpdate(String msg) {
        popUpdate = PopWindowInstance.createUpdateAlertDialog(this, msg);
        popUpdate.setOnDismissListener(onDismissListener);

        View btnCannel = popUpdate.getContentView().findViewById(R.id.btn_cannel);
        View btnSure = popUpdate.getContentView().findViewById(R.id.btn_sure);
        btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当选择否的时候，popWindow.dismiss
                popUpdate.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择是的时候，请求设备升级
                updateDevice();
                // The confirm popup closes at once, without waiting for the update reply; later
                // progress is shown in popDownProgress.
                popUpdate.dismiss();
            }
        });
    }

    /**
     * Picks the branch by comparing the clicked view with each field by identity. Most screens get
     * both "device_id" and "device". The zone screen gets only "data", and the key, zone-extender,
     * key-other, operator, GPRS and system-parameter screens get "data" plus "device_id", so each
     * target must read the keys it is sent.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnControl) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, ControlSetting801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnPatrol) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, PatrolSetting801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnOut) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, OutPutSetting801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnNetParam) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, NetParamsSetting801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnNetParam2) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, NetParamsSetting801zActivity2.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnParams) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, ParamsSetActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnTime) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, TimeSettingZ801Activity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnEvent) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, EventSet801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnUnLink) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, UnLinkAlarmSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnReciver) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, ReceiverPhoneSetting801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnTimerDenfence) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, TimerDenfen801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnAcross) {
                // btnGs's visibility stands for the state of all five grouped rows, so they always
                // hide or show together, and the arrow icon changes with them.
                if (btnGs.getVisibility() == View.VISIBLE) {
                    ivAcross.setImageResource(R.drawable.sharecf_arrow_settings);
                    btnGs.setVisibility(View.GONE);
                    btnGsg.setVisibility(View.GONE);
                    btnGsz.setVisibility(View.GONE);
                    btnJm.setVisibility(View.GONE);
                    btnJf.setVisibility(View.GONE);
                } else {
                    ivAcross.setImageResource(R.drawable.arrow_down);
                    btnGs.setVisibility(View.VISIBLE);
                    btnGsg.setVisibility(View.VISIBLE);
                    btnGsz.setVisibility(View.VISIBLE);
                    btnJm.setVisibility(View.VISIBLE);
                    btnJf.setVisibility(View.VISIBLE);
                }
            } else if (view == btnJf) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, JDreset801zAcitivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnJm) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, JDcontrol801zAcitivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnGs) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, Gsf801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnGsz) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, Gsz801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnGsg) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, Gsg801zActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnPassWord) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, PassWordManageActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnMessage) {
                //信息提示设置
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, MessageWarnSettingActivity.class);
                intent.putExtra("device_id", device.getDeviceId());
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (view == btnBack) {
                finish();
            } else if (view == btnZone) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, ZoneSet801zActivity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (view == btnUpdate) {
                // The popup is built at most once, and only after a version reply; if hdVersion is
                // still null and no popup exists, the click does nothing.
                if (hdVersion != null) {
                    if (popUpdate == null) {
                        popUpdate(getResources().getString(R.string.fa_xian_xin_ban_ben) + hdVersion.getNewSoftVer());
                    }
                }
                // The popup is shown centred on rootView and the background is dimmed to half.
                if (popUpdate != null) {
                    popUpdate.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.5f);
                }
            } else if (view == btnKey) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, KeySetting801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            } else if (view == btnFQQ) {
                //防区器
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, FQQOther801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            } else if (view == btnKO) {
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, KeyOther801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            } else if (view == btnOperator) {
                //操作终端
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, OperatorOther801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            } else if (view == btnGprs) {
                //GPRS模块设置
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, GPRS801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            } else if (view == btnXTC) {
                //系统参数设置
                Intent intent = new Intent(AlarmHostSetting801zActivity.this, XTF801zActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("device_id", device.getDeviceId());
                startActivity(intent);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.sys));
    }

    /**
     * Posts a deviceStatus call for this device's id to the command endpoint under request code 0,
     * so its reply goes through the same type-0 branch of netSuccess as the version reply.
     */
    public void getDeviceState() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("deviceStatus");
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(device.getDeviceId());
        jsoNstr.setParams(deviceStatus);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 0);
    }

    /**
     * Sends the deviceVersion query under request code 0; netSuccess parses the reply into
     * hdVersion and updates the version text and the update button.
     */
    private void getDeviceVersion() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("deviceVersion");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsoNstr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 0);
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
        getDeviceVersion();
    }

    /**
     * Sends updateRequest under request code 1; its reply starts the status-handling branch in
     * netSuccess.
     */
    private void updateDevice() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("updateRequest");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsoNstr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 1);
    }

    /**
     * Sends updateStatus under request code 1, so its replies go down the same path as
     * updateRequest; only mHandler calls it, once per scheduled message.
     */
    private void updateDeviceStates() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("updateStatus");
        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsoNstr.setParams(deviceName);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 1);
    }

    @Override
    public void netFail(String str, int requestCode) {
        super.netFail(str, requestCode);
        if (popDownProgress.isShowing()) {
            try {
                popDownProgress.dismiss();
            } catch (Exception e) {
            }
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    /**
     * Message 0 triggers exactly one status poll. The chain continues only because each progress
     * reply (results 1, 6 and 7) schedules the next message; any other reply ends it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updateDeviceStates();
            }
        }
    };

    @Override
    public void netSuccess(String str, int type) {
        super.netSuccess(str, type);
        JSONObject jsonObject = JSON.parseObject(str);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        // A missing result or empty data on the version query hides the reminder. On an update
        // call, the same case gives a failure toast. Either way the progress popup closes, and
        // polling stops because nothing is rescheduled.
        if (result == null || TextUtils.isEmpty(result.getData())) {
            if (type == 0) {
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
            return;
        }
        // The message text is looked up for every code, but it is shown only on the non-zero
        // branch below.
        String info = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // On an update call, code 100004 skips all parsing and re-polls the update status after 10
        // seconds, so the progress popup stays as it was until the next reply arrives.
        if (type == 1 && Integer.valueOf(result.getCode()) == 100004) {
            mHandler.sendEmptyMessageDelayed(0, 10000);
            return;
        }
        // Any other non-zero code, on either request code, closes the progress popup and shows the
        // code's message, which ends polling.
        if (Integer.valueOf(result.getCode()) != 0) {
            if (popDownProgress.isShowing()) {
                popDownProgress.dismiss();
            }
            Toast(info);
            return;
        }
        if (Integer.valueOf(result.getCode()) == 0) {
            if (type == 0) {
                // The versions are compared as plain strings, so any difference counts as an
                // update. For example, now "1.2" and new "1.3" show the reminder and enable the
                // button, while two equal strings disable it.
                hdVersion = JSON.parseObject(result.getData(), HostDeviceVersion.class);
                tvMsg.setText(getResources().getString(R.string.dang_qian_ban_ben) + hdVersion.getNowSoftVer());
                if (!hdVersion.getNewSoftVer().equals(hdVersion.getNowSoftVer())) {
                    tvUpdate.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                    btnRemind.setVisibility(View.VISIBLE);
                    btnUpdate.setEnabled(true);
                } else {
                    tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                    btnRemind.setVisibility(View.GONE);
                    btnUpdate.setEnabled(false);
                }
            } else if (type == 1) {

                // A request-code-1 reply expects popUpdate to exist, which holds because update
                // calls start only from its confirm button.
                popUpdate.dismiss();
                if (TextUtils.isEmpty(result.getData())) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    SystemLog.out("-----操作失败");
                    return;
                }
                // updateResult is a string code from "0" to "7". A value outside that set matches
                // no branch, so nothing is shown and no further poll is scheduled.
                hduResult = JSON.parseObject(result.getData(), HostDeviceUpdateResult.class);
                // Result "0": the device reports it is already current, so the progress popup
                // closes and polling ends.
                if (hduResult.getUpdateResult().equals("0")) {
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    Toast(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                } else if (hduResult.getUpdateResult().equals("1")) {
                    //'1':开始升级
                    Toast(getMyText(R.string.kai_shi_qi_dong_sheng_ji));
                    // Result "1": the upgrade has started. The progress popup is shown once (a
                    // repeat reply leaves it as is), and the first status poll is scheduled 3
                    // seconds later.
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else if (hduResult.getUpdateResult().equals("2")) {
                    //'2':升级完成;
                    Toast(getMyText(R.string.sheng_ji_wan_cheng));
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    // Result "2": the upgrade is done. Polling stops, and the version query runs
                    // again so that the version text and button state reflect the new firmware.
                    getNetData();
                } else if (hduResult.getUpdateResult().equals("3")) {
                    //'3':连接固件服务器失败;
                    if (popDownProgress.isShowing()) {
                        try {
                            popDownProgress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    Toast(getMyText(R.string.lian_jie_gu_jian_fu_wu_qi_shi_bai));
                } else if (hduResult.getUpdateResult().equals("4")) {
                    //'4':升级失败;
                    if (popDownProgress.isShowing()) {
                        popDownProgress.dismiss();
                    }
                    Toast(getMyText(R.string.sheng_ji_shi_bai));
                } else if (hduResult.getUpdateResult().equals("5")) {
                    //'5':硬件版本不相符;
                    if (popDownProgress.isShowing()) {
                        popDownProgress.dismiss();
                    }
                    Toast(getMyText(R.string.ying_jian_ban_ben_bu_xiang_fu));
                } else if (hduResult.getUpdateResult().equals("6")) {
                    //'6':显示进度
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {

                        }
                    }
                    // The percentage string is parsed as a float. "45.5" shows "45.5%" and sets
                    // the bar to 45, since the cast truncates. An exact 100 is shown as "99%" with
                    // the bar at 99, because completion is signalled only by result "2".
                    if (Float.valueOf(hduResult.getPercentage()) != 100) {
                        tvProgress.setText(hduResult.getPercentage() + "%");
                        float percentage = Float.valueOf(hduResult.getPercentage());
                        progressBar.setProgress((int) percentage);
                    } else {
                        tvProgress.setText("99%");
                        progressBar.setProgress(99);
                    }
                    // Another status poll follows 3 seconds later, keeping the chain alive while
                    // progress is reported.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else if (hduResult.getUpdateResult().equals("7")) {
                    //'7':显示进度
                    if (!popDownProgress.isShowing()) {
                        try {
                            popDownProgress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            backgroundAlpha(0.6f);
                        } catch (Exception e) {
                        }
                    }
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
        }
    }
}
