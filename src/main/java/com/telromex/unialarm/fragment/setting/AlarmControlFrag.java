/*
 * Shows and edits one device's alarm settings. It sends requests through P2PHandler (bound alarm
 * IDs, motion detection and its sensitivity, buzzer, infrared switch, alarm email) and through
 * AV29ControlProtocol (alarm output time, transmit mode, app-ID push list), which getNetData calls
 * only when the device model is "3". Requests return nothing directly: each result comes back as a
 * broadcast to the single receiver registered in onCreateView and unregistered in onDestroy. That
 * receiver updates the views and the shared fields ids, appIdList, intentData and the isOpen
 * flags, and usually answers a set result by fetching again. onAttach must run first, because
 * every request reads the device held in data.
 */
package com.telromex.unialarm.fragment.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.AV29protocol.property.AppParam;
import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;
import com.telromex.unialarm.AV29protocol.property.DeviceSingleParam;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.activity.device.SetAlarmMailActivity;
import com.telromex.unialarm.adapter.AlarmIdAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.Utils;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields below are shared state between the click handlers and the broadcast receiver; most are
 * only trustworthy after the matching device result has arrived.
 */
public class AlarmControlFrag extends BaseFragment {
    /**
     * Mirrors the last buzzer state reported by the device; a click on btnBuzzer sends the
     * opposite state rather than flipping this flag locally.
     */
    private boolean isOpenBuzzer = false;
    /**
     * True when the logged-in user's ID is in the device's bound or pushed ID list; setReviceAlarm
     * uses it to choose between removing and adding that ID.
     */
    private boolean isOpenReviceAlarm = false;
    /**
     * Set only from the motion get result; setMotion sends the opposite value and waits for the
     * refetch to update it.
     */
    private boolean isOpenMotion = false;
    /**
     * Set only from the infrared get result; setBody sends the opposite value.
     */
    private boolean isOpenBodySwitch = false;
    private ImageView btnReviceAlarm;
    private ImageView btnMotion;
    private ImageView btnBuzzer;
    private ImageView btnBody;
    private View btnAlarmSendAccount;
    private View btnCanneclBind;
    /**
     * Its progress runs 0..6 and is the inverse of the device's sensitivity (progress = 6 -
     * sensitivity).
     */
    private SeekBar sb;  // 音量
    private View moSeekView;
    private View motionView;
    /**
     * Last buzzer level reported by the device (0 off, 1 to 3 on at that level);
     * onCheckedChangeListener compares against it to avoid resending the same level.
     */
    private int value;

    private View infrareView;

    private TextView tvBuzzer;
    private RadioGroup rg;
    private RadioButton radioOne, radioTwo, radioThree;
    private TextView tvEmail;
    private String emailStr;
    private SeekBar alarmSeek;
    private TextView tvAlarmMin;
    /**
     * Minutes last chosen on alarmSeek; sent to the device only when btnAlarmTimeSetting is
     * clicked.
     */
    private int progress;
    private AlarmIdAdapter mAdapter;
    private ListView lv;  //发送id
    private TextView btnAlarmTimeSetting;
    private View view29;
    private AlertDialog mDialog;

    private View liveView;
    private View transmitView; // 切换模式
    private TextView tvtranMotion;
    private View btnEmail; //邮箱
    /**
     * Current bound or pushed alarm IDs shown in lv; null until the first list result, and
     * setReviceAlarm does nothing while it is null.
     */
    private String[] ids;
    /**
     * For model "3" it is the five-slot buffer filled by get29Id. Otherwise, delete stores the
     * list minus the removed ID here so it can be forwarded after the P2P update completes.
     */
    private String[] appIdList;
    /**
     * ID chosen for removal in delete, kept so the dialog callbacks can read it.
     */
    private String curIndexId;
    private View btnSingle, btnDouble; //2个按钮
    private ImageView ivSingle, ivDouble;
    private PopupWindow popTran;
    private DeviceBean data;
    private DeviceSettingActivity deviceSettingActivity;
    /**
     * Last app-ID-list broadcast from the device; setReviceAlarm rebuilds the push list from its
     * parameters.
     */
    private Intent intentData;

    private final String SW_ON = "switchOn";
    private final String SW_OFF = "switchOff";
    private final String TAG = AlarmControlFrag.class.getSimpleName();
    /**
     * Set when a receive-alarm toggle starts; it is only printed in the log.
     */
    private boolean isStartBind = false;
    /**
     * Set after a non-model-"3" deletion so the next bound-ID result also sends appIdList through
     * AV29ControlProtocol.
     */
    private boolean isDelete = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DeviceSettingActivity, otherwise this cast throws ClassCastException;
        // the device is read from it once and reused for every request.
        deviceSettingActivity = (DeviceSettingActivity) activity;
        data = deviceSettingActivity.getDevice();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // P2P calls take the password after EntryPassword, while the AV29ControlProtocol calls
        // below take the raw password.
        String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
        // Its result triggers the bound-ID branch of receiver, which for model "3" goes on to
        // request the AV29 app-ID list instead.
        P2PHandler.getInstance().getBindAlarmId(data.getDeviceNo(), password, 0);
        //移动报警
        P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
        //获取邮箱
        P2PHandler.getInstance().getAlarmEmail(data.getDeviceNo(), password, 0);

        // Only model "3" devices are asked for alarm output time and transmit mode; each request
        // names the broadcast action its result will arrive on.
        if (data.getDeviceModel().equals("3")) {
            String pwd = data.getPassword();
            AV29ControlProtocol.getInstance().getAlarmOutputMinute(data.getDeviceNo(), pwd, "com.telromex.unialarmRET_GET_ALARM_OUTPUT_TIME");
            AV29ControlProtocol.getInstance().getTransmitMode(data.getDeviceNo(), pwd, "com.telromex.unialarmRET_GET_TRANSMIT_MODE");
        }
    }

    @Override
    public void onResume() {
        // Refreshing on every resume picks up changes made elsewhere, such as an email set in
        // SetAlarmMailActivity.
        super.onResume();
        getNetData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_alarm_control, container, false);
        tvBuzzer = (TextView) rootView.findViewById(R.id.buzzer_text);
        transmitView = rootView.findViewById(R.id.transmit_mode_layout);
        tvtranMotion = (TextView) rootView.findViewById(R.id.transmit_mode_val_text);
        //移动报警的音量seekbar
        moSeekView = rootView.findViewById(R.id.video_voleme_seek);
        //移动的按钮view
        motionView = rootView.findViewById(R.id.view_motion);
        //人体的按钮view
        infrareView = rootView.findViewById(R.id.view_infrare);
        //直播音量
        liveView = rootView.findViewById(R.id.change_buzzer);
        sb = (SeekBar) rootView.findViewById(R.id.seek_volume);
        sb.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // With a maximum of 6, progress 0..6 maps to sensitivity 6..0 in onSeekBarChangeListener
        // and back in the sensitivity result branch.
        sb.setMax(6);
        //接收alarm
        btnReviceAlarm = (ImageView) rootView.findViewById(R.id.img_receive_alarm);
        //移动报警的按钮
        btnMotion = (ImageView) rootView.findViewById(R.id.motion_img);
        rg = (RadioGroup) rootView.findViewById(R.id.radio_group);
        radioOne = (RadioButton) rootView.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
        radioThree = (RadioButton) rootView.findViewById(R.id.radio_three);
        btnBuzzer = (ImageView) rootView.findViewById(R.id.buzzer_img);
        tvEmail = (TextView) rootView.findViewById(R.id.email_text);
        btnBody = (ImageView) rootView.findViewById(R.id.btn_body_switch);

        btnAlarmSendAccount = rootView.findViewById(R.id.btn_alarm_account);
        btnCanneclBind = rootView.findViewById(R.id.btn_canecl_bind);
        btnCanneclBind.setOnClickListener(onClickListener);
        btnAlarmSendAccount.setOnClickListener(onClickListener);
        btnBody.setOnClickListener(onClickListener);

        btnReviceAlarm.setOnClickListener(onClickListener);
        btnMotion.setOnClickListener(onClickListener);
        btnBuzzer.setOnClickListener(onClickListener);
        radioOne.setOnClickListener(onClickListener);
        radioTwo.setOnClickListener(onClickListener);
        radioThree.setOnClickListener(onClickListener);
        btnEmail = rootView.findViewById(R.id.btn_email);
        btnEmail.setOnClickListener(onClickListener);
        lv = (ListView) rootView.findViewById(R.id.lv);

        btnAlarmTimeSetting = (TextView) rootView.findViewById(R.id.btn_setting_alarm_time);
        tvAlarmMin = (TextView) rootView.findViewById(R.id.tv_alarm_time);
        alarmSeek = (SeekBar) rootView.findViewById(R.id.seek_alarmtime);
        // This listener only updates the label and progress; no request is sent while dragging.
        alarmSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: dragging to 5 shows "5 min" and stores 5 for the next
                // btnAlarmTimeSetting click.
                tvAlarmMin.setText(i + " min");
                progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view29 = rootView.findViewById(R.id.alarm_time_29);

        // For model "3" the alarm time block appears and the buzzer level radios, email, infrared
        // and live volume rows are hidden; the buzzer label is reused for alarm output time.
        if (data.getDeviceModel().equals("3")) {
            view29.setVisibility(View.VISIBLE);
            btnAlarmTimeSetting.setVisibility(View.VISIBLE);
            rg.setVisibility(View.GONE);
            btnEmail.setVisibility(View.GONE);
            infrareView.setVisibility(View.GONE);
            liveView.setVisibility(View.GONE);
            tvBuzzer.setText(getMyText(R.string.alarm_output_time));
        }

        btnAlarmTimeSetting.setOnClickListener(onClickListener);

        // The transmit-mode popup is built once per view; its two buttons share onClickListener
        // and their icons are updated by the transmit-mode result.
        popTran = PopWindowInstance.createTransmit(deviceSettingActivity);
        ivSingle = (ImageView) popTran.getContentView().findViewById(R.id.iv_un_en);
        ivDouble = (ImageView) popTran.getContentView().findViewById(R.id.iv_ssl);
        btnSingle = popTran.getContentView().findViewById(R.id.btn_unen);
        btnDouble = popTran.getContentView().findViewById(R.id.btn_sslen);
        btnSingle.setOnClickListener(onClickListener);
        btnDouble.setOnClickListener(onClickListener);
        transmitView.setOnClickListener(onClickListener);

        // Dismissing restores the alpha that the transmitView click lowers to 0.7f.
        popTran.setOnDismissListener(onDissmissListener);

        // Registration happens here, after all views exist, because every branch of receiver
        // writes to these views; onDestroy unregisters it.
        regFilter();
        return rootView;
    }

    private PopupWindow.OnDismissListener onDissmissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    /**
     * Sends a sensitivity only when the drag ends, so one drag produces one request. Example:
     * stopping at progress 2 sends sensitivity 4.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // Inverts the bar value; the sensitivity result branch applies the same 6 - x, so a
            // value read back lands on the same position.
            sensitivity(6 - progress);
        }

    };

    /**
     * Maps the checked radio to buzzer level 1, 2 or 3 and sends it only when it differs from
     * value, the level last reported by the device.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radio_one) {
                if (value == 1) {
                    return;
                }
                value = 1;
            } else if (checkedId == R.id.radio_three) {
                if (value == 3) {
                    return;
                }
                value = 3;
            } else if (checkedId == R.id.radio_two) {
                if (value == 2) {
                    return;
                }
                value = 2;
            }
            String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
            P2PHandler.getInstance().setBuzzer(data.getDeviceNo(), password, value, 0);
        }
    };

    /**
     * Sends a motion sensitivity in 0..6 as produced by onSeekBarChangeListener.
     */
    private void sensitivity(int sen) {
        String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
        P2PHandler.getInstance().setMotionSens(data.getDeviceNo(), password, sen, 0);
    }

    //打开人体感应
    private void setBody() {
        String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
        if (isOpenBodySwitch) {
            P2PHandler.getInstance().setInfraredSwitch(data.getDeviceNo(), password, 0, 0);
        } else {
            P2PHandler.getInstance().setInfraredSwitch(data.getDeviceNo(), password, 1, 0);
        }
    }

    //打开移动侦测
    private void setMotion() {
        String password = P2PHandler.getInstance().EntryPassword(data.getPassword());

        if (isOpenMotion) {
            P2PHandler.getInstance().setMotion(data.getDeviceNo(), password, 0, 0);
        } else {
            P2PHandler.getInstance().setMotion(data.getDeviceNo(), password, 1, 0);
        }
    }

    //用于适配器
    public void delete(final String curIndexId) {
        this.curIndexId = curIndexId;
        // Model "3" sends the reduced list straight to the device through sendAppIdListToDevice.
        if (data.getDeviceModel().equals("3")) {
            mDialog = PopWindowInstance.getAlertDialog(deviceSettingActivity,
                    getMyText(R.string.shi_fou_shan_chu_gai_jie_jing_id).toString(),
                    getMyText(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void negative(int n) {
                            mDialog.dismiss();
                        }

                        @Override
                        public void positive(int n) {
                            mDialog.dismiss();
                            int j = 0;
                            // remaining is sized from appIdList, not from ids, and is filled with every
                            // entry of ids except curIndexId.
                            String[] remaining = new String[appIdList.length - 1];
                            SystemLog.out("-------------------curIndexId=" + curIndexId);
                            for (int i = 0; i < ids.length; i++) {
                                if (!(ids[i].equals(curIndexId))) {
                                    remaining[j] = ids[i];
                                    SystemLog.out("----------------ms=" + remaining[j]);
                                    j++;
                                }
                            }
                            SystemLog.out("-------------------ms.length=" + remaining.length);
                            // sendAppIdListToDevice packs the list into four slots, so entries
                            // beyond the fourth are dropped and missing ones become 0.
                            sendAppIdListToDevice(remaining);
                        }
                    }, 0);

        } else {
            // Other models update the P2P bound list first; isDelete then forwards the same list
            // through AV29ControlProtocol once the refetched bound list arrives.
            mDialog = PopWindowInstance.getAlertDialog(deviceSettingActivity,
                    getMyText(R.string.shi_fou_shan_chu_gai_jie_jing_id).toString(),
                    getMyText(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
                        @Override
                        public void negative(int n) {
                            mDialog.dismiss();
                        }

                        @Override
                        public void positive(int n) {
                            String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                            int j = 0;
                            // Sized one less than ids, so curIndexId must occur exactly once in
                            // ids. Example: ids {"1001","1002"}, deleting "1002", gives appIdList
                            // {"1001"}.
                            appIdList = new String[ids.length - 1];

                            for (int i = 0; i < ids.length; i++) {
                                if (!(ids[i].equals(curIndexId))) {
                                    appIdList[j] = ids[i];
                                    j++;
                                }
                            }
                            // Removing the last ID sends count 0 with a single empty string; this
                            // returns before isDelete is set, so no AV29 list follows.
                            if (appIdList.length == 0) {
                                P2PHandler.getInstance().setBindAlarmId(data.getDeviceNo(), password, 0, new String[]{""}, 0);
                                return;
                            }
                            P2PHandler.getInstance().setBindAlarmId(data.getDeviceNo(), password, appIdList.length, appIdList, 0);
                            // Read by the bound-ID result branch after vRetBindSetAlarmIdResult
                            // triggers a refetch.
                            isDelete = true;
                            mDialog.dismiss();
                        }
                    }, 0);
        }

        mDialog.show();
    }

    // Toggles whether the logged-in user receives alarms from the device
    private void setReviceAlarm() {
        // ids stays null until a list result arrives, so toggling before then is ignored.
        if (ids == null) {
            return;
        }

        // Non-model-"3" devices keep the list through P2PHandler's bound alarm IDs; model "3" uses
        // the AV29 push-switch list.
        isStartBind = true;
        if (!data.getDeviceModel().equals("3")) {
            // Removal builds ids without the user's ID; the array is one shorter, which relies on
            // the ID being present exactly once, as isOpenReviceAlarm indicates.
            if (isOpenReviceAlarm) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                int j = 0;
                String[] remaining = new String[ids.length - 1];
                for (int i = 0; i < ids.length; i++) {
                    if (!(ids[i].equals(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()))) {
                        remaining[j] = ids[i];
                        j++;
                    }

                }
                // An empty list is sent as count 0 with one empty string.
                if (remaining.length == 0) {
                    P2PHandler.getInstance().setBindAlarmId(data.getDeviceNo(), password, 0, new String[]{""}, 0);
                    SystemLog.out("---------------关闭报警");
                    return;
                }
                P2PHandler.getInstance().setBindAlarmId(data.getDeviceNo(), password, remaining.length, remaining, 0);
            } else {
                // Adding appends the user's ID to a copy one longer than ids.
                String[] extended = new String[ids.length + 1];
                // extended already includes the new ID, so this caps the bound list at 5 entries.
                if (extended.length > 5) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                if (data.getDeviceModel().equals("3")) {
                    if (extended.length > 4) {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        return;
                    }
                }

                for (int i = 0; i < ids.length; i++) {
                    extended[i] = ids[i];
                }
                // Example: ids {"1001","1002"} becomes {"1001","1002",userId}, sent with count 3.
                extended[ids.length] = SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID();
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().setBindAlarmId(data.getDeviceNo(), password, extended.length, extended, 0);
                SystemLog.out("---------------打开报警");
            }

        } else {
            // Model "3" rewrites the pushed-ID parameters kept in intentData; open is the negated
            // flag, so an open state requests removal and a closed one requests addition.
            SystemLog.out("--------------isOpen=" + isOpenReviceAlarm);
            if (isOpenReviceAlarm) {
                dealGetAppIdIsAlarmCenterPushSwitchListResult(!isOpenReviceAlarm, intentData);
            } else {
                // Adding is refused once four IDs are already present.
                if (ids.length >= 4) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                dealGetAppIdIsAlarmCenterPushSwitchListResult(!isOpenReviceAlarm, intentData);
            }

        }
    }

    /**
     * Each action added here matches one branch in receiver; results for requests sent with other
     * action names are not delivered to this fragment.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetBindGetAlarmIdResult");
        filter.addAction("com.telromex.unialarm.vRetBindSetAlarmIdResult");
        filter.addAction("com.telromex.unialarm.vRetGetMotionResult");
        filter.addAction("com.telromex.unialarm.vRetSetMotionResult");

        filter.addAction("com.telromex.unialarm.vretgetbuzzerresult");
        filter.addAction("com.telromex.unialarm.vRetGetInfraredSwitch");
        filter.addAction("com.telromex.unialarm.vRetSetInfraredSwitch");
        filter.addAction("com.telromex.unialarm.vRetSetBuzzerResult");

        filter.addAction("com.telromex.unialarm.vRetGETAlarmEmailResult2");
        filter.addAction("com.telromex.unialarm.vRetGetMotionSensResult");

        filter.addAction("com.telromex.unialarmRET_GET_DEVICE_SINGLE_PARAM");
        filter.addAction("com.telromex.unialarmRET_GET_ALARM_OUTPUT_TIME");
        filter.addAction("com.telromex.unialarmRET_GET_TRANSMIT_MODE");
        filter.addAction("com.telromex.unialarm.REFRESH_AV29");
        filter.addAction("com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICE");
        filter.addAction("com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICEAlarmControlFrag");
        filter.addAction("com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICE");
        filter.addAction("com.telromex.unialarm.ack");

        deviceSettingActivity.registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            // Result of getBindAlarmId, fetched in getNetData and again after every bound-ID set.
            if (action.equals("com.telromex.unialarm.vRetBindGetAlarmIdResult")) {
                // Model "3" ignores the P2P list and asks for the AV29 app-ID list, which arrives
                // on a separate action and fills ids in get29Id.
                if (data.getDeviceModel().equals("3")) {
                    get29Data();
                } else {
                    ids = intent.getStringArrayExtra("data");

                    // The switch is reset to off and turned on only if the user's ID is found, so
                    // a list without it shows off.
                    isOpenReviceAlarm = false;
                    btnReviceAlarm.setImageResource(R.drawable.setting_status_off);

                    for (int i = 0; i < ids.length; i++) {
                        if (SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID().equals(ids[i])) {
                            btnReviceAlarm.setImageResource(R.drawable.setting_status_on);
                            isOpenReviceAlarm = true;
                        }

                    }
                    SystemLog.out("----------receiveAlarmOrNot-ids=" + ids.length + isOpenReviceAlarm + "  " + isStartBind);

                    // A new adapter is built on every result and given this fragment so its rows
                    // can call delete.
                    mAdapter = new AlarmIdAdapter(deviceSettingActivity, ids);
                    mAdapter.setFrag(AlarmControlFrag.this);
                    lv.setAdapter(mAdapter);
                }

                // Completes a non-model-"3" deletion by forwarding the stored appIdList through
                // AV29ControlProtocol as well.
                if (isDelete) {
                    isDelete = false;
                    sendAppIdListToDevice(appIdList);
                }
            } else if (action.equals("com.telromex.unialarm.vRetBindSetAlarmIdResult")) {
                // Any bound-ID set result is reported as success and followed by a refetch, which
                // reaches the branch above.
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                P2PHandler.getInstance().getBindAlarmId(data.getDeviceNo(), password, 0);

            } else if (action.equals("com.telromex.unialarm.vRetGetInfraredSwitch")) {
                // State 1 shows the switch on, 0 off; any other value hides the infrared row.
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    infrareView.setVisibility(View.VISIBLE);
                    isOpenBodySwitch = true;
                    btnBody.setImageResource(R.drawable.setting_status_on);

                } else if (state == 0) {
                    infrareView.setVisibility(View.VISIBLE);
                    isOpenBodySwitch = false;
                    btnBody.setImageResource(R.drawable.setting_status_off);

                } else {
                    infrareView.setVisibility(View.GONE);
                }
            } else if (action.equals("com.telromex.unialarm.vRetGetMotionSensResult")) {
                moSeekView.setVisibility(View.VISIBLE);
                int sensValue = intent.getIntExtra("value", 0);
                // Example: device sensitivity 4 puts the bar at progress 2.
                sb.setProgress(6 - sensValue);

            } else if (action.equals("com.telromex.unialarm.vRetGetMotionResult")) {
                int state = intent.getIntExtra("state", 0);
                // For model "3" only state 255 has an effect (hiding the row); states 0 and 1
                // leave the view as it is.
                if ((state == 1) && (data.getDeviceModel().equals("3") == false)) {
                    isOpenMotion = true;
                    motionView.setVisibility(View.VISIBLE);
                    btnMotion.setImageResource(R.drawable.setting_status_on);

                } else if ((state == 0) && (data.getDeviceModel().equals("3") == false)) {
                    motionView.setVisibility(View.VISIBLE);
                    isOpenMotion = false;
                    btnMotion.setImageResource(R.drawable.setting_status_off);

                } else if (state == 255) {
                    motionView.setVisibility(View.GONE);

                }
            } else if (action.equals("com.telromex.unialarm.vRetSetMotionResult")) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                // Set results for motion, infrared and buzzer all refetch the full settings so the
                // flags and icons come from the device.
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
                Toast(getMyText(R.string.cao_zuo_cheng_gong));

            } else if (action.equals("com.telromex.unialarm.vRetSetInfraredSwitch")) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
                Toast(getMyText(R.string.cao_zuo_cheng_gong));

            } else if (action.equals("com.telromex.unialarm.vretgetbuzzerresult")) {
                int state = intent.getIntExtra("state", 0);
                // value is kept in step with the device so the radio listener can skip resending
                // the same level.
                value = state;
                // States outside 0..3 leave the buzzer views unchanged.
                switch (state) {
                    case 0:
                        isOpenBuzzer = false;
                        btnBuzzer.setImageResource(R.drawable.setting_status_off);
                        radioOne.setChecked(false);
                        radioTwo.setChecked(false);
                        radioThree.setChecked(false);
                        break;
                    case 1:
                        isOpenBuzzer = true;
                        radioOne.setChecked(true);
                        btnBuzzer.setImageResource(R.drawable.setting_status_on);
                        break;
                    case 2:
                        isOpenBuzzer = true;
                        radioTwo.setChecked(true);
                        btnBuzzer.setImageResource(R.drawable.setting_status_on);
                        break;
                    case 3:
                        isOpenBuzzer = true;
                        radioThree.setChecked(true);
                        btnBuzzer.setImageResource(R.drawable.setting_status_on);
                        break;
                }

            } else if (action.equals("com.telromex.unialarm.vRetSetBuzzerResult")) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
                Toast(getMyText(R.string.cao_zuo_cheng_gong));

            } else if (action.equals("com.telromex.unialarm.vRetGETAlarmEmailResult2")) {
                emailStr = intent.getStringExtra("email");
                // An empty address or this fixed placeholder string counts as no email and hides
                // the unbind button.
                if (TextUtils.isEmpty(emailStr) || emailStr.equals(" @qq.com")) {
                    btnCanneclBind.setVisibility(View.GONE);
                    tvEmail.setText(getMyText(R.string.unbound));
                } else {
                    btnCanneclBind.setVisibility(View.VISIBLE);
                    tvEmail.setText(emailStr);
                }
            } else if (action.equals("com.telromex.unialarmRET_GET_ALARM_OUTPUT_TIME")) {
                // The parameter list comes under a key different from the action; the first value
                // of each parameter is used, so with several entries the last one wins.
                ArrayList<DeviceSingleParam> params = intent.getParcelableArrayListExtra("com.telromex.unialarmRET_GET_DEVICE_SINGLE_PARAM");
                for (DeviceSingleParam deviceSingleParam : params) {

                    alarmSeek.setProgress(deviceSingleParam.getParamVal()[0]);
                    // Example: a first value of 5 sets the bar to 5 and shows "5 min".
                    tvAlarmMin.setText((int) deviceSingleParam.getParamVal()[0] + " min");
                }


            } else if (action.equals("com.telromex.unialarmRET_GET_TRANSMIT_MODE")) {
                ArrayList<DeviceSingleParam> params = intent.getParcelableArrayListExtra("com.telromex.unialarmRET_GET_DEVICE_SINGLE_PARAM");
                for (DeviceSingleParam deviceSingleParam : params) {
                    // A first value of 0 means single transmit mode; any other value is shown as
                    // double.
                    if (deviceSingleParam.getParamVal()[0] == 0) {
                        tvtranMotion.setText(getMyText(R.string.single_transmit_mode));
                        transmitView.setVisibility(View.VISIBLE);
                        ivSingle.setImageResource(R.drawable.icon_select);
                        ivDouble.setImageResource(R.drawable.icon_unselect);
                    } else {
                        tvtranMotion.setText(getMyText(R.string.double_transmit_mode));
                        transmitView.setVisibility(View.VISIBLE);

                        ivSingle.setImageResource(R.drawable.icon_unselect);
                        ivDouble.setImageResource(R.drawable.icon_select);
                    }
                }

            } else if (action.equals("com.telromex.unialarm.REFRESH_AV29")) {
                Toast(getText(R.string.cao_zuo_cheng_gong));
            } else if (intent.getAction().equals("com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICE")) {
                // Reset before parsing so the switch stays off unless get29Id finds the user's ID.
                isOpenReviceAlarm = false;
                btnReviceAlarm.setImageResource(R.drawable.setting_status_off);
                SystemLog.out("------------到解析数据");
                get29Id(intent);
            } else if ("com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICEAlarmControlFragswitchOn".equals(intent.getAction())
                    ||
                    "com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICEAlarmControlFragswitchOff".equals(intent.getAction())) {
                String action2 = intent.getAction().replace("com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICEAlarmControlFrag", "");
                // Passes true only for the switchOn action and rebuilds the push list from this
                // intent's parameters.
                dealGetAppIdIsAlarmCenterPushSwitchListResult("com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICEAlarmControlFragswitchOn".equals(intent.getAction()), intent);
            } else if (intent.getAction().equals("com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICEAlarmControlFrag")) {
                SystemLog.out("---------------刷新");
                get29Data();
            } else if (intent.getAction().equals("com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICE")) {
                get29Data();
                // A missing response code falls back to 0x01 and is reported as failure; only 0x00
                // counts as success.
                byte responseCode = intent.getByteExtra("com.telromex.unialarmRET_CURRENCY_RESPONSE", (byte) 0x01);
                SystemLog.out("------------receiveAlarmOrNot responseCode=" + responseCode);
                if (responseCode == 0x00) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }

            } else if (action.equals("com.telromex.unialarm.ack")) {
            }

        }

    };

    /**
     * 进来先获取
     */
    private void get29Data() {
        // Requests the AV29 app-ID list; its result arrives as RET_GET_APP_ID_LIST_FROM_DEVICE and
        // is parsed by get29Id.
        SystemLog.out("----------receiveAlarmOrNot-29设备还要给设备发送id");

        // AV29ControlProtocol takes the raw password, unlike the P2P calls.
        String password = data.getPassword();
        AV29ControlProtocol.getInstance().getAppIdIsAlarmCenterPushSwitchList(data.getDeviceNo(), password, "com.telromex.unialarmRET_GET_APP_ID_LIST_FROM_DEVICE");

    }


    /**
     * Parses the AV29 app-ID list into ids and the switch state and keeps the intent in intentData
     * for setReviceAlarm. Parameters come in triples, and only the first of each triple carries an
     * app ID. A triple whose members are not all DeviceMultipleParam is skipped.
     */
    private void get29Id(Intent intent) {
        if (intent == null) {
            return;
        }
        // Stored before parsing so a later toggle rebuilds the list from this same result.
        intentData = intent;

        Parcelable[] params = intent.getParcelableArrayExtra("com.telromex.unialarmRET_GET_DEVICE_MULTIPLE_PARAM2");
        SystemLog.out("--------------------receiveAlarmOrNot=" + params.length);
        List<DeviceMultipleParam> deviceMultipleParams = new ArrayList<>();
        int count = 0;
        // Collects at most five IDs before they are copied into the exact-size ids array.
        appIdList = new String[5];
        // Each app entry occupies three consecutive params
        for (int i = 0; i < params.length; i += 3) {
            if ((params[i] instanceof DeviceMultipleParam) &&
                    (params[i + 1] instanceof DeviceMultipleParam) &&
                    (params[i + 2] instanceof DeviceMultipleParam)) {

                DeviceMultipleParam multipleParam = (DeviceMultipleParam) params[i];
                AppParam param = new AppParam();
                param.setAppId(multipleParam.getParamVal());
                int appId = param.getAppIdInInt();
                // IDs 0 and 12 are not listed; 0 is also treated as an empty slot in
                // dealGetAppIdIsAlarmCenterPushSwitchListResult.
                if ((appId != 12) && (appId != 0)) {
                    appIdList[count] = String.valueOf(appId);
                    count++;
                    // The stored user ID is parsed with Integer.valueOf, which throws
                    // NumberFormatException if it is not numeric.
                    if (appId == Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID())) {
                        btnReviceAlarm.setImageResource(R.drawable.setting_status_on);
                        SystemLog.out("--------------------存在id");
                        isOpenReviceAlarm = true;
                    }
                    SystemLog.out("--------------------receiveAlarmOrNot2=" + appId);
                }
            }
        }

        // Example: triples holding 1001, 0 and 1002 give ids {"1001","1002"}.
        ids = new String[count];
        for (int j = 0; j < count; j++) {
            ids[j] = appIdList[j];
        }
        mAdapter = new AlarmIdAdapter(deviceSettingActivity, ids);
        mAdapter.setFrag(AlarmControlFrag.this);
        lv.setAdapter(mAdapter);
    }

    /**
     * 处理获取的是否开启推送的resunt
     */
    private boolean dealGetAppIdIsAlarmCenterPushSwitchListResult(boolean open, Intent intent) {
        if (intent == null) {
            return false;
        }
        SystemLog.out("--------------------receiveAlarmOrNot=" + open);
        Parcelable[] params = intent.getParcelableArrayExtra("com.telromex.unialarmRET_GET_DEVICE_MULTIPLE_PARAM2");
        SystemLog.out("--------------------receiveAlarmOrNot=" + params.length);
        List<DeviceMultipleParam> deviceMultipleParams = new ArrayList<>();

        boolean changed = false;
        int userIdCount = 0;
        // Advances three parameters per pass at the end of the body; any triple with a
        // non-DeviceMultipleParam member aborts the whole call without sending.
        for (int i = 0; i < params.length; ) {
            if ((params[i] instanceof DeviceMultipleParam) &&
                    (params[i + 1] instanceof DeviceMultipleParam) &&
                    (params[i + 2] instanceof DeviceMultipleParam)) {

                DeviceMultipleParam multipleParam = (DeviceMultipleParam) params[i];
                DeviceMultipleParam multipleParam2 = (DeviceMultipleParam) params[i + 1];
                DeviceMultipleParam multipleParam3 = (DeviceMultipleParam) params[i + 2];
                AppParam param = new AppParam();
                param.setAppId(multipleParam.getParamVal());
                int appId = param.getAppIdInInt();
                SystemLog.out("--------------------receiveAlarmOrNot=" + appId);
                // Example, open with slots [1001, 0, 0]: the second slot gets the user ID and flag
                // 1, userIdCount becomes 1, and the third slot stays empty.
                if (appId == 0) {
                    if (open) {
                        if (userIdCount < 1) {
                            param.setAppId(Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()));
                            multipleParam.setParamVal(param.getAppId());
                            multipleParam3.setParamVal((byte) 1);
                            userIdCount++;
                            changed = true;
                        }
                    }
                } else if (appId == Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID())) {
                    SystemLog.out("-----------------receiveAlarmOrNot loginResult.getUserID()=" + Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()));
                    userIdCount++;
                    // When closing, every slot with the user's ID is cleared; when opening, only
                    // occurrences after the first are cleared, so the user ends up in exactly one
                    // slot.
                    if ((open && (userIdCount > 1)) || open == false) {
                        param.setAppId(0);
                        multipleParam.setParamVal(param.getAppId());
                        multipleParam3.setParamVal((byte) 0);
                        changed = true;
                    }
                }

                // On the last triple, opening with the user still absent overwrites this slot.
                // Example: [1001,1002,1003] becomes [1001,1002,user].
                if ((i + 3 == params.length)) {
                    if ((open && (userIdCount < 1))) {
                        param.setAppId(Integer.valueOf(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()));
                        multipleParam.setParamVal(param.getAppId());
                        multipleParam3.setParamVal((byte) 1);
                        changed = true;
                    }
                }
                multipleParam2.setParamVal((byte) 0);
                // Any slot left at ID 0 gets flag 0, so empty slots never remain marked as
                // pushing.
                if (param.getAppIdInInt() == 0) {
                    multipleParam3.setParamVal((byte) 0);
                }

                deviceMultipleParams.add(multipleParam);
                deviceMultipleParams.add(multipleParam2);
                deviceMultipleParams.add(multipleParam3);

                i = i + 3;
            } else {
                return false;
            }
        }

        // Nothing is sent when the list already matches the request; the result action routes back
        // to a refetch through get29Data.
        if (changed) {
            String password = data.getPassword();
            AV29ControlProtocol.getInstance().setMultipleParamOfDevice(data.getDeviceNo(), password, deviceMultipleParams,
                    "com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICEAlarmControlFrag");
            SystemLog.out("--------------receiveAlarmOrNot发送" + changed);
        }
        return true;
    }


    /**
     * Packs newIds into exactly four ints: missing or non-numeric entries become 0, and entries
     * past the fourth are dropped. Example: {"1001","x"} gives {1001,0,0,0}. Returns false only
     * for a null array.
     */
    private boolean sendAppIdListToDevice(String[] newIds) {
        if (newIds == null) {
            return false;
        }
        int[] appIds = new int[4];
        for (int i = 0; i < appIds.length; i++) {
            appIds[i] = (i < newIds.length) ? ((Utils.isNumeric(newIds[i])) ? Integer.valueOf(newIds[i]) : 0) : 0;
        }
        String password = data.getPassword();
        AV29ControlProtocol.getInstance().sendAppIdListToDevice(data.getDeviceNo(), password, appIds, "com.telromex.unialarmRET_SEND_APP_ID_LIST_TO_DEVICE");

        return true;
    }

    /**
     * Maps response code 0x00 to a success toast and 0x01 to a failure toast; other codes show
     * nothing. Every code ends with a full refresh through getNetData.
     */
    private void dealSendAppIdIsAlarmCenterPushSwitchListToDeviceResult(byte byteArrayExtra) {
        switch (byteArrayExtra) {
            case 0x00:
                SystemLog.out("-----------receiveAlarmOrNot 操作成功");
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
                break;
            case 0x01:
                SystemLog.out("-----------receiveAlarmOrNot 操作失败");
                Toast(getMyText(R.string.cao_zuo_shi_bai));
                break;
        }

        getNetData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with regFilter; the receiver must be unregistered on the same activity it was
        // registered with.
        deviceSettingActivity.unregisterReceiver(receiver);
    }

    /**
     * Dispatches on view identity; each branch sends a request, and the displayed state changes
     * only when the matching result broadcast arrives, except for the transmit-mode icons.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == btnReviceAlarm) {
                setReviceAlarm(); //打开接收警报

            } else if (v == btnMotion) {
                setMotion(); //打开移动侦测

            } else if (v == btnBuzzer) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                // Turning the buzzer on always sends level 1; the radios choose levels 2 and 3.
                if (isOpenBuzzer) {
                    P2PHandler.getInstance().setBuzzer(data.getDeviceNo(), password, 0, 0);  //关闭

                } else {
                    P2PHandler.getInstance().setBuzzer(data.getDeviceNo(), password, 1, 0);  //打开

                }
            } else if (v == radioOne) {
                // Radios send their level directly; the buzzer set result triggers a refetch that
                // updates value and the checked radio.
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().setBuzzer(data.getDeviceNo(), password, 1, 0);  //打开

            } else if (v == radioTwo) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().setBuzzer(data.getDeviceNo(), password, 2, 0);  //打开

            } else if (v == radioThree) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                P2PHandler.getInstance().setBuzzer(data.getDeviceNo(), password, 3, 0);  //打开

            } else if (v == btnEmail) {
                Intent intent = new Intent(deviceSettingActivity, SetAlarmMailActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("email", emailStr);
                deviceSettingActivity.startActivity(intent);

            } else if (v == btnBody) {
                setBody();

            } else if (v == btnAlarmSendAccount) {
                // Reveals the ID list; it is filled by the bound-ID or app-ID list results.
                lv.setVisibility(View.VISIBLE);

            } else if (v == btnCanneclBind) {
                String password = P2PHandler.getInstance().EntryPassword(data.getPassword());

                // Unbinds the alarm email by sending a fixed set of arguments; the email text is
                // refreshed by the next getAlarmEmail result, such as the one sent on resume.
                P2PHandler.getInstance().setAlarmEmailWithSMTP(data.getDeviceNo(), password, (byte) 3, "0", 11, "11", "11", "11", "11", "11", (byte) 11, (byte) 0, 0, 0);

            } else if (v == btnAlarmTimeSetting) {
                String password = data.getPassword();
                // Sends the minutes last chosen on alarmSeek, or 0 if the bar was never moved.
                AV29ControlProtocol.getInstance().setAlarmOutputMinute(data.getDeviceNo(), password, progress, "com.telromex.unialarmRET_SET_ALARM_OUTPUT_TIME");

            } else if (v == transmitView) {
                // Dims the window while the popup is open; onDissmissListener restores full
                // opacity.
                popTran.showAsDropDown(transmitView);
                backgroundAlpha(0.7f);

            } else if (v == btnSingle) {
                // Icons are switched at once, before the device confirms, and the popup stays
                // open; the transmit-mode result can overwrite them on the next fetch.
                ivSingle.setImageResource(R.drawable.icon_select);
                ivDouble.setImageResource(R.drawable.icon_unselect);
                String password = data.getPassword();
                AV29ControlProtocol.getInstance().setTransmitMode(data.getDeviceNo(), password, (byte) 0, "com.telromex.unialarmRET_SET_TRANSMIT_MODE");

            } else if (v == btnDouble) {
                ivSingle.setImageResource(R.drawable.icon_unselect);
                ivDouble.setImageResource(R.drawable.icon_select);
                String password = data.getPassword();
                AV29ControlProtocol.getInstance().setTransmitMode(data.getDeviceNo(), password, (byte) 1, "com.telromex.unialarmRET_SET_TRANSMIT_MODE");

            }
        }

    };

}
