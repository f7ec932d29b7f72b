/*
 * Settings screen for one MF1 alarm host: it reads the device from the launching intent, wires
 * every button to one click listener, builds a rename popup and three confirmation dialogs, then
 * calls getNetData(200, 238) on the base class. netSuccess handles two kinds of response: for
 * index 0 with code 0 it parses a paraList into Mf1 items, assigns units and limits by position
 * and sets the alarm icon from a bit field; for index 1 (single-parameter commands and renames) it
 * only shows a toast. The fields datas and device are shared state: the three list-based child
 * screens stay closed until datas has loaded. Those child screens use request code 0 and may
 * return an edited list, which gets the same unit and limit pass. The password screen uses request
 * code 1 and may return an updated device.
 */
package com.telromex.unialarm.activity.alarm_mf1;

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
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_f01.AlarmBightLineF01Activity;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.activity.alarm_mf1.detail.AlarmHostDetailMF1Activity;
import com.telromex.unialarm.activity.device.ShareOptionActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmStatuesF01;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.CircleRefreshLayout.CircleRefreshLayout;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AlarmHostAllSettingMF1Activity extends BaseAlarmHostSettingActivity {

    private ImageView ivAlarm;
    private TextView tvName;
    private TextView tvCSQ;
    private View btnSys;
    private View btnBight;//总线状态
    private View btnInfo;
    private View btnDeviceStatues;
    private View btnAlarmStatues;
    /**
     * Comes from the "device" intent extra and is replaced when the password screen returns result
     * code 2. Every request and child-screen launch reads it.
     */
    private DeviceBean device;
    private View btnEdit;
    private EditText etName;
    private View btnSureUpdateName;
    private View btnCancelUpdateName;
    private PopupWindow editPopWindow;
    private View btnReset;
    private Dialog resetDialog;
    private View btnRestore;
    private Dialog resetSettingDialog;//重置出场设置
    private View btnShare;
    private View btnTk;
    private Dialog tkDialog;
    private ImageView btnSounds;//报警声音
    /**
     * Null until the first successful index-0 response or a request-code-0 result; list-based
     * buttons return early while it is null.
     */
    private List<Mf1> datas;
    private View btnUpdatePw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_all_setting_f01);
        ivAlarm = (ImageView) findViewById(R.id.iv101);
        tvName = (TextView) findViewById(R.id.tv_name);
        rootView = findViewById(R.id.root_view);
        tvCSQ = (TextView) findViewById(R.id.tv_csq);
        btnTk = findViewById(R.id.btn_tk);
        btnSounds = (ImageView) findViewById(R.id.iv_sounds_switch);
        btnTk.setOnClickListener(onClickListener);
        btnSounds.setOnClickListener(onClickListener);



        // The launching screen must supply this extra, because the next line and most later steps
        // dereference device without a null check.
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
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.setting));

        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);
        // The popup is built once and reused for every rename; its dismiss listener undoes the 0.7
        // background dim applied when it is shown.
        editPopWindow = PopWindowInstance.createPopEditText(this);
        editPopWindow.setOnDismissListener(onDismissListener);
        etName = (EditText) editPopWindow.getContentView().findViewById(R.id.et_name);
        btnSureUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_sure);
        btnCancelUpdateName = editPopWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSureUpdateName.setOnClickListener(onClickListener);
        btnCancelUpdateName.setOnClickListener(onClickListener);

        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(onClickListener);
        // On confirm, sends parameter "236" with value "1" through putData with request index 1,
        // then closes the dialog.
        resetDialog = PopWindowInstance.getAlertDialog(this, (String) getMyText(R.string.shi_fou_chong_qi_she_bei), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                resetDialog.dismiss();
            }

            @Override
            public void positive(int which) {
                putData("236", "1", 1);
                resetDialog.dismiss();
            }
        }, 0);
        btnRestore = findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(onClickListener);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(onClickListener);
        // On confirm, sends parameter "235" with value "1" through putData. The button that opens
        // this dialog exists only for unshared devices.
        resetSettingDialog = PopWindowInstance.getAlertDialog(this,
                (String) getMyText(R.string.shi_fou_hui_fu_chu_chang_she_zhi),
                (String) getMyText(R.string.ti_shi),
                new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                resetSettingDialog.dismiss();
            }

            @Override
            public void positive(int which) {
                putData("235", "1", 1);
            }
        }, 1);
        // On confirm, sends parameter "226" with value "1" through putData, the same way as the
        // other two dialogs.
        tkDialog = PopWindowInstance.getAlertDialog(this,
                "是否脱扣",
                (String) getMyText(R.string.ti_shi),
                new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int which) {
                        tkDialog.dismiss();
                    }

                    @Override
                    public void positive(int which) {
                        putData("226", "1", 1);
                    }
                }, 1);

        btnUpdatePw = findViewById(R.id.btn_pw1);
        btnUpdatePw.setOnClickListener(onClickListener);
        // This VISIBLE is overridden just below by the share-status check, which decides the final
        // visibility.
        btnUpdatePw.setVisibility(View.VISIBLE);
        mainView = findViewById(R.id.main_view);
        // Share status "0" shows the share, restore and password buttons, and anything else hides
        // them. getShareStatus() must not return null, or equals throws.
        if (device.getShareStatus().equals("0")) {
            btnShare.setVisibility(View.VISIBLE);
            btnRestore.setVisibility(View.VISIBLE);
            btnUpdatePw.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
            btnRestore.setVisibility(View.GONE);
            btnUpdatePw.setVisibility(View.GONE);
        }
        // Called last so every view and listener exists before a response can reach netSuccess.
        getNetData();

    }

    /**
     * Every refresh runs the base-class refresh first, then requests with the fixed arguments 200
     * and 238.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(200, 238);
    }

    /**
     * Returns true when any of the low 30 bits of the integer in datas item 1 is set. For example,
     * "5" has bits 0 and 2 set and gives true, "0" gives false, and 1073741824 (bit 30 only) also
     * gives false because the loop stops at bit 29. Preconditions: datas holds at least two items,
     * item 1 parses as an int (otherwise Integer.valueOf throws NumberFormatException), and the
     * device_alarm_statues array has at least 30 entries (otherwise mdatas.get throws).
     */
    private boolean isHaveAlarm() {
        boolean isHave = false;
        List<AlarmStatuesF01> mdatas = new ArrayList<>();
        String[] arr = getResources().getStringArray(R.array.device_alarm_statues);
        for (int i = 0; i < arr.length; i++) {
            AlarmStatuesF01 dai01 = new AlarmStatuesF01();
            dai01.setName(arr[i]);
            mdatas.add(dai01);
        }
        String value = datas.get(1).getParaValue();
        int paraValue = Integer.valueOf(value);//偏移1
        int mask = 1;
        // The mask doubles each pass, 1, 2, 4 … 2^29, so each pass tests exactly one bit.
        for (int i = 0; i < 30; i++) {
            int paraV = paraValue & mask;
            AlarmStatuesF01 dai01 = mdatas.get(i);
            if (i < 16) {
                if (paraV != 0) {
                    isHave = true;
                }
            } else {
                if (paraV != 0) {
                    isHave = true;
                }
            }
            mask *= 2;
        }
        return isHave;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from a request-code-0 screen carries the edited list under "datas". It
        // replaces the current list and gets the same per-position pass as netSuccess, and the two
        // passes must stay identical.
        if (requestCode == 0 && resultCode == 1) {
            List<Mf1> datas = (List<Mf1>) data.getSerializableExtra("datas");
            if (datas != null) {
                SystemLog.out("-------------datas.size=" + datas.size());
                this.datas = datas;
                // Each item defaults to the range 0..65535 with no unit, and its position then
                // overrides that. For example, position 19 ends as 100..1000 mA, position 8 as mA
                // with the default range, and position 24 as 0..4. Position 37 is only touched
                // when the list has at least 38 items.
                for (int i = 0; i < this.datas.size(); i++) {
                    Mf1 mf1 = this.datas.get(i);
                    mf1.setMin(0);
                    mf1.setMax(65535);
                    if (i == 2 || i == 3 || i == 4 || i == 13 || i == 14 || i == 15) {
                        mf1.setUnit("V");
                    }
                    if (i == 5 || i == 6 || i == 7 || i == 16 || i == 17 || i == 18) {
                        mf1.setUnit("A");
                    }
                    if (i == 9 || i == 10 || i == 11 || i == 12 || i == 20 || i == 21 || i == 22 || i == 23) {
                        mf1.setUnit("℃");
                    }
                    if (i == 8) {
                        mf1.setUnit("mA");
                    }
                    if (i == 24) {
                        mf1.setMin(0);
                        mf1.setMax(4);
                    }
                    if (i == 26) {
                        mf1.setMin(0);
                        mf1.setMax(1);
                    }
                    if (i == 19) {
                        mf1.setMin(100);
                        mf1.setMax(1000);
                        mf1.setUnit("mA");
                    }
                    if (i == 37) {
                        mf1.setMin(0);
                        mf1.setMax(1);
                    }
                    if (i == 25) {
                        mf1.setMin(0);
                        mf1.setMax(1);
                    }
                }
                // Re-evaluated here because the returned list can carry a different alarm bit
                // field in item 1.
                if (isHaveAlarm()) {
                    ivAlarm.setImageResource(R.drawable.i_alarm_2);
                } else {
                    ivAlarm.setImageResource(R.drawable.i_alarm_n_2);
                }
            }
        }
        // The password screen returns the updated device under "data" with result code 2.
        if (requestCode == 1 && resultCode == 2) {
            device = ((DeviceBean) data.getSerializableExtra("data"));
        }
    }

    /**
     * Wraps one key/value pair in a one-item MultiGet list, attaches the device id and the method
     * name "setSinglePara", and posts it to the command endpoint. It then shows the loading popup,
     * which netSuccess dismisses when the response arrives.
     */
    private void putData(String key, String value, int requestIndex) {
        MultiGet multiGet = new MultiGet();
        multiGet.setParaID(key);
        multiGet.setParaValue(value);
        List<MultiGet> list = new ArrayList<>();
        list.add(multiGet);
        JSONstr setSinglePara = new JSONstr();
        setSinglePara.setMethod("setSinglePara");
        MultiParam2 params = new MultiParam2();
        params.setDeviceId(device.getDeviceId());
        params.setParaList(list);
        setSinglePara.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME + "command?", setSinglePara, POST, requestIndex, 1);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Brings the background back to full opacity, matching the 0.7 dim applied when the rename
     * popup opens.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    /**
     * Dispatches on view identity. The back check is a separate if before the else-if chain, so
     * after finish() the chain still runs but matches nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
            if (v == btnSys) {
                // The parameter, device-status and alarm-status screens all need the loaded list.
                // Each gets the device, the list and the device id, and uses request code 0 so an
                // edited list comes back through onActivityResult.
                if (datas == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSettingMF1Activity.this, AlarmParamMF1Activity.class);
                intent.putExtra("data", device);
                intent.putExtra("datas", (Serializable) datas);
                intent.putExtra("device_id", device.getDeviceId());
                startActivityForResult(intent, 0);
            } else if (v == btnInfo) {
                Intent intent = new Intent(AlarmHostAllSettingMF1Activity.this, AlarmHostDetailMF1Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnDeviceStatues) {
                if (datas == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSettingMF1Activity.this, DevcieStatuesMF1Activity.class);
                intent.putExtra("data", device);
                intent.putExtra("datas", (Serializable) datas);
                intent.putExtra("device_id", device.getDeviceId());
                startActivityForResult(intent, 0);
            } else if (v == btnAlarmStatues) {
                if (datas == null) {
                    return;
                }
                Intent intent = new Intent(AlarmHostAllSettingMF1Activity.this, AlarmStatuesMF1Activity.class);
                intent.putExtra("data", device);
                intent.putExtra("datas", (Serializable) datas);
                intent.putExtra("device_id", device.getDeviceId());
                startActivityForResult(intent, 0);
            } else if (v == btnBight) {
                Intent intent = new Intent(AlarmHostAllSettingMF1Activity.this, AlarmBightLineF01Activity.class);
                intent.putExtra("data", device);
                startActivity(intent);
            } else if (v == btnSureUpdateName) {
                // The popup closes before the request is sent, so the dismiss listener restores
                // the background straight away.
                editPopWindow.dismiss();
                updateName(etName.getText().toString());
            } else if (v == btnCancelUpdateName) {
                editPopWindow.dismiss();
            } else if (v == btnEdit) {
                // Pre-fills the current name, or empty when the name is null or empty, and puts
                // the cursor at the end before dimming the background.
                etName.setText(!TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "");
                etName.setSelection(etName.getText().length());
                editPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnReset) {
                resetDialog.show();
            } else if (v == btnRestore) {
                // Checks the share status again on click, showing the permission toast for shared
                // devices instead of opening the dialog.
                if (device.getShareStatus().equals("0")) {
                    resetSettingDialog.show();
                } else {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
            } else if (v == btnShare) {
                Intent intent = new Intent(AlarmHostAllSettingMF1Activity.this, ShareOptionActivity.class);
                intent.putExtra("data", device);
                // Type 1 is passed to the share screen together with the device.
                intent.putExtra("type", 1);
                startActivity(intent);
            } else if (v == btnTk) {
                tkDialog.show();
            } else if (v == btnSounds) {
                // the sound switch has no action on this screen
            } else if (v == btnUpdatePw) {
                Intent intent = new Intent(AlarmHostAllSettingMF1Activity.this, PassWordMF1Activity.class);
                intent.putExtra("data", device);
                // Request code 1 lets the password screen send back an updated device.
                startActivityForResult(intent, 1);
            }

        }
    };

    /**
     * URL-encodes the name as UTF-8 before putting it in the params, then posts "modifyDeviceName"
     * to the devices endpoint. It does not show the loading popup. If encoding throws, the
     * exception is printed and no request is sent. With a null device, the params go out without
     * an id or name.
     */
    private void updateName(String name) {
        JSONstr setDeviceName = new JSONstr();
        setDeviceName.setMethod("modifyDeviceName");
        DeviceName params = new DeviceName();
        try {
            String encode = URLEncoder.encode(name, "utf-8");
            if (device != null) {
                params.setDeviceId(device.getDeviceId());
                params.setDeviceName(encode);
            }
            setDeviceName.setParams(params);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", setDeviceName, POST, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every response first dismisses the loading popup and stops the pull-to-refresh spinner. It
     * then parses the "result" object into a Result, whose code selects the toast text.
     */
    @Override
    public void netSuccess(String json, int index) {
        super.netSuccess(json, index);
        loadPop.dismiss();
        ((CircleRefreshLayout) mainView).finishRefreshing();
        JSONObject jsonObject = JSON.parseObject(json);
        String result = jsonObject.getString("result");
        Result re = JSON.parseObject(result, Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, re.getCode());
        // Command and rename responses only report their outcome. The list is not reloaded after
        // them.
        if (index == 1) {
            Toast(toastStr);
            return;
        }
        // re.getCode() must be numeric, or Integer.valueOf throws. An index-0 response with a
        // non-zero code leaves datas and the icon unchanged and shows no toast.
        if (index == 0 && Integer.valueOf(re.getCode()) == 0) {
            // re.getData() is itself a JSON string whose "paraList" array maps onto Mf1.
            String paraList = JSON.parseObject(re.getData()).getString("paraList");
            datas = JSON.parseArray(paraList, Mf1.class);
            // Same per-position unit and limit table as in onActivityResult. For example,
            // positions 2–4 and 13–15 get "V", 5–7 and 16–18 get "A", and 25, 26 and 37 are
            // limited to 0..1.
            for (int i = 0; i < datas.size(); i++) {
                Mf1 mf1 = datas.get(i);
                mf1.setMin(0);
                mf1.setMax(65535);
                if (i == 2 || i == 3 || i == 4 || i == 13 || i == 14 || i == 15) {
                    mf1.setUnit("V");
                }
                if (i == 5 || i == 6 || i == 7 || i == 16 || i == 17 || i == 18) {
                    mf1.setUnit("A");
                }
                if (i == 9 || i == 10 || i == 11 || i == 12 || i == 20 || i == 21 || i == 22 || i == 23) {
                    mf1.setUnit("℃");
                }
                if (i == 8) {
                    mf1.setUnit("mA");
                }
                if (i == 24) {
                    mf1.setMin(0);
                    mf1.setMax(4);
                }
                if (i == 26) {
                    mf1.setMin(0);
                    mf1.setMax(1);
                }

                if (i == 19) {
                    mf1.setMin(100);
                    mf1.setMax(1000);
                    mf1.setUnit("mA");
                }
                if (i == 37) {
                    mf1.setMin(0);
                    mf1.setMax(1);
                }
                if(i==25){
                    mf1.setMin(0);
                    mf1.setMax(1);
                }
            }
            // The icon shows whether the freshly loaded bit field in item 1 has any alarm bit set.
            if (isHaveAlarm()) {
                ivAlarm.setImageResource(R.drawable.i_alarm_2);
            } else {
                ivAlarm.setImageResource(R.drawable.i_alarm_n_2);
            }

        }
    }
}
