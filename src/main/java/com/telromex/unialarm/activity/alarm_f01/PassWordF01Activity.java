/*
 * Lets the user change a device's password. onCreate fills the old-password box, the settings
 * button checks the three inputs and sends a modifyPassword request, and netSuccess applies the
 * reply. On a zero code it updates the in-memory DeviceBean, saves the new password locally, sends
 * a broadcast and returns the device to the caller with result code 2. A toast built from the
 * reply code is shown for every reply, and either netSuccess or netFail dismisses the loading
 * popup opened on send.
 */
package com.telromex.unialarm.activity.alarm_f01;

import android.content.Intent;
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
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DevicePassWord;
import com.telromex.unialarm.utils.MyCodeUitls;

public class PassWordF01Activity extends BaseActivity {


    private EditText etOld, etNew, etNewAgain;
    private View btnSetting;
    private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_pw_update);
        // onCreate and getNetData2 both use device, so the "data" extra must carry a DeviceBean.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        etOld = findViewById(R.id.et_old_psd);
        etNew = findViewById(R.id.et_psd);
        etNewAgain = findViewById(R.id.et_two_psd);
        rootView = findViewById(R.id.root_view);
        // Without a stored password, prefill with the last 6 characters of the device number
        String pw = TextUtils.isEmpty(device.getPassword()) ? device.getDeviceNo().substring(device.getDeviceNo().length() - 6, device.getDeviceNo().length()) : device.getPassword();
        // When the device-number fallback is used, deviceNo must have at least 6 characters, or
        // substring throws StringIndexOutOfBoundsException.
        etOld.setText(pw);
    }

    /**
     * Reads the boxes at call time, relying on onClick to have checked them just before; the reply
     * comes to netSuccess with requestCode 0.
     */
    public void getNetData2() {
        JSONstr jSob=new JSONstr();
        jSob.setMethod("modifyPassword");
        DevicePassWord devicePass=new DevicePassWord();
        devicePass.setNewPwd(etNew.getText().toString());
        devicePass.setOldPwd(etOld.getText().toString());
        devicePass.setDeviceId(device.getDeviceId());
        jSob.setParams(devicePass);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jSob, POST, 0);
    }


    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);
        JSONObject jObj = JSON.parseObject(result);
        String jsonText = jObj.getString("result");
        Result results = JSON.parseObject(jsonText, Result.class);
        // The toast text is picked from the reply code before the success check, so a failure code
        // shows its own message too.
        String toastStr = (String) MyCodeUitls.getToastStr(this, results.getCode());
        if (Integer.valueOf(results.getCode()) == 0) {
            // Only a zero code changes state: broadcast, in-memory password, result for the
            // caller, then the local store.
            Intent intent = new Intent("com.telromex.unialarm.net_work_able");
            sendBroadcast(intent);
            device.setPassword(etNew.getText().toString());
            Intent intent2=new Intent();
            intent2.putExtra("data",device);
            // Result code 2 with the updated device under "data"; the activity stays open after a
            // success.
            setResult(2,intent2);
            DevicePass858Utils.update(this, device, etNew.getText().toString());
        }
        Toast(toastStr);
        loadPop.dismiss();
    }

    @Override
    public void netFail(String errR, int requestCode) {
        super.netFail(errR, requestCode);
        loadPop.dismiss();

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.xiu_gai_yong_hu));
        btnBack.setOnClickListener(onClickListener);
        // btnSetting is found here rather than in onCreate; onClick compares against it, so the
        // button only matches once iniTitle has run.
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }

    /**
     * Field initializers run when the activity is constructed, so this listener exists before
     * iniTitle attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else {
                if (v == btnSetting) {
                    String eto = etOld.getText().toString();
                    String etn = etNew.getText().toString();
                    String etnn = etNewAgain.getText().toString();
                    // Checks run in order and stop at the first failure: empty old password, empty
                    // new password, new differing from confirmation, then length over 32. An empty
                    // confirmation with a non-empty new password fails the mismatch check.
                    if (TextUtils.isEmpty(eto)) {
                        Toast(getMyText(R.string.qing_shu_ru_guan_li_zhe_mi_ma));
                        return;
                    }
                    if (TextUtils.isEmpty(etn)) {
                        Toast(getMyText( R.string.please_put_new_pass_word));
                        return;
                    }
                    if (!etn.equals(etnn)) {
                        Toast(getMyText(R.string.err_for_new_pass));
                        return;
                    }

                    if (!(etnn.equals(etn))) {
                        Toast(getMyText(R.string.liang_ci_shu_ru_de_mi_ma_bu_yi_zhi));
                        return;
                    }
                    // A 33-character password is rejected; 32 characters pass.
                    if (etn.length() > 32) {
                        Toast(getMyText(R.string.login_pass_word_must));
                        return;
                    }
                    getNetData2();
                    // The popup is shown once the request has been issued; netSuccess or netFail
                    // dismisses it.
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }
        }
    };

}
