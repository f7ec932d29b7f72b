/*
 * Changes a device's admin password in two stages, first on the device over P2P and then on the
 * server. Tapping the setting button checks the three fields, encodes the old and new passwords
 * with P2PHandler.EntryPassword, sends setDevicePassword to the device and shows the loading
 * popup. The receiver registered in onCreate waits for the device's result broadcast, and on
 * result 0 calls getNetData2 to post a modifyPassword request to the server. On server code 0,
 * netSuccess updates the cached device in StateDatas, broadcasts the new password with the device
 * number, and closes the screen.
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
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DevicePassWord;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.p2p.core.P2PHandler;

public class DeviceUpdatePassWordActivity extends BaseActivity {

    private EditText etOld;
    private EditText etNew;
    private EditText etNewAgain;
    private View btnSetting;
    /**
     * Read from the "data" Serializable extra; its device number addresses the P2P call and the
     * StateDatas cache, while its device id goes to the server.
     */
    private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_pw_update);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        etOld = (EditText) findViewById(R.id.et_old_psd);
        etNew = (EditText) findViewById(R.id.et_psd);
        etNewAgain = (EditText) findViewById(R.id.et_two_psd);
        // Anchor view for loadPop when the popup is shown after a click.
        rootView = findViewById(R.id.root_view);
        // Registered before any click can send a P2P request, so the device's reply cannot arrive
        // unheard; onDestroy unregisters it.
        regist();
    }

    /**
     * Only reached after the device reports success, so the server is updated only once the device
     * has accepted the change; it sends the raw field text, not the encoded strings.
     */
    public void getNetData2() {
        JSONstr strs = new JSONstr();
        strs.setMethod("modifyPassword");
        DevicePassWord d = new DevicePassWord();
        d.setNewPwd(etNew.getText().toString());
        d.setOldPwd(etOld.getText().toString());
        d.setDeviceId(device.getDeviceId());
        strs.setParams(d);
        // Request slot 0 is passed back as pos to netSuccess or netFail; this screen issues only
        // this one request.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", strs, POST, 0);
    }

    @Override
    public void netSuccess(String response, int pos) {
        super.netSuccess(response, pos);
        JSONObject jsonObject = JSON.parseObject(response);
        // The response must be JSON with a "result" object that maps to Result; the toast text is
        // picked from its code before branching, so it is shown on success and failure alike.
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // The code is a string parsed with Integer.valueOf, so it must be numeric; 0 is the only
        // success value.
        if (Integer.valueOf(result.getCode()) == 0) {
           // StateDatas keeps devices keyed by device number, so other screens see the new
           // password without reloading.
           StateDatas.getDevices().get(device.getDeviceNo()).setPassword(etNew.getText().toString().trim());
            Intent intent = new Intent("com.telromex.unialarm.CHANGE_PASS_WORD");
            // setPackage limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("pw", etNew.getText().toString());
            intent.putExtra("no", device.getDeviceNo());
            sendBroadcast(intent);
            finish();
        }
        // finish() does not return, so the toast still shows and the popup is dismissed after a
        // success.
        Toast(str);
        loadPop.dismiss();
    }

    @Override
    public void netFail(String response, int pos) {
        super.netFail(response, pos);
        loadPop.dismiss();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.vRetSetDevicePasswordResult")) {
                // A missing result extra defaults to 1 and is treated as failure.
                if (intent.getIntExtra("result", 1) == 0) {
                    getNetData2();
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    loadPop.dismiss();
                }
            } else if (action.equals("com.telromex.unialarm.ack")) {
                // Only 9998 and 9999 are handled, with the net_error and mi_ma_cuo_wu messages;
                // any other ack value leaves the popup showing.
                int result = intent.getIntExtra("result", 0);
                if (result == 9998) {
                    Toast(getMyText(R.string.net_error));
                    loadPop.dismiss();
                } else if (result == 9999) {
                    Toast(getMyText(R.string.mi_ma_cuo_wu));
                    loadPop.dismiss();
                }
            }
        }
    };

    private void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetSetDevicePasswordResult");
        filter.addAction("com.telromex.unialarm.ack");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                String oldPsd = etOld.getText().toString();
                String newPsd = etNew.getText().toString();
                String newPsdAgain = etNewAgain.getText().toString();
                if (TextUtils.isEmpty(oldPsd)) {
                    Toast(getMyText(R.string.qing_shu_ru_guan_li_zhe_mi_ma));
                    return;
                }
                if (TextUtils.isEmpty(newPsd)) {
                    Toast(getMyText(R.string.please_put_new_pass_word));
                    return;
                }
                if (!newPsd.equals(newPsdAgain)) {
                    Toast(getMyText(R.string.err_for_new_pass));
                    return;
                }
                if (!newPsdAgain.equals(newPsd)) {
                    Toast(getMyText(R.string.liang_ci_shu_ru_de_mi_ma_bu_yi_zhi));
                    return;
                }
                // New passwords longer than 32 characters are rejected before anything is sent.
                if (newPsd.length() > 32) {
                    Toast(getMyText(R.string.login_pass_word_must));
                    return;
                }
                String encodedOld = P2PHandler.getInstance().EntryPassword(oldPsd);
                String encodedNew = P2PHandler.getInstance().EntryPassword(newPsd);
                // The encoded new password is passed in three argument positions, with 0 as the
                // last argument.
                P2PHandler.getInstance().setDevicePassword(device.getDeviceNo(), encodedOld, encodedNew, encodedNew, encodedNew, 0);
                // The popup stays up until the receiver or one of the network callbacks dismisses
                // it.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.device_manger_password));
        btnBack.setOnClickListener(onClickListener);
        // btnSetting is assigned only here, so the click listener can match it only after iniTitle
        // has run.
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }
}
