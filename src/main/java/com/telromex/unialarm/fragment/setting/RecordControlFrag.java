/*
 * Shows and changes a device's recording settings and SD card state inside DeviceSettingActivity,
 * talking to the device through P2PHandler. Clicks on controls send one set command each. The
 * device's replies come back as broadcasts, and the receiver turns them into checked radios,
 * icons, wheel positions and text. After each set-result the fragment asks for all settings again,
 * so the screen follows what the device reports rather than what was clicked. The device comes
 * from onAttach, the receiver is registered in onCreateView and removed in onDestroy, and every
 * onResume asks for settings and SD capacity again.
 */
package com.telromex.unialarm.fragment.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.SDCard;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.Utils;
import com.telromex.unialarm.widget.wheel.WheelView;
import com.p2p.core.P2PHandler;

/**
 * 远程录像
 */
public class RecordControlFrag extends BaseFragment {
    /**
     * Clicks on these radios send commands; the receiver only checks them to mirror the device,
     * and that does not fire the click listener.
     */
    private RadioButton radioManual, radioAlarm, radioSchedule, radioOneMin, radioTwoMin, radioThreeMin;
    /**
     * Last remote-record state the device reported; 0 shows the off icon and 1 the on icon, and a
     * click sends the opposite state.
     */
    private int radioSwitch;
    /**
     * Last recording-length index the device reported: 0, 1 and 2 select the one-, two- and
     * three-minute radios.
     */
    private int time;
    private ImageView btnRecord;
    private RadioGroup rgMode, rgTime;
    /**
     * vOne, vTwo and vThree are shown one at a time to match the mode picked in rgMode.
     */
    private View vOne, vTwo, vThree, btnPlanTime, SDview,sdView1,sdView2;
    private TextView tvTime, tvSDtitle,tvSDallSpace,tvSDlastSpace;
    private WheelView wvFh, wvFm, wvTh, wvTm;
    /**
     * Set only when a plan-time reply parses into four numbers.
     */
    private String planTime;
    /**
     * Set in onAttach; every command and re-query reads its device number and password, so it must
     * be set before any click or broadcast.
     */
    private DeviceBean data;
    private DeviceSettingActivity deviceSettingActivity;
    /**
     * Format confirmation built in onCreateView; the format button only shows it, and the command
     * goes out from its positive callback.
     */
    private Dialog mDialog;
    /**
     * Latest SD info from a vRetGetSdCard broadcast; it is null until that reply arrives, or if
     * the reply carried no card.
     */
    private SDCard sdcard;
    private View btnSDFormat;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Worked out on every click, including the format button, which does not use it.
            String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
            // The three mode radios send codes 0, 1 and 2, the same codes vRetGetRecordTypeResult
            // uses to check them.
            if(v==radioManual){
                //手动录像
                P2PHandler.getInstance().setRecordType(data.getDeviceNo(), password, 0, 0);
            }else if(v==radioAlarm){
                //设备报警录像
                P2PHandler.getInstance().setRecordType(data.getDeviceNo(), password, 1, 0);
            }else if(v==radioSchedule){
                //计划录像
                P2PHandler.getInstance().setRecordType(data.getDeviceNo(), password, 2, 0);
            }else if(v==btnRecord){
                //远程录像
                if (radioSwitch == 0) {
                    // Toggle: a reported 0 (off) sends 1, and a reported 1 sends 0. Any other
                    // stored value sends nothing.
                    P2PHandler.getInstance().setRemoteRecord(data.getDeviceNo(), password, 1, 0);
                } else if (radioSwitch == 1) {
                    P2PHandler.getInstance().setRemoteRecord(data.getDeviceNo(), password, 0, 0);
                }
                SystemLog.out("------------btnRecord");
            }else if(v==radioOneMin){
                //录像时间1分钟
                P2PHandler.getInstance().setRecordTime(data.getDeviceNo(), password, 0, 0);
            }else if(v==radioTwoMin){
                //录像时间2分钟
                P2PHandler.getInstance().setRecordTime(data.getDeviceNo(), password, 1, 0);
            }else if(v==radioThreeMin){
                //录像时间3分钟
                P2PHandler.getInstance().setRecordTime(data.getDeviceNo(), password, 2, 0);
            }else if(v==btnPlanTime){
                //修改计划录像时间
                String planTime = Utils.convertPlanTime(wvFh.getCurrentItem(), wvFm.getCurrentItem(), wvTh.getCurrentItem(),wvTm.getCurrentItem());
                // The wheels run from 0, so each position is the hour or minute value itself. This
                // local shadows the field, which changes only when the device reports the plan
                // time back.
                P2PHandler.getInstance().setRecordPlanTime(data.getDeviceNo(), password, planTime, 0);
            }else if(v==btnSDFormat){
                //格式化SD卡
                mDialog.show();
            }
        }
    };
    /**
     * Handles every action regFiter registers. "Get" replies update the screen; "set" replies show
     * a toast and trigger a fresh read.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.vRetGetRecordTypeResult")) {
                //录像类型
                int type = intent.getIntExtra("type", 0);
                // A type outside 0–2 leaves the current selection as it is.
                if (type == 0) {
                    radioManual.setChecked(true);
                } else if (type == 1) {
                    radioAlarm.setChecked(true);
                } else if (type == 2) {
                    radioSchedule.setChecked(true);
                }
            } else if (action.equals("com.telromex.unialarm.vRetSetRecordTypeResult")) {
                // The default 1 makes a missing extra count as failure; only 0 is success.
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
                // Reading the settings again after either outcome puts the radios back to the
                // device's real state when a set failed.
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password,0);
            } else if (action.equals("com.telromex.unialarm.vRetGetRemoteRecordResult")) {
                //远程录像
                radioSwitch = intent.getIntExtra("state", 0);
                // Values other than 0 and 1 are stored but leave the icon unchanged.
                if (radioSwitch == 0) {
                    btnRecord.setImageResource(R.drawable.setting_status_off);
                } else if (radioSwitch == 1) {
                    btnRecord.setImageResource(R.drawable.setting_status_on);
                }
                SystemLog.out("------------远程录像radioSwitch=" + radioSwitch);
            } else if (action.equals("com.telromex.unialarm.vRetSetRemoteRecordResult")) {
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
            } else if (action.equals("com.telromex.unialarm.vRetGetRecordTimeResult")) {
                //录像时间
                time = intent.getIntExtra("time", 0);
                // Values other than 0, 1 and 2 leave the time radios unchanged.
                if (time == 0) {
                    radioOneMin.setChecked(true);
                } else if (time == 1) {
                    radioTwoMin.setChecked(true);
                } else if (time == 2) {
                    radioThreeMin.setChecked(true);
                }
            } else if (action.equals("com.telromex.unialarm.vRetSetRecordTimeResult")) {
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
            } else if (action.equals("com.telromex.unialarm.vRetGetRecordPlanTimeResult")) {
                //录像计划时间
                String time = intent.getStringExtra("time");
                // For example, "08:30-17:45" gives {8, 30, 17, 45}, which become the four wheel
                // positions. A string that does not parse leaves the wheels, text and field
                // untouched.
                int[] parts = parsePlanTime(time);
                if (parts != null) {
                    wvFh.setCurrentItem(parts[0]);
                    wvFm.setCurrentItem(parts[1]);
                    wvTh.setCurrentItem(parts[2]);
                    wvTm.setCurrentItem(parts[3]);
                    // Shows the device's string as it came, not a reformatted version of the wheel
                    // values.
                    tvTime.setText(time);
                    planTime = time;

                }
            } else if (action.equals("com.telromex.unialarm.vRetSetRecordPlanTimeResult")) {
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
                P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
            }else if(action.equals("com.telromex.unialarm.vRetGetSdCard")) {
                sdcard = (SDCard) intent.getSerializableExtra("sdcard");
                // A card reporting an all-space value of exactly "0" is treated as absent. This
                // branch hides the size rows and the format button, and the other branch shows
                // them again.
                if (sdcard!=null&&!sdcard.getAllSpace().equals("0")) {
                    // SDview is made visible only here; the other branch leaves its visibility as
                    // it was.
                    SDview.setVisibility(View.VISIBLE);
                    tvSDtitle.setText(getMyText(R.string.dv_sd_card));
                    sdView1.setVisibility(View.VISIBLE);
                    sdView2.setVisibility(View.VISIBLE);
                    btnSDFormat.setVisibility(View.VISIBLE);
                    // Sizes are shown as the strings the device sent, with "M" appended.
                    tvSDlastSpace.setText(sdcard.getLastSpace()+"M");
                    tvSDallSpace.setText(sdcard.getAllSpace()+"M");
                }else {
                    tvSDtitle.setText(getMyText(R.string.she_bei_wei_cha_tf_ka));
                    sdView1.setVisibility(View.GONE);
                    sdView2.setVisibility(View.GONE);
                    btnSDFormat.setVisibility(View.GONE);
                }
            }else if(action.equals("com.telromex.unialarm.vRetSdFormat")) {
                // Only 80 counts as success; a missing extra defaults to 82 and so counts as
                // failure.
                int result = intent.getIntExtra("result", 82);
                if (result == 80) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    // After a successful format, capacity is asked for again so the size rows
                    // refresh.
                    P2PHandler.getInstance().getSdCardCapacity(data.getDeviceNo(), password, 0);
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }
    };
    /**
     * Attached only to rgMode; it switches panels and sends nothing, since the commands come from
     * the radios' click listener.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group == rgMode) {
                switch (checkedId) {
                    case R.id.radio_one:
                        vOne.setVisibility(View.VISIBLE);
                        vTwo.setVisibility(View.GONE);
                        vThree.setVisibility(View.GONE);
                        break;
                    case R.id.radio_two:
                        vOne.setVisibility(View.GONE);
                        vTwo.setVisibility(View.VISIBLE);
                        vThree.setVisibility(View.GONE);
                        break;
                    case R.id.radio_three:
                        vOne.setVisibility(View.GONE);
                        vTwo.setVisibility(View.GONE);
                        vThree.setVisibility(View.VISIBLE);
                        break;

                    // Any other id leaves all three panels as they were.
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DeviceSettingActivity; any other activity throws ClassCastException
        // here.
        deviceSettingActivity = (DeviceSettingActivity) activity;
        data = deviceSettingActivity.getDevice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Every findViewById below expects this layout's ids; a missing id would make the
        // following setter throw.
        rootView = inflater.inflate(R.layout.fragment_record_control, container, false);
        tvSDtitle = (TextView) rootView.findViewById(R.id.tv_sd_title);
        sdView1 = rootView.findViewById(R.id.tv_sd_one);
        sdView2 = rootView.findViewById(R.id.tv_sd_two);
        tvSDallSpace = (TextView) rootView.findViewById(R.id.tv_sd_all_space);
        tvSDlastSpace = (TextView) rootView.findViewById(R.id.tv_sd_last_space);
        btnSDFormat=rootView.findViewById(R.id.btn_format);
        btnSDFormat.setOnClickListener(onClickListener);
        SDview = rootView.findViewById(R.id.sd_view);
        rgMode = (RadioGroup) rootView.findViewById(R.id.radio_group);
        rgMode.setOnCheckedChangeListener(onCheckedChangeListener);
        vOne = rootView.findViewById(R.id.one_part);
        vTwo = rootView.findViewById(R.id.two_part);
        vThree = rootView.findViewById(R.id.three_part);

        radioManual = (RadioButton) rootView.findViewById(R.id.radio_one);
        radioAlarm = (RadioButton) rootView.findViewById(R.id.radio_two);
        radioSchedule = (RadioButton) rootView.findViewById(R.id.radio_three);

        radioManual.setOnClickListener(onClickListener);
        radioAlarm.setOnClickListener(onClickListener);
        radioSchedule.setOnClickListener(onClickListener);

        btnRecord = (ImageView) rootView.findViewById(R.id.record_img);
        btnRecord.setOnClickListener(onClickListener);


        rgTime = (RadioGroup) rootView.findViewById(R.id.radio_group_2);
        radioOneMin = (RadioButton) rootView.findViewById(R.id.radio_one_time);
        radioTwoMin = (RadioButton) rootView.findViewById(R.id.radio_two_time);
        radioThreeMin = (RadioButton) rootView.findViewById(R.id.radio_three_time);

        radioOneMin.setOnClickListener(onClickListener);
        radioTwoMin.setOnClickListener(onClickListener);
        radioThreeMin.setOnClickListener(onClickListener);

        wvFh = (WheelView) rootView.findViewById(R.id.hour_from);
        // The adapters span 0–23 hours and 0–59 minutes, and setCyclic lets each wheel wrap from
        // its last value to 0.
        wvFh.setViewAdapter(new DateNumericAdapter(deviceSettingActivity, 0, 23));
        wvFh.setCyclic(true);
        wvFm = (WheelView) rootView.findViewById(R.id.minute_from);
        wvFm.setViewAdapter(new DateNumericAdapter(deviceSettingActivity, 0, 59));
        wvFm.setCyclic(true);
        wvTh = (WheelView) rootView.findViewById(R.id.hour_to);
        wvTh.setViewAdapter(new DateNumericAdapter(deviceSettingActivity, 0, 23));
        wvTh.setCyclic(true);
        wvTm = (WheelView) rootView.findViewById(R.id.minute_to);
        wvTm.setViewAdapter(new DateNumericAdapter(deviceSettingActivity, 0, 59));
        wvTm.setCyclic(true);
        btnPlanTime = rootView.findViewById(R.id.change_plan_time);
        btnPlanTime.setOnClickListener(onClickListener);
        tvTime = (TextView) rootView.findViewById(R.id.time_text);
        // Placeholder until the device's plan-time reply replaces it.
        tvTime.setText("00:00-00:00");
        // The callbacks read the mDialog field only when a button is pressed, and by then the
        // field has been assigned.
        mDialog = PopWindowInstance.getAlertDialog(deviceSettingActivity,getMyText(R.string.shi_fou_ge_shi_hua_sd_ka).toString(), getMyText(R.string.ti_shi).toString(),
                new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int tag) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void positive(int tag) {
                        // SD card info may not have arrived yet
                        if (sdcard != null) {
                            String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
                            // The card ID string must parse as an int, or Integer.valueOf throws
                            // NumberFormatException.
                            P2PHandler.getInstance().setSdFormat(data.getDeviceNo(), password, Integer.valueOf(sdcard.getSDcardID()), 0);
                        }
                        mDialog.dismiss();
                    }
                }, 0);


        // Registered on the activity, with the receiver's fields already in place, so replies to
        // the onResume requests can reach the views.
        regFiter();
        return rootView;
    }

    /**
     * Parses "HH:MM-HH:MM" into {startHour, startMinute, endHour, endMinute}. It returns null for
     * empty input, a missing dash or colon, or a non-numeric part. Extra segments are ignored, so
     * "1:2:9-3:4" gives {1, 2, 3, 4}, and values are not checked against the wheel ranges.
     */
    private static int[] parsePlanTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String[] times = time.split("-");
        // For example, "08:30" has no dash, so the split gives one element and the method returns
        // null.
        if (times.length < 2) {
            return null;
        }
        String[] startParts = times[0].split(":");
        String[] endParts = times[1].split(":");
        if (startParts.length < 2 || endParts.length < 2) {
            return null;
        }
        try {
            return new int[]{Integer.valueOf(startParts[0]), Integer.valueOf(startParts[1]),
                    Integer.valueOf(endParts[0]), Integer.valueOf(endParts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Every action added here has a branch in receiver; an action left out here never reaches it.
     */
    private void regFiter() {
        IntentFilter filter = new IntentFilter();
        //录像类型
        filter.addAction("com.telromex.unialarm.vRetGetRecordTypeResult");
        filter.addAction("com.telromex.unialarm.vRetSetRecordTypeResult");
        //远程录像
        filter.addAction("com.telromex.unialarm.vRetGetRemoteRecordResult");
        filter.addAction("com.telromex.unialarm.vRetSetRemoteRecordResult");
        //录像时间
        filter.addAction("com.telromex.unialarm.vRetGetRecordTimeResult");
        filter.addAction("com.telromex.unialarm.vRetSetRecordTimeResult");
        //录像计划时间
        filter.addAction("com.telromex.unialarm.vRetGetRecordPlanTimeResult");
        filter.addAction("com.telromex.unialarm.vRetGetSdCard");
        filter.addAction("com.telromex.unialarm.vRetSdFormat");

        filter.addAction("com.telromex.unialarm.vRetSetRecordPlanTimeResult");

        // Registered on the activity, which is why onDestroy unregisters through the same
        // activity.
        deviceSettingActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again on every resume, so returning to the screen picks up changes made elsewhere.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        String password = P2PHandler.getInstance().EntryPassword(data.getPassword());
        // The device answers with separate broadcasts for type, remote record, time and plan time,
        // each handled on its own in receiver.
        P2PHandler.getInstance().getNpcSettings(data.getDeviceNo(), password, 0);
        P2PHandler.getInstance().getSdCardCapacity(data.getDeviceNo(), password, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver on the same activity in regFiter.
        deviceSettingActivity.unregisterReceiver(receiver);
    }
}
