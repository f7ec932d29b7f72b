/*
 * Shows the settings hub for one alarm host, reading a block of device registers on open and
 * branching to the detail, parameter, status, share and password screens. onCreate takes the
 * device from the intent, wires every button to one shared click listener, builds three confirm
 * dialogs and calls getNetData("4096", 1) to read 55 registers. netSuccess routes each reply by
 * requestType. Type 1 fills datas, assigns ranges and units, publishes the list through
 * F01Contsants.datas and updates the CSQ text and alarm icon. Type 0 replies, from register writes
 * and renames, are only shown as a toast. Screens that take datas stay blocked until that first
 * read succeeds.
 */
package com.telromex.unialarm.activity.alarm_f01;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_f01.detail.AlarmHostDetailF01Activity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmStatuesF01;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.JsonParamF01;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.ParamPostF01;
import com.telromex.unialarm.entry.post.ParamPutF01;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AlarmHostAllSettingF01Activity extends BaseActivity {
    private View btnBight;
    private DeviceBean device;
    private View btnSys;
    private View btnInfo;
    private View btnDeviceStatues;
    private View btnAlarmStatues;
    private View btnEdit;
    private PopupWindow editPopWindow;
    private EditText etName;
    private View btnSureUpdateName;
    private View btnCancelUpdateName;
    /**
     * Register list from the last successful read or the last result returned by a child screen;
     * null until then, so buttons that pass it on return early.
     */
    private List<JsonParamF01> datas;
    private View btnReset;
    private Dialog resetDialog, resetSettingDialog, tkDialog;
    private View btnRestore;
    private View btnShare;
    private ImageView ivAlarm;
    private View btnTk;
    private ImageView btnSounds;
    private View btnUpdatePw;
    private TextView tvName, tvCSQ;


    /**
     * Undoes the 0.7 dimming applied when the rename popup opens, however the popup is closed.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    };


    /**
     * One listener serves every button, so each branch compares the view identity. The back check
     * is a separate if, but finish() does not stop the method, so the else-if chain is still
     * evaluated afterwards.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }

            if (v == btnSys) {
                // Parameter, device status and alarm status screens all need datas, so clicks
                // before the first read completes do nothing.
                if (datas == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSettingF01Activity.this, AlarmParamF01Activity.class);
                intent.putExtra("data",device);
                intent.putExtra("datas", (Serializable) datas);
                // Request code 0 is matched in onActivityResult, where a result code of 1 replaces
                // datas with the list the child returns.
                startActivityForResult(intent, 0);
            } else if (v == btnInfo) {
                Intent intent = new Intent(AlarmHostAllSettingF01Activity.this, AlarmHostDetailF01Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);

            } else if (v == btnDeviceStatues) {
                if (datas == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSettingF01Activity.this, DevcieStatuesF01Activity.class);
                intent.putExtra("data", device);
                intent.putExtra("datas", (Serializable) datas);
                startActivityForResult(intent, 0);
            } else if (v == btnAlarmStatues) {
                if (datas == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSettingF01Activity.this, AlarmStatuesF01Activity.class);
                intent.putExtra("data", device);
                intent.putExtra("datas", (Serializable) datas);
                startActivityForResult(intent, 0);
            } else if (v == btnBight) {
                Intent intent = new Intent(AlarmHostAllSettingF01Activity.this, AlarmBightLineF01Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);

            } else if (v == btnSureUpdateName) {
                // The popup is dismissed before the request is sent; updateName URL-encodes the
                // text and posts it with requestType 0, so the outcome only appears as a toast.
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnEdit) {
                // A null or empty device name prefills an empty field, and the cursor is placed
                // after the last character.
                etName.setText(TextUtils.isEmpty(device.getDeviceName()) ? "" : device.getDeviceName());
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnRestore) {
                // A shareStatus other than "0" gets a permission toast instead of the restore
                // dialog. onCreate hides this button in the same case, so the check guards a
                // second route to it.
                if (!device.getShareStatus().equals("0")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                resetSettingDialog.show();

            } else if (v == btnShare) {
                Intent intent = new Intent(AlarmHostAllSettingF01Activity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnTk) {
                tkDialog.show();
            } else if (v == btnSounds) {
                // the sound switch has no action
            } else if (v == btnUpdatePw) {

                Intent intent = new Intent(AlarmHostAllSettingF01Activity.this, PassWordF01Activity.class);
                intent.putExtra("data", device);
                // Request code 1 pairs with result code 2 in onActivityResult, which swaps in the
                // device bean the password screen returns.
                startActivityForResult(intent, 1);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_f01);
        ivAlarm = findViewById(R.id.iv101);
        tvName = findViewById(R.id.tv_name);
        rootView = findViewById(R.id.root_view);
        tvCSQ = findViewById(R.id.tv_csq);
        btnTk = findViewById(R.id.btn_tk);
        btnSounds = findViewById(R.id.iv_sounds_switch);
        btnTk.setOnClickListener(onClickListener);
        btnSounds.setOnClickListener(onClickListener);


        // The incoming extra key is "device", while every child screen here receives the bean
        // under "data". getShareStatus() is called on this bean without a null check, so a missing
        // extra fails at once.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        tvName.setText(device.getDeviceNo());
        btnBight = findViewById(R.id.btn_bight);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnBight.setOnClickListener(onClickListener);
        btnSys = findViewById(R.id.btn_sys);
        btnSys.setOnClickListener(onClickListener);
        btnInfo = findViewById(R.id.btn_device_info);
        btnInfo.setOnClickListener(onClickListener);
        btnDeviceStatues = findViewById(R.id.alarm_control);
        btnDeviceStatues.setOnClickListener(onClickListener);
        btnAlarmStatues = findViewById(R.id.btn_device_state);
        btnAlarmStatues.setOnClickListener(onClickListener);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);

        // The rename popup is built once and reused; its own Sure and Cancel buttons share the
        // activity listener.
        editPopWindow = PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName = ((EditText) editPopWindow.getContentView().findViewById(R.id.et_name));
        btnSureUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);;
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        int position = 0;
        // The position argument is passed to getAlertDialog and handed back to the callbacks,
        // which ignore it here.
        resetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int position) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int position) {
                // Writes value 1 to register 4148 with requestType 0. putData also shows the
                // loading popup, which netSuccess dismisses.
                putData("4148", "1", 0);
                resetDialog.dismiss();
            }
        }, position);
        btnRestore = findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(onClickListener);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(onClickListener);
        int position2 = 0;
        resetSettingDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int position) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int position) {
                // Writes 1 to register 4147. Unlike the restart dialog, this callback leaves the
                // dialog open.
                putData("4147", "1", 0);
            }
        }, position2);

        int position3 = 0;
        tkDialog = PopWindowInstance.getAlertDialog(this, "是否脱扣", (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int position) {
                tkDialog.dismiss();
            }

            @Override
            public void positive(int position) {
                // Writes 1 to register 4127, again through putData with requestType 0.
                putData("4127", "1", 0);
            }
        }, position3);
        btnUpdatePw = findViewById(R.id.btn_pw1);
        btnUpdatePw.setOnClickListener(onClickListener);
        btnUpdatePw.setVisibility(View.VISIBLE);
        mainView = findViewById(R.id.main_view);


        // A shareStatus of "0" shows share, restore and password; any other value hides all three,
        // overriding the VISIBLE set just above.
        if (device.getShareStatus().equals("0")) {
            btnShare.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.VISIBLE);
            btnUpdatePw.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
            btnUpdatePw.setVisibility(View.GONE);
        }

        // The first read uses requestType 1, so its reply fills datas and refreshes the CSQ label
        // and alarm icon.
        getNetData("4096", 1);
    }

    /**
     * Reports whether any alarm bit is set. Only the low 16 bits of register 3 and the low 14 bits
     * of register 2 are tested. Example: register 3 = 0 and register 2 = 4 sets bit 2, so the
     * result is true. Register 2 = 16384 (bit 14) with register 3 = 0 gives false, because that
     * bit is never tested.
     */
    private boolean isHaveAlarm() {

        List<AlarmStatuesF01> alarmStatuesList = new ArrayList<>();
        // The list built from this array is indexed up to position 29 below, so the array needs at
        // least 30 entries or get() throws.
        String[] alarmArray = getResources().getStringArray(R.array.device_alarm_statues);
        for (int i = 0; i < alarmArray.length; i++) {
            AlarmStatuesF01 alarmStatuesBean = new AlarmStatuesF01();
            alarmStatuesBean.setName(alarmArray[i]);
            alarmStatuesList.add(alarmStatuesBean);
        }

        // datas needs at least four entries, and each register value must parse as an integer, or
        // Integer.valueOf throws NumberFormatException.
        int value = Integer.valueOf(datas.get(3).getRegisterValue());
        int preValue = Integer.valueOf(datas.get(2).getRegisterValue());

        // divide doubles each pass (1, 2, 4 … 32768) to test one bit at a time; the flag only ever
        // turns on.
        int divide = 1;
        boolean noNomalPreField = false;
        for (int i = 0; i < 16; i++) {
            AlarmStatuesF01 alarmStatuesBean = alarmStatuesList.get(i);
            if ((value & divide) != 0) {
                noNomalPreField = true;
            }
            divide *= 2;
        }
        // Resets the mask so the second loop tests bits 0 to 13 of the register at index 2.
        divide = 1;
        for (int i = 0; i < 14; i++) {
            AlarmStatuesF01 alarmStatuesBean = alarmStatuesList.get(i + 16);
            if ((preValue & divide) != 0) {
                noNomalPreField = true;

            }
            divide *= 2;
        }

        return noNomalPreField;
    }

    /**
     * Calls super.getNetData() and then the two-argument overload, which calls it again before
     * rereading the same 55-register block with requestType 1.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        getNetData("4096", 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            // A missing "datas" extra keeps the current list. A non-null list replaces it and gets
            // ranges and units reapplied with literal indices.
            List<JsonParamF01> datas = (List<JsonParamF01>) data.getSerializableExtra("datas");
            if (datas != null) {
                SystemLog.out("-------------datas.size=" + datas.size());

                this.datas = datas;
                for (int i = 0; i < this.datas.size(); i++) {
                    JsonParamF01 bean = this.datas.get(i);
                    // Every entry starts at 0..65535. The branches below narrow the range or add a
                    // unit by position; for example, index 21 becomes 100..1000 in mA.
                    bean.setMin(0);
                    bean.setMax(65535);
                    if (i == 4 || i == 5 || i == 6 || i == 15 || i == 16 || i == 17) {
                        bean.setUnit("V");
                    }
                    if (i == 7 || i == 8 || i == 9 || i == 18 || i == 19 || i == 20) {
                        bean.setUnit("A");
                    }
                    if (i == 11 || i == 12 || i == 13 || i == 14 || i == 22 || i == 23 || i == 24 || i == 25) {
                        bean.setUnit("℃");
                    }
                    if (i == 10) {
                        bean.setUnit("mA");
                    }
                    if (i == 26) {
                        bean.setMin(0);
                        bean.setMax(4);
                    }

                    if (i == 28) {
                        bean.setMin(0);
                        bean.setMax(1);
                    }

                    if (i == 21) {
                        bean.setMin(100);
                        bean.setMax(1000);
                        bean.setUnit("mA");
                    }
                    if (i == 48) {
                        bean.setMin(0);
                        bean.setMax(1);
                    }
                    if (i == 27) {
                        bean.setMin(0);
                        bean.setMax(1);
                    }
                }

            }
        }
        if (requestCode == 1 && resultCode == 2) {
            device = (DeviceBean) data.getSerializableExtra("data");
        }
    }

    /**
     * Builds a readRegeditPara request for 55 registers starting at startAddress and posts it to
     * the command endpoint. requestType is returned unchanged to netSuccess, which uses it to
     * choose how the reply is handled.
     */
    public void getNetData(String startAddress, int requestType) {
        super.getNetData();
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("readRegeditPara");
        ParamPostF01 param = new ParamPostF01();
        param.setDeviceId(device.getDeviceId());
        param.setReadCount("55");
        param.setStartAddress(startAddress);
        jsonStr.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, requestType);
    }

    /**
     * Posts a single-register write of value to addr for the current device, then shows the
     * loading popup that netSuccess dismisses on success.
     */
    private void putData(String addr, String value, int requestType) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("writeRegeditPara ");
        ParamPutF01 param = new ParamPutF01();
        param.setDeviceId(device.getDeviceId());
        param.setRegeditAddress(addr);
        param.setRegeditValue(value);
        jsonStr.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, requestType);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * The name is URL-encoded as UTF-8 before posting to the devices endpoint with requestType 0.
     * If device is null, the request is still sent without an id or name. Any exception is only
     * printed, and no request is sent.
     */
    private void updateName(String name) {
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("modifyDeviceName");
        DeviceName deviceName = new DeviceName();
        try {
            name = URLEncoder.encode(name, "utf-8");
            if (device != null) {
                deviceName.setDeviceId(device.getDeviceId());
                deviceName.setDeviceName(name);
            }

            jsonStr.setParams(deviceName);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netSuccess(String json, int requestType) {
        super.netSuccess(json, requestType);
        loadPop.dismiss();
        ((CircleRefreshLayout) mainView).finishRefreshing();
        JSONObject jsonObject = JSON.parseObject(json);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String message = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (requestType == 0) {
            Toast(message);
        }
        if (requestType == 1) {
            // Only code 0 fills the list; any other code leaves datas and the screen unchanged. A
            // non-numeric code makes Integer.valueOf throw.
            if ((Integer.valueOf(result.getCode())) == 0) {
                JSONObject dataJsonObject = JSON.parseObject(result.getData());
                // Ranges and units are assigned by list position, so the order of registerList
                // must match the register order of the read; positions taken from F01Contsants
                // choose the narrowed ranges.
                datas = JSON.parseArray(dataJsonObject.getString("registerList"), JsonParamF01.class);
                for (int i = 0; i < datas.size(); i++) {
                    JsonParamF01 bean = datas.get(i);
                    bean.setMin(0);
                    bean.setMax(65535);
                    if (i == 4 || i == 5 || i == 6 || i == 15 || i == 16 || i == 17) {
                        bean.setUnit("V");
                    }
                    if (i == 7 || i == 8 || i == 9 || i == 18 || i == 19 || i == 20) {
                        bean.setUnit("A");
                    }
                    if (i == 11 || i == 12 || i == 13 || i == 14 || i == 22 || i == 23 || i == 24 || i == 25) {
                        bean.setUnit("℃");
                    }
                    if (i == 10) {
                        bean.setUnit("mA");
                    }
                    if (i == F01Contsants.F01_27) {
                        bean.setMin(0);
                        bean.setMax(4);
                    }

                    if (i == F01Contsants.F01_29) {
                        bean.setMin(0);
                        bean.setMax(1);
                    }

                    if (i == F01Contsants.F01_22) {
                        bean.setMin(100);
                        bean.setMax(1000);
                        bean.setUnit("mA");
                    }
                    if (i == F01Contsants.F01_49) {
                        bean.setMin(0);
                        bean.setMax(1);
                    }

                    if (i == F01Contsants.F01_28) {
                        bean.setMin(0);
                        bean.setMax(1);
                    }
                }
                // Publishes the list in a static field so other screens can read the same list
                // without receiving it through an intent.
                F01Contsants.datas = datas;
                // Requires at least 39 entries; the label shows the raw value at position 38.
                tvCSQ.setText("CSQ:"+datas.get(38).getRegisterValue());

                // isHaveAlarm reads positions 2 and 3 of the list just stored, so the icon
                // reflects the newest read.
                if (isHaveAlarm()) {
                    ivAlarm.setImageResource(R.drawable.i_alarm_2);
                } else {
                    ivAlarm.setImageResource(R.drawable.i_alarm_n_2);
                }
            }
        }

    }
}
