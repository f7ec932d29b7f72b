/*
 * Shows a settings screen for one alarm host, taken from the launching Intent's "device" extra,
 * and sends it commands through the server. getNetData posts a workStatusRequest on every resume
 * and pull-to-refresh. netSuccess parses the reply into data, and setView decodes its sysStatus
 * bits into the icons and a fresh status object. Each command method posts a request with its own
 * request number, and netSuccess uses that number to pick its branch. The command branches toast
 * the server's message and then re-fetch the status. The alert dialogs built in onCreate stand
 * between the buttons and the reset, memory-clear, power-reset, reboot and factory-restore
 * commands.
 */
package com.telromex.unialarm.activity.alarm_host1189;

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
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus1189;
import com.telromex.unialarm.entry.bean.AlarmStatus1189;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.Sounds1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;

import java.net.URLEncoder;

public class AlarmHostSetting1189Activity extends BaseActivity {

    private View btnBack,btnEdit,btnReset,btnClearMemory,btnRestart,btnReFactory,btnPowerReset,btnSys;
    private CircleRefreshLayout mainView;

    private ImageView ivSounds, ivLinkage,ivStatus;
    private TextView tvCSQ, tvNo;
    private View btnAlarmStatus;
    /**
     * Each dialog is built once in onCreate. Its positive button sends its command before
     * dismissing, and its negative button only dismisses.
     */
    private Dialog resetDialog, deleteMemoryDialog, restartDialog, reFactoryDialog, powerResetDialog;

    private PopupWindow editPopWindow;
    private EditText etName;
    private View btnSureUpdateName, btnCancelUpdateName, btnShare;
    /**
     * Holds the last decoded workStatusRequest reply. It is set only in the typ 0 success branch
     * and read by setView straight after.
     */
    private AlarmDeviceStatus1189 data;
    private DeviceBean device;

    /**
     * This is null until the first status reply arrives, so the status, sound and relay clicks
     * return early before then. The sound and relay success branches flip its fields locally.
     */
    private AlarmStatus1189 status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_1189);
        rootView = findViewById(R.id.root_view);

        // A non-null DeviceBean under "device" is required here, because the lines below and every
        // request read from it.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        tvNo = (TextView) findViewById(R.id.tv_name);
        tvNo.setText(device.getDeviceNo());
        tvCSQ = (TextView) findViewById(R.id.tv_csq);

        ivStatus = (ImageView) findViewById(R.id.iv100);
        btnAlarmStatus = findViewById(R.id.btn_alarm_state);
        btnAlarmStatus.setOnClickListener(onClickListener);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));
        ivSounds = (ImageView) findViewById(R.id.iv_alarm_sound_switch);//声音
        ivLinkage = (ImageView) findViewById(R.id.iv_alarm_linkage_switch);//继电器
        ivSounds.setOnClickListener(onClickListener);
        ivLinkage.setOnClickListener(onClickListener);


        // The rename popup is created once and reused. However it is closed, onDismissListener
        // restores the full window alpha.
        editPopWindow = PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName = (EditText) editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);

        btnEdit = findViewById(R.id.btn_edit);
        btnShare = findViewById(R.id.btn_share);
        btnEdit.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        btnClearMemory = findViewById(R.id.btn_delete_sd);
        btnClearMemory.setOnClickListener(onClickListener);
        btnPowerReset = findViewById(R.id.btn_restore);
        btnPowerReset.setOnClickListener(onClickListener);

        btnRestart = findViewById(R.id.btn_restart);
        btnReFactory = findViewById(R.id.btn_refactory);
        btnRestart.setOnClickListener(onClickListener);
        // Both buttons start hidden, while their listeners and confirmation dialogs are still set
        // up.
        btnRestart.setVisibility(View.GONE);
        btnReFactory.setVisibility(View.GONE);
        btnReFactory.setOnClickListener(onClickListener);

        // Share shows only when shareStatus is exactly "0"; any other value hides it.
        if (device.getShareStatus().equals("0")) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
        }
        // Device model "51" hides the clear-alarm-memory button; every other model shows it.
        if (device.getDeviceModel().equals("51")) {
            btnClearMemory.setVisibility(View.GONE);

        } else {
            btnClearMemory.setVisibility(View.VISIBLE);
        }
        btnSys = findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);
        // A shareRight of "1" hides the programming entry. The click handler checks the same value
        // to block power reset, restart and factory restore.
        if (device.getShareRight().equals("1")) {
            btnSys.setVisibility(View.GONE);

        } else {
            btnSys.setVisibility(View.VISIBLE);
        }

        resetDialog = PopWindowInstance.getAlertDialog(this, getMyText(R.string.bao_jing_zhu_ji_fu_wei).toString(),
                (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int j) {
                        resetDialog.dismiss();
                    }

                    @Override
                    public void positive(int j) {
                        reset();
                        resetDialog.dismiss();
                    }
                }, 0);

        deleteMemoryDialog = PopWindowInstance.getAlertDialog(this, getMyText(R.string.shan_chu_bao_jing_ji_yi).toString(),
                (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int j) {
                        deleteMemoryDialog.dismiss();
                    }

                    @Override
                    public void positive(int j) {
                        deleteAlarmMemory();
                        deleteMemoryDialog.dismiss();
                    }
                }, 0);

        powerResetDialog = PopWindowInstance.getAlertDialog(this, getMyText(R.string.fu_zhu_dian_yuan_fu_wei).toString(),
                (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int j) {
                        powerResetDialog.dismiss();
                    }

                    @Override
                    public void positive(int j) {
                        powerReset();
                        powerResetDialog.dismiss();
                    }
                }, 0);

        restartDialog = PopWindowInstance.getAlertDialog(this, getMyText(R.string.chong_qi_she_bei).toString(),
                (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int j) {
                        restartDialog.dismiss();
                    }

                    @Override
                    public void positive(int j) {
                        restart();
                        restartDialog.dismiss();
                    }
                }, 0);

        reFactoryDialog = PopWindowInstance.getAlertDialog(this, getMyText(R.string.hui_fu_chu_chang).toString(),
                (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int j) {
                        reFactoryDialog.dismiss();
                    }

                    @Override
                    public void positive(int j) {
                        refactory();
                        reFactoryDialog.dismiss();
                    }
                }, 0);

        // Pull-to-refresh re-sends the status request. The spinner is stopped by mHandler after a
        // successful status reply, or directly on failure or a non-zero result code.
        mainView = (CircleRefreshLayout) findViewById(R.id.main_view);
        mainView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void refreshing() {
                getNetData();
            }

            @Override
            public void completeRefresh() {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume refreshes the icons after returning from the status, share
        // or programming screens.
        getNetData();
    }

    /**
     * Undoes the 0.7 dimming applied when the rename popup opens.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views are matched by identity against the stored fields, so each listened view needs
            // its own branch here.
            if (v == btnAlarmStatus) {
                if (status == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostSetting1189Activity.this, AlarmHostStatus1189Activity.class);
                intent.putExtra("status", status);
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnBack) {
                finish();
            } else if (v == ivSounds) {//声音
                if (status == null) {
                    return;
                }
                // This loading popup is closed by the typ 1 or typ 3 success branch, by a non-zero
                // result code, or by netFail.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Sends the opposite of the current local state. A non-zero alarmNoStatus such as
                // 1 sends 0, and 0 sends 1.
                if (status.getAlarmNoStatus() != 0) {
                    setSounds(0);
                } else {
                    setSounds(1);
                }

            } else if (v == ivLinkage) {//继电器
                if (status == null) {
                    return;
                }
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                if (status.getRelayStatus() != 0) {
                    setLink(0);
                } else {
                    setLink(1);
                }

            } else if (v == btnEdit) {
                // Prefills the current name, using an empty string when it is null or empty, and
                // puts the cursor at the end.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnShare) {
                Intent intent = new Intent(AlarmHostSetting1189Activity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnSureUpdateName) {
                // The popup closes before the request is sent. The text goes out as typed, even
                // when it is empty.
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnClearMemory) {
                deleteMemoryDialog.show();
            } else if (v == btnPowerReset) {
                // Users with shareRight "1" get a toast, and the confirmation dialog never opens.
                if (device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                powerResetDialog.show();
            } else if (v == btnSys) {
                Intent intent = new Intent(AlarmHostSetting1189Activity.this, Programming1189Activity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            } else if (v == btnReFactory) {
                if (device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                reFactoryDialog.show();
            } else if (v == btnRestart) {

                if (device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }

                restartDialog.show();
            }


        }
    };

    /**
     * Every message it receives only stops the refresh spinner. netSuccess posts one a second
     * after each status reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mainView.finishRefreshing();
        }
    };

    /**
     * Sends modifyDeviceName to the devices endpoint rather than a "1189G" command.
     */
    private void updateName(String name) {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("modifyDeviceName");
        DeviceName dev = new DeviceName();
        try {
            // The name is URL-encoded as UTF-8 before it goes into the JSON params, so a space
            // becomes "+". If anything in this block throws, the stack trace is printed and no
            // request is sent.
            name = URLEncoder.encode(name, "utf-8");
            // With a null device, the params carry an empty DeviceName.
            if (device != null) {
                dev.setDeviceId(device.getDeviceId());
                dev.setDeviceName(name);
            }
            nstr.setParams(dev);
            // Request number 2 pairs with the typ == 2 branch. That branch only toasts, so the
            // on-screen name and device's name are not changed here.
            getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 2, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getNetData() {
        // The superclass hook runs before the status request is built.
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        BaseDevice1189 dev = new BaseDevice1189();
        dev.setMsgType("workStatusRequest");
        dev.setDeviceId(device.getDeviceId());
        nstr.setParams(dev);
        // This request number, 0, pairs with the typ == 0 branch, which stores data and calls
        // setView.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0);
    }

    /**
     * @param status 0 关闭报警声音  1 开启报警声音
     */
    public void setSounds(int status) {

        // Request number 1 pairs with the typ == 1 branch. That branch flips alarmNoStatus and the
        // sound icon, then re-fetches.
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        Sounds1189 sounds1189 = new Sounds1189();
        sounds1189.setMsgType("alarmSoundControl");
        sounds1189.setDeviceId(device.getDeviceId());
        sounds1189.setStatus(status);
        nstr.setParams(sounds1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1, 0);
    }

    /**
     * @param status 0 关闭继电器  1 开启继电器
     */
    public void setLink(int status) {

        // Same shape as setSounds with a linkageControl msgType. Request number 3 pairs with the
        // branch that flips relayStatus and the relay icon.
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        Sounds1189 sounds1189 = new Sounds1189();
        sounds1189.setMsgType("linkageControl");
        sounds1189.setDeviceId(device.getDeviceId());
        sounds1189.setStatus(status);
        nstr.setParams(sounds1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 3, 0);
    }

    /**
     * Request numbers 4 through 8 cover reset, memory clear, power reset, reboot and factory
     * restore. All five share the same success handling, a toast followed by a status re-fetch.
     */
    public void reset() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        BaseDevice1189 baseDevice1189 = new BaseDevice1189();
        baseDevice1189.setMsgType("resetAlarmHost");
        baseDevice1189.setDeviceId(device.getDeviceId());
        nstr.setParams(baseDevice1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 4, 0);
    }

    /**
     *  删除报警记录
     */
    public void deleteAlarmMemory() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        BaseDevice1189 baseDevice1189 = new BaseDevice1189();
        // The msgType string is sent exactly as written, so editing its spelling changes the
        // command the server receives.
        baseDevice1189.setMsgType("claerAlarmMomory");
        baseDevice1189.setDeviceId(device.getDeviceId());
        nstr.setParams(baseDevice1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 5, 0);
    }
    public void powerReset() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        BaseDevice1189 baseDevice1189 = new BaseDevice1189();
        baseDevice1189.setMsgType("resetAssistSource");
        baseDevice1189.setDeviceId(device.getDeviceId());
        nstr.setParams(baseDevice1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 6, 0);
    }
    public void restart() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        BaseDevice1189 baseDevice1189 = new BaseDevice1189();
        baseDevice1189.setMsgType("reboot");
        baseDevice1189.setDeviceId(device.getDeviceId());
        nstr.setParams(baseDevice1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 7, 0);
    }
    public void refactory() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        BaseDevice1189 baseDevice1189 = new BaseDevice1189();
        baseDevice1189.setMsgType("restoreFactorySettings");
        baseDevice1189.setDeviceId(device.getDeviceId());
        nstr.setParams(baseDevice1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 8, 0);
    }

    public void setView() {

        // The CSQ value is shown as received, prefixed with "CSQ:".
        tvCSQ.setText("CSQ:" + data.getCSQ());
        int sysStatus = data.getSysStatus();

        // Bit 0x20 drives the sound icon and bit 0x40 the relay icon. Each masked value is either
        // 0 or the bit itself, never 1.
        int sound = sysStatus & 0x20;
        int link = sysStatus & 0X40;

        // A new AlarmStatus1189 replaces the previous one on each reply, which discards any local
        // flips made by the toggle branches.
        status = new AlarmStatus1189(sysStatus);

        // alarm is 1 when any bit from 0x01 through 0x40 is set. For example, sysStatus 0x21 gives
        // 1, while 0x80 gives 0 because bit 0x80 is not tested.
        int alarm = (sysStatus&0x01) == 0 && (sysStatus&0x02) == 0 && (sysStatus&0x04) == 0 &&(sysStatus&0x08) == 0 &&(sysStatus&0x10) == 0&& sound == 0&& link == 0 ? 0 : 1 ;
        if (alarm == 1) {
            ivStatus.setImageResource(R.drawable.i_alarm_2);
        } else {
            ivStatus.setImageResource(R.drawable.i_alarm_n_2);
        }
        if (sound == 0) {
            ivSounds.setImageResource(R.drawable.setting_status_off);
        } else {
            ivSounds.setImageResource(R.drawable.setting_status_on);
        }
        if (link == 0) {
            ivLinkage.setImageResource(R.drawable.setting_status_off);
        } else {
            ivLinkage.setImageResource(R.drawable.setting_status_on);
        }


    }

    /**
     * Closes both the loading popup and the refresh spinner, whichever request failed.
     */
    @Override
    public void netFail(String errStr, int typ) {

        super.netFail(errStr, typ);
        loadPop.dismiss();
        mainView.finishRefreshing();
    }

    @Override
    public void netSuccess(String data, int typ) {
        super.netSuccess(data, typ);
        // The reply is read as an object whose "result" member holds a Result. Its code chooses
        // both the toast text and the branch.
        JSONObject json = JSON.parseObject(data);
        Result result = JSON.parseObject(json.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Only code 0 counts as success. Integer.valueOf needs a numeric code string, or it throws
        // NumberFormatException.
        if (Integer.valueOf(result.getCode()) == 0) {
            if (typ == 0) {
                // The icons update at once, while the spinner stops one second later through
                // mHandler.
                mHandler.sendEmptyMessageDelayed(0, 1000);
                this.data = JSON.parseObject(result.getData(), AlarmDeviceStatus1189.class);
                setView();
            } else if (typ == 1) {
                Toast(toastStr);
                // This repeats the click handler's test on the same local state, so the icon ends
                // up matching the value that was just sent.
                if (status.getAlarmNoStatus() != 0) {
                    status.setAlarmNoStatus(0);
                    ivSounds.setImageResource(R.drawable.setting_status_off);
                } else {
                    status.setAlarmNoStatus(1);
                    ivSounds.setImageResource(R.drawable.setting_status_on);
                }
                // This closes the loading popup that the click handler opened before sending. On a
                // non-zero code the else branch below closes it instead.
                loadPop.dismiss();
                getNetData();
            } else if (typ == 2) {
                Toast(toastStr);
            } else if (typ == 3) {
                Toast(toastStr);
                // The relay branch mirrors the sound branch, using relayStatus and the linkage
                // icon.
                if (status.getRelayStatus() != 0) {
                    status.setRelayStatus(0);
                    ivLinkage.setImageResource(R.drawable.setting_status_off);
                } else {
                    status.setRelayStatus(1);
                    ivLinkage.setImageResource(R.drawable.setting_status_on);
                }
                loadPop.dismiss();
                getNetData();
            } else if (typ == 4) {
                // Typ values 4 to 8 all toast and re-fetch. The loading popup is not opened for
                // these requests, so none is dismissed here.
                Toast(toastStr);
                getNetData();
            }else if (typ == 5) {
                Toast(toastStr);
                getNetData();
            }else if (typ == 6) {
                Toast(toastStr);
                getNetData();
            }else if (typ == 7) {
                Toast(toastStr);
                getNetData();
            }else if (typ == 8) {
                Toast(toastStr);
                getNetData();
            }
        } else {
            // Any non-zero code shows its mapped message and tears down both loading indicators,
            // whatever the request was.
            Toast(toastStr);
            loadPop.dismiss();
            mainView.finishRefreshing();
        }

    }
}
