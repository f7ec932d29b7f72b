/*
 * Changes a device's visitor password. The entered old and new passwords are checked locally,
 * converted with P2PHandler's EntryPassword and sent straight to the device by its number through
 * P2PHandler. A loading popup stays up until a broadcast reply arrives. A receiver registered in
 * onCreate and removed in onDestroy turns the set-password reply and ack broadcasts into success,
 * failure, network-error or wrong-password toasts. getNetData2 offers a server route instead,
 * posting modifyPassword to the devices endpoint; its reply, handled by netSuccess, saves the new
 * password on the local device object when the code is 0.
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
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DevicePassWord;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.p2p.core.P2PHandler;

public class VisitorPassWordActivity extends BaseActivity {
    /**
     * Device passed in under the "data" extra; its number addresses the P2P command and its id the
     * server request.
     */
    private DeviceBean device;
    private EditText etOld;
    private EditText etNew;
    private EditText etNewAgain;
    private View btnSetting;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_pass_word_update);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        etOld = (EditText) findViewById(R.id.et_old_psd);
        etNew = (EditText) findViewById(R.id.et_psd);
        etNewAgain = (EditText) findViewById(R.id.et_two_psd);
        rootView = findViewById(R.id.root_view);
        regist();
    }

    /**
     * Sends the raw field texts, not the EntryPassword forms used by the click path, under request
     * code 0.
     */
    public void getNetData2 () {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("modifyPassword");
        DevicePassWord p = new DevicePassWord();
        p.setNewPwd(etNew.getText().toString());
        p.setOldPwd(etOld.getText().toString());
        p.setDeviceId(device.getDeviceId());
        jsonstr.setParams(p);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonstr, POST, 0);
    }

    @Override
    public void netSuccess (String result, int requestCode) {
        super.netSuccess(result, requestCode);
        JSONObject jsonObject = JSON.parseObject(result);
        String js = jsonObject.getString("result");
        Result r = JSON.parseObject(js, Result.class);
        String string = (String) MyCodeUitls.getToastStr(this, r.getCode());
        // Only code 0 updates the password held on this screen's device object, trimmed. The toast
        // and popup dismissal happen for every code.
        if (Integer.valueOf(r.getCode()) == 0) {
            device.setPassword(etNew.getText().toString().trim());
        }
        Toast(string);
        loadPop.dismiss();
    }


    @Override
    public void netFail (String result, int requestCode) {
        super.netFail(result, requestCode);
        loadPop.dismiss();
    }

    @Override
    public void iniTitle () {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.fang_ke_mi_ma));
        btnBack.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            if (v == btnBack)
                finish();
            else if (v == btnSetting) {
                String old = etOld.getText().toString();
                String newPsd = etNew.getText().toString();
                String newPsdAgain = etNewAgain.getText().toString();
                // Checks run in order and stop at the first failure: old password given, new
                // password given, both new entries equal, then at most 9 characters. For example,
                // "1234567890" (10 characters) is rejected only after the first three checks pass.
                if (TextUtils.isEmpty(old)) {
                    Toast(getMyText(R.string.qing_shu_ru_guan_li_zhe_mi_ma));
                } else if (TextUtils.isEmpty(newPsd)) {
                    Toast(getMyText(R.string.please_put_new_pass_word));
                } else if (!newPsdAgain.equals(newPsd)) {
                    Toast(getMyText(R.string.liang_ci_shu_ru_de_mi_ma_bu_yi_zhi));
                } else if (newPsd.length() > 9) {
                    Toast(getMyText(R.string.put_pass_word_than_9));
                } else {
                    // Both passwords are converted before sending. The result comes back
                    // asynchronously through the receiver, which dismisses the popup shown below.
                    String encodedOld = P2PHandler.getInstance().EntryPassword(old);
                    String encodedNew = P2PHandler.getInstance().EntryPassword(newPsd);
                    P2PHandler.getInstance().setDeviceVisitorPassword(device.getDeviceNo(), encodedOld, encodedNew, 0);
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);

                }
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.vRetSetVisitorDevicePassword")) {
                // The default of 1 means a reply without the extra is treated as a failure.
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    loadPop.dismiss();
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    loadPop.dismiss();
                }
            } else if (action.equals("com.telromex.unialarm.ack")) {
                // 9998: network error, 9999: wrong password
                int result = intent.getIntExtra("result", 0);
                // The default of 0 matches neither code, so any other ack leaves the loading popup
                // showing.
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

    /**
     * Both actions must be registered before a send, since the device's replies arrive only as
     * these broadcasts. onDestroy unregisters the same receiver, so the two calls must stay
     * paired.
     */
    private void regist () {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetSetVisitorDevicePassword");
        filter.addAction("com.telromex.unialarm.ack");
        this.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
