/*
 * Adds a found device to the user's account in one of two ways: it either checks the device's
 * existing password or sets the device's first password, and then binds the device on the server.
 * Pressing the confirm button sends a P2PHandler request and shows the loading popup. The reply
 * comes back as a broadcast, which starts the HTTP bind call, and netSuccess or netFail then ends
 * the flow. The receiver is registered in onCreate and unregistered in onDestroy. The startBind
 * flag is shared by the receiver and the network callbacks, so that only one bind request is in
 * flight.
 */
package com.telromex.unialarm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.entry.post.DeviceAdd;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.p2p.core.P2PHandler;

public class ContactAddActivity extends BaseActivity {

    private TextView tvDeviceId;
    private EditText etOldPassWord;
    private EditText etNewPassWord;
    private EditText etNetAgainPassWord;
    private View viewOne, viewTwo, btnSure;
    /**
     * Chooses the mode for the whole screen: false checks an existing password from etOldPassWord,
     * and true sets a new one from the two create fields.
     */
    private boolean isCreatePassword;
    private String ipFlag;
    private SearchDevice data;
    private Spinner sp;
    /**
     * Sent to the server as the device model string, for example index 2 becomes "2".
     */
    private int checkIndex;
    // 1 shows the device model spinner
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_next);
        // Registering before any request is sent means no password reply broadcast can arrive
        // unheard.
        regist();
        from = getIntent().getIntExtra("from", 0);
        if (from == 1) {
            sp = (Spinner) findViewById(R.id.sp);
            String[] strings = getResources().getStringArray(R.array.device_type3);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_sp, strings);
            adapter.setDropDownViewResource(R.layout.item_sp_check);

            sp.setAdapter(adapter);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    checkIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            sp.setVisibility(View.VISIBLE);
        }
        // This runs after the spinner is set up, so the extra's value is used until the user picks
        // an item, and the listener then replaces it with the chosen position.
        checkIndex = getIntent().getIntExtra("checkIndex", 0);
        isCreatePassword = getIntent().getBooleanExtra("isCreatePassword", false);
        ipFlag = getIntent().getStringExtra("ipFlag");
        // The intent must carry "data", because its device number is read on the next lines and
        // again in every request.
        data = (SearchDevice) getIntent().getSerializableExtra("data");
        rootView = findViewById(R.id.root_view);
        tvDeviceId = (TextView) findViewById(R.id.contactId);
        tvDeviceId.setText(data.getDeviceNo());
        viewOne = findViewById(R.id.view_one);
        viewTwo = findViewById(R.id.view_two);
        // Only one of the two input panels stays visible, matching the mode that the click handler
        // and the receiver follow.
        if (!isCreatePassword) {
            viewTwo.setVisibility(View.GONE);
        } else {
            viewOne.setVisibility(View.GONE);
        }
        btnSure = findViewById(R.id.next);
        btnSure.setOnClickListener(onClickListener);
        etOldPassWord = (EditText) findViewById(R.id.contactPwd);
        etNewPassWord = (EditText) findViewById(R.id.createPwd1);
        etNetAgainPassWord = (EditText) findViewById(R.id.createPwd2);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.zhi_neng_lian_ji));
    }

    /**
     * Both actions are the replies to the two P2PHandler calls made in the click handler.
     */
    private void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.ACK_vRetCheckDevicePassword");
        filter.addAction("com.telromex.unialarm.vRetSetInitPasswordResult");
        registerReceiver(receiver, filter);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack)
                finish();
            else if (view == btnSure) {
                if (!isCreatePassword) {
                    String str = etOldPassWord.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        Toast(getMyText(R.string.qing_shu_ru_she_mima));
                        return;
                    }
                    // The typed password is encoded before it goes to the device check; the later
                    // server bind sends the plain text read again from the field.
                    String pwd = P2PHandler.getInstance().EntryPassword(str);

                    // The result does not come back here; it comes back as the
                    // ACK_vRetCheckDevicePassword broadcast handled by the receiver.
                    P2PHandler.getInstance().checkPassword(data.getDeviceNo(), pwd, 0);
                    // The popup stays up until a failing reply, netFail or netSuccess dismisses
                    // it.
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                } else {
                    String newPassword = etNewPassWord.getText().toString();
                    String newPasswordAgain = etNetAgainPassWord.getText().toString();
                    if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordAgain)) {
                        Toast(getMyText(R.string.qing_shu_ru_she_mima));
                        return;
                    }
                    // Both fields must be non-empty and equal before anything is sent, so
                    // mismatched input never reaches the device.
                    if (!newPassword.equals(newPasswordAgain)) {
                        Toast(getMyText(R.string.liang_ci_shu_ru_de_mi_ma_bu_yi_zhi));
                        return;
                    }
                    String newPwd = P2PHandler.getInstance().EntryPassword(newPassword);

                    // The previously stored password is passed together with the new one so the
                    // device can accept the change.
                    String oldPwd = SharePreferenceData.getPassWord(ContactAddActivity.this);
                    P2PHandler.getInstance().setInitPassword(ipFlag, newPwd, newPasswordAgain, oldPwd,data.getIp());
                    SystemLog.out("---------------ip="+data.getIp());
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }

            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.ACK_vRetCheckDevicePassword")) {
                // A missing result extra defaults to 9998, so it lands in the same branch as an
                // explicit 9998.
                int result = intent.getIntExtra("result", 9998);
                if (result == 9997) {
                    // A repeated success broadcast while a bind is still pending is ignored until
                    // netFail or netSuccess clears startBind.
                    if (!startBind) {
                        addDevice();
                        startBind = true;
                    }
                } else if (result == 9999) {
                    loadPop.dismiss();
                    Toast(getResources().getString(R.string.mi_ma_cuo_wu));
                } else if (result == 9996) {
                    loadPop.dismiss();
                    Toast(getResources().getString(R.string.quan_xian_bu_zu));
                } else if (result == 9998) {
                    loadPop.dismiss();
                    Toast(getResources().getString(R.string.net_error));
                }
            } else if (action.equals("com.telromex.unialarm.vRetSetInitPasswordResult")) {
                // Only 0 counts as success; any other value, including a missing extra, which
                // defaults to 1, ends with a failure toast.
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    if (!startBind) {
                        addDeviceWithNewPassword();
                        startBind = true;
                    }
                } else {
                    loadPop.dismiss();
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }
    };
    /**
     * Set when a bind request starts and cleared by both network callbacks, so after a failure the
     * user can try again.
     */
    private boolean startBind = false;

    /**
     * Builds a bindDevice call with the typed existing password, device type "1" and the model
     * index, and posts it with request code 1.
     */
    private void addDevice() {
        String str = etOldPassWord.getText().toString();
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("bindDevice");

        DeviceAdd deviceAdd = new DeviceAdd();
        deviceAdd.setDeviceNo(data.getDeviceNo());
        deviceAdd.setPassword(str);
        deviceAdd.setDeviceType("1");
        deviceAdd.setDeviceModel(checkIndex + "");

        jsoNstr.setParams(deviceAdd);

        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 1);
    }

    /**
     * Same request as addDevice, except that the password is the new one from etNewPassWord, which
     * the device has just accepted.
     */
    private void addDeviceWithNewPassword() {
        String str = etNewPassWord.getText().toString();
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("bindDevice");

        DeviceAdd deviceAdd = new DeviceAdd();
        deviceAdd.setDeviceNo(data.getDeviceNo());
        deviceAdd.setPassword(str);
        deviceAdd.setDeviceType("1");
        deviceAdd.setDeviceModel(checkIndex + "");

        jsoNstr.setParams(deviceAdd);

        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsoNstr, POST, 1);
    }

    @Override
    public void netFail(String errorMsg, int requestCode) {
        super.netFail(errorMsg, requestCode);
        loadPop.dismiss();
        // Clearing the flag lets a later device reply start a new bind.
        startBind = false;
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);

        JSONObject jsonObject = JSON.parseObject(result);

        // The reply body must hold a "result" object whose code is a numeric string, because it is
        // parsed with Integer.valueOf below.
        Result resultX = JSON.parseObject(jsonObject.getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, resultX.getCode()));

        loadPop.dismiss();
        startBind = false;
        int code = Integer.valueOf(resultX.getCode());
        // Only code 0 closes the screen and sends the add_finish broadcast; any other code leaves
        // the form open after its toast.
        if (code == 0) {
            Intent it = new Intent();
            it.setAction("com.telromex.unialarm.add_finish");
            sendBroadcast(it);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with regist() in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}
