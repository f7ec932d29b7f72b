/*
 * Screen that changes a device's password. It prefills the old password, checks the new one when
 * the settings button is pressed, and posts a modifyPassword request for the device. On a zero
 * result code it stores the new password on the bean, broadcasts a network-available action,
 * returns the updated device with result code 2 and updates the local password store. Each
 * response shows a toast, and both the success and failure paths close the loading popup.
 */
package com.telromex.unialarm.activity.alarm_mf1;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DevicePassWord;
import com.telromex.unialarm.utils.MyCodeUitls;

public class PassWordMF1Activity extends BaseActivity {
    private DeviceBean device;
    private EditText etOld, etNew, etNewAgain;
    private View btnSetting;

    /**
     * 按钮触发事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The back button just closes the screen without sending anything.
            if (view == btnBack) {//返回按钮
                finish();
            } else if (view == btnSetting){
                String oldPsd = etOld.getText().toString();
                String newPsd = etNew.getText().toString();
                String newPsdTwo = etNewAgain.getText().toString();
                // The checks run in order and stop at the first failure with its own toast: old
                // password present, new password present, the two entries match, and length at
                // most 32.
                if (TextUtils.isEmpty(oldPsd)){
                    Toast(getMyText(R.string.qing_shu_ru_guan_li_zhe_mi_ma));
                    return;
                }

                if (TextUtils.isEmpty(newPsd)){
                    Toast(getMyText(R.string.please_put_new_pass_word));
                    return;
                }

                if (!newPsd.equals(newPsdTwo)){
                    Toast(getMyText(R.string.err_for_new_pass));
                    return;
                }

                if (!newPsdTwo.equals(newPsd)){
                    Toast(getMyText(R.string.liang_ci_shu_ru_de_mi_ma_bu_yi_zhi));
                    return;
                }
                // 32 characters are accepted, 33 are rejected.
                if (newPsd.length() > 32) {
                    Toast(getMyText(R.string.login_pass_word_must));
                    return;
                }

                // The request is sent before the loading popup appears. netSuccess and netFail
                // both dismiss it.
                getNetData2();
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_pw_update);
        // The launching intent must carry a DeviceBean under "data". Every later step dereferences
        // it.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        etOld = (EditText) findViewById(R.id.et_old_psd);
        etNew = (EditText)findViewById(R.id.et_psd);
        etNewAgain = (EditText)findViewById(R.id.et_two_psd);
        rootView = findViewById(R.id.root_view);

        // With no stored password, the old-password field defaults to the last six characters of
        // the device number, for example "ABC123456789" gives "456789". A device number shorter
        // than six characters makes substring throw.
        etOld.setText(TextUtils.isEmpty(device.getPassword()) ? device.getDeviceNo().substring(device.getDeviceNo().length() - 6, device.getDeviceNo().length()) : device.getPassword());
    }

    /**
     * 网络请求
     */
    public void getNetData2() {
        // The new and old passwords are read from the fields at send time, not from the values
        // validated earlier.
        JSONstr jsOb = new JSONstr();
        jsOb.setMethod("modifyPassword");
        DevicePassWord devicePassWord = new DevicePassWord();

        devicePassWord.setNewPwd(etNew.getText().toString());
        devicePassWord.setOldPwd(etOld.getText().toString());
        devicePassWord.setDeviceId(device.getDeviceId());
        jsOb.setParams(devicePassWord);
        // Flag 0 tags this request. netSuccess and netFail receive it back but do not branch on
        // it.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOb, POST, 0);
    }

    /**
     * 请求成功
     */
    @Override
    public void netSuccess(String json, int flag) {
        super.netSuccess(json, flag);

        // The reply wraps a nested "result" object. Its code is mapped to a display message
        // whether or not the call succeeded.
        String resultJson = JSON.parseObject(json).getString("result");
        Result cess = JSON.parseObject(resultJson, Result.class);
        String message = (String) MyCodeUitls.getToastStr(this, cess.getCode());
        // Only code 0 counts as success. A non-numeric code would throw here.
        if (Integer.valueOf(cess.getCode()) == 0) {
            sendBroadcast(new Intent("com.telromex.unialarm.net_work_able"));
            device.setPassword(etNew.getText().toString());
            Intent its = new Intent();
            its.putExtra("data", device);
            // Result code 2 hands the updated DeviceBean, carrying the new password, back to the
            // caller under "data".
            setResult(2, its);

            DevicePass858Utils.update(PassWordMF1Activity.this, device, etNew.getText().toString());
        }
        // Shown for both success and failure codes.
        Toast(message);
        loadPop.dismiss();
    }

    @Override
    public void netFail(String error, int flag) {
        super.netFail(error, flag);
        // Only closes the loading popup. This override adds no message of its own.
        loadPop.dismiss();
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.xiu_gai_yong_hu));
        btnBack.setOnClickListener(onClickListener);
        // btnSetting is looked up here, not in onCreate, so its listener is attached only when the
        // title bar is set up.
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }
}
