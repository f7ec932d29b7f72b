/*
 * Shows a device's settings menu and runs its firmware update flow. Each menu entry only
 * broadcasts a replace-request action, while update work goes through P2PHandler calls whose
 * results come back as broadcasts to the receiver. onCreateView inflates the layout and registers
 * that receiver, and iniTitle wires the buttons and the reusable loading popup. onResume reloads
 * the device and asks for an update check, and onDestroy unregisters. The receiver writes to
 * tvUpdate, ivRemind, tvPopLoading and popLoading, so it depends on iniTitle having assigned them.
 */
package com.telromex.unialarm.fragment.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView;
import com.p2p.core.P2PHandler;

public class MainControlFrag extends BaseFragment {

    private View btnTime;
    private View btnVideo;
    private View btnSecurity;
    private View btnNet;
    private View btnAlarm;
    private View btnRecord;
    private View btnDefenceArea;
    private View btnDeviceInfo;
    private View btnUpdate;
    /**
     * Cancel button inside the loading popup's content view, not the fragment layout; it shares
     * onClickListener with the menu entries.
     */
    private View btnCannecl;
    /**
     * Built only when a check reports a newer version, and set back to null when an update run
     * ends, so tapping btnUpdate does nothing while it is null.
     */
    private AlertDialog mDialog;


    /**
     * Taken from DeviceSettingActivity's static field in onCreateView; every menu broadcast is
     * sent through it.
     */
    private Context mContext;

    @Override
    public void iniTitle() {
        super.iniTitle();
        // rootView is the layout onCreateView inflated, so these lookups need that view to exist.
        btnTime = rootView.findViewById(R.id.time_control);
        btnTime.setOnClickListener(onClickListener);

        btnVideo = rootView.findViewById(R.id.video_control);
        btnVideo.setOnClickListener(onClickListener);

        btnSecurity = rootView.findViewById(R.id.security_control);
        btnSecurity.setOnClickListener(onClickListener);
        btnNet = rootView.findViewById(R.id.net_control);
        btnNet.setOnClickListener(onClickListener);
        btnAlarm = rootView.findViewById(R.id.alarm_control);
        btnAlarm.setOnClickListener(onClickListener);
        btnRecord = rootView.findViewById(R.id.record_control);
        btnRecord.setOnClickListener(onClickListener);
        btnDefenceArea = rootView.findViewById(R.id.defenceArea_control);
        btnDefenceArea.setOnClickListener(onClickListener);
        btnDeviceInfo = rootView.findViewById(R.id.btn_deivce_info);
        btnDeviceInfo.setOnClickListener(onClickListener);
        btnUpdate = rootView.findViewById(R.id.check_device_update);
        btnUpdate.setOnClickListener(onClickListener);
        // The update entry starts hidden, and nothing in this class makes it visible again.
        btnUpdate.setVisibility(View.GONE);
        tvUpdate = (TextView) rootView.findViewById(R.id.tv_update);
        ivRemind = (ImageView) rootView.findViewById(R.id.iv);

        // The loading popup is created once here and reused for every update run; its cancel
        // button and percent text are taken from its content view.
        popLoading = PopWindowInstance.createUpdateLoadingWindow(baseActivity);
        popView = popLoading.getContentView();
        btnCannecl = popView.findViewById(R.id.btn_cannel);
        btnCannecl.setOnClickListener(onClickListener);
        tvPopLoading = (TextView) popView.findViewById(R.id.tv_progress);
        // Restores full background alpha however the popup closes, undoing the 0.7 dimming applied
        // when an update starts.
        popLoading.setOnDismissListener(onDissListener);
    }

    private ImageView ivRemind;
    private PopupWindow popLoading;
    private View popView;
    private TextView tvPopLoading;
    private PopupWindow.OnDismissListener onDissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        //冗余一次初始化
        data = ((DeviceSettingActivity) baseActivity).getDevice();
        // Every P2P call in this class passes the stored password through EntryPassword first; the
        // check result comes back as the vRetCheckDeviceUpdate broadcast.
        String srcPwd = P2PHandler.getInstance().EntryPassword(data.getPassword());
        P2PHandler.getInstance().checkDeviceUpdate(data.getDeviceNo(), srcPwd, 0);
    }

    /**
     * Single listener for all buttons; it picks the branch by comparing the clicked view's
     * reference with each field.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnTime) {
                // Each menu entry sends only an action plus isEnforce set to true; the fragment
                // takes no further part in that navigation.
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_SETTING_TIME");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);
            } else if (v == btnVideo) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_VIDEO_CONTROL");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);
            } else if (v == btnSecurity) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_SECURITY_CONTROL");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);

            } else if (v == btnNet) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_NET_CONTROL");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);
            } else if (v == btnAlarm) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_ALARM_CONTROL");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);
            } else if (v == btnRecord) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_RECORD_CONTROL");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);
            } else if (v == btnDefenceArea) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_DEFENCE_AREA_CONTROL");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);
            } else if (v == btnDeviceInfo) {
                Intent intent = new Intent();
                intent.setAction("com.telromex.unialarmREPLACE_DEVICE_INFO_CONTROL");
                intent.putExtra("isEnforce", true);
                mContext.sendBroadcast(intent);
            } else if (v == btnUpdate) {
                // mDialog is null until a check has reported a newer version.
                if (mDialog != null) {
                    mDialog.show();
                }
            } else if (v == btnCannecl) {
                // Asks the device to stop updating and closes the popup at once; the later
                // vRetCancelDeviceUpdate broadcast only resets the percent text.
                String srcPwd = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().cancelDeviceUpdate(data.getDeviceNo(), srcPwd, 0);
                popLoading.dismiss();
            }
        }
    };

    /**
     * Assigned in onResume and read by the cancel button and the receiver; CHANGE_PASS_WORD can
     * replace its password.
     */
    private DeviceBean data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = DeviceSettingActivity.mContext;
        rootView = inflater.inflate(R.layout.activity_detail_setting, container, false);
        // Registering here pairs with the unregisterReceiver call in onDestroy.
        regist();
        return rootView;
    }

    private TextView tvUpdate;

    private void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetCheckDeviceUpdate");
        filter.addAction("com.telromex.unialarm.vRetCancelDeviceUpdate");
        filter.addAction("com.telromex.unialarm.vRetDoDeviceUpdate");
        filter.addAction("com.telromex.unialarm.CHANGE_PASS_WORD");

        filter.addAction("com.telromex.unialarm.ack");
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            baseActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            baseActivity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Set in onDestroy; while true the wrong-password toast is suppressed.
     */
    private boolean isClose = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.telromex.unialarm.vRetCheckDeviceUpdate")) {
                String curVersion = intent.getStringExtra("cur_version");
                String upgVersion = intent.getStringExtra("upg_version");
                if (upgVersion.equals("0.0.0.0")) {
                    tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                    ivRemind.setVisibility(View.GONE);
                } else {
                    tvUpdate.setText(getMyText(R.string.fa_xian_xin_ban_ben));
                    ivRemind.setVisibility(View.VISIBLE);
                    // The dialog is only built here and is shown when the user taps btnUpdate. Its
                    // message joins both versions, e.g. current 1.2 and upgrade 1.3 gives the
                    // gu_jian_ban_ben text followed by "1.2," then the ke_geng_xin_zhi text
                    // followed by "1.3".
                    mDialog = PopWindowInstance.getAlertDialog(baseActivity, getMyText(R.string.gu_jian_ban_ben).toString() + curVersion + "," + getMyText(R.string.ke_geng_xin_zhi) + upgVersion,
                            getMyText(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
                                @Override
                                public void negative(int id) {
                                    mDialog.dismiss();
                                }

                                @Override
                                public void positive(int id) {
                                    // Confirming shows the centred loading popup, dims the
                                    // background to 0.7 and starts the update; progress then
                                    // arrives as vRetDoDeviceUpdate.
                                    mDialog.dismiss();
                                    popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                    backgroundAlpha(0.7f);
                                    String srcPwd = P2PHandler.getInstance().EntryPassword(data.getPassword());
                                    P2PHandler.getInstance().doDeviceUpdate(data.getDeviceNo(), srcPwd, 0);
                                }
                            }, 0);
                }

            } else if (action.equals("com.telromex.unialarm.vRetDoDeviceUpdate")) {
                int result = intent.getIntExtra("result", 0);
                // A result of 1 is a progress report, so a value of 45 shows "45%".
                if (result == 1) {
                    int value = intent.getIntExtra("value", 0);
                    tvPopLoading.setText(value + "%");
                } else {
                    // Any other result ends the run: it re-checks for updates, closes the popup,
                    // shows the up-to-date label and clears mDialog so btnUpdate stays inert until
                    // a new check builds it again.
                    String srcPwd = P2PHandler.getInstance().EntryPassword(data.getPassword());
                    P2PHandler.getInstance().checkDeviceUpdate(data.getDeviceNo(), srcPwd, 0);
                    popLoading.dismiss();
                    tvUpdate.setText(getMyText(R.string.dang_qian_yi_shi_zui_xin_ban));
                    ivRemind.setVisibility(View.GONE);
                    mDialog = null;
                }
            } else if (action.equals("com.telromex.unialarm.vRetCancelDeviceUpdate")) {
                tvPopLoading.setText("0%");
            } else if (action.equals("com.telromex.unialarm.CHANGE_PASS_WORD")) {
                String password = intent.getStringExtra("pw");
                String number = intent.getStringExtra("no");
                // Only a password change for this device number updates data; changes for other
                // devices are ignored.
                if (data.getDeviceNo().equals(number)) {
                    data.setPassword(password);

                }
            }
            // The ack check is a separate if rather than part of the chain above, but only the ack
            // action can match it.
            if (action.equals("com.telromex.unialarm.ack")) {
                int result = intent.getIntExtra("result", 0);
                // 9998 marks the empty view with a network error if one exists; 9999 toasts a
                // wrong-password message unless the fragment is already destroyed.
                if (result == 9998) {
                    if (mEmptyView != null) {
                        mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
                    }
                } else if (result == 9999) {
                    if (!isClose) {
                        SystemLog.out("-----------------mainControl");
                        Toast(getMyText(R.string.mi_ma_cuo_wu).toString());
                    }


                }
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreateView, so the receiver stops
        // receiving after destruction.
        baseActivity.unregisterReceiver(receiver);
        isClose = true;
    }
}
