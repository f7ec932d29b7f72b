/*
 * Resets a forgotten password by phone number or email in two steps: first asking the server for a
 * verification code, then sending the code with a new password. Tapping the code button sends
 * handler message 1, which disables the button, posts "checkCode" and starts a once-a-second
 * countdown on message 0. The ensure button checks the input and posts "retrievePwd" with the
 * password MD5-hashed. The server replies arrive in netSuccess, where type 1 is the code request
 * and type 0 is the reset, and a successful reset stores the credentials and closes the screen.
 */
package com.telromex.unialarm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.post.PhoneCheckCode;
import com.telromex.unialarm.entry.post.RetrievePwd;
import com.telromex.unialarm.utils.MD5;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.utils.SharePreferenceData;

public class PhoneForgetActivity extends BaseActivity {
    private EditText etPhone, etCode, etNew, etAgain;
    private TextView btnCode;
    private Button btnEnsure;
    private MD5 md5;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnCode) {
                mHandler.sendEmptyMessage(1);
            } else if (v == btnEnsure) {
                resetPw();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone_pw);
        rootView = findViewById(R.id.root_view);
        // The account field is prefilled from the "phone" extra.
        String str = getIntent().getStringExtra("phone");
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.setText(str);
        etCode = (EditText) findViewById(R.id.et_code);
        etNew = (EditText) findViewById(R.id.et_pass);
        etAgain = (EditText) findViewById(R.id.et_pass_2);
        btnCode = (TextView) findViewById(R.id.btn_code);
        btnCode.setOnClickListener(onClickListener);
        btnEnsure = (Button) findViewById(R.id.res_btn);
        btnEnsure.setOnClickListener(onClickListener);
        md5 = new MD5();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.forget));
    }

    @Override
    public void netSuccess(String result0, int type) {
        super.netSuccess(result0, type);
        JSONObject object1 = JSON.parseObject(result0);
        String result = object1.getString("result");
        Result result1 = JSON.parseObject(result, Result.class);
        String str = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        loadPop.dismiss();
        Toast(str);
        // A toast for the result code is always shown; the code request has no further success
        // handling.
        if (Integer.valueOf(result1.getCode()) == 0) {
            if (type == 1) {

            } else if (type == 0) {
                // After success the account and the new password as typed are saved. etAgain
                // equals etNew here because resetPw checked it.
                SharePreferenceData.saveUser(this, etPhone.getText().toString(), etAgain.getText().toString());
                SharePreferenceData.saveUser2(this, etPhone.getText().toString(), etAgain.getText().toString());
                finish();
            }
        }
    }

    public void resetPw() {
        String account = etPhone.getText().toString();
        // The checks run in order (account format, code, new password, match), and the first one
        // that fails shows a toast and stops the request.
        if (!RegularUtil.isEmail(account) && !RegularUtil.isPhone(account)) {
            Toast(getMyText(R.string.ge_shi_cuo_wu));
            return;
        }
        String newPass = etNew.getText().toString();
        String newPassAgain = etAgain.getText().toString();
        String code = etCode.getText().toString();
        if(TextUtils.isEmpty(code)){
            Toast(getMyText(R.string.put_code));
            return;
        }
        if(TextUtils.isEmpty(newPass)){
            Toast(getMyText(R.string.please_put_new_pass_word));
            return;
        }
        if(!newPass.equals(newPassAgain)){
            Toast(getMyText(R.string.err_for_new_pass));
            return;
        }
        RetrievePwd bean = new RetrievePwd();
        bean.setAccountName(account);
        // Only the MD5 hash of the new password is sent.
        bean.setPassword(md5.getMD5ofStr(newPass));
        bean.setCheckCode(etCode.getText().toString());
        JSONstr str = new JSONstr();
        str.setMethod("retrievePwd");
        str.setParams(bean);
        getNetDate(ConstantUrl.HOST_NAME + "users?", str, POST, 0);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void getAccountByPhoneResult() {
        String account = etPhone.getText().toString();
        if (!RegularUtil.isEmail(account) && !RegularUtil.isPhone(account)) {
            Toast(getMyText(R.string.ge_shi_cuo_wu));
        }
        PhoneCheckCode bean = new PhoneCheckCode();
        bean.setCheckType("0");
        bean.setAccountName(account);
        JSONstr str = new JSONstr();
        str.setMethod("checkCode");
        str.setParams(bean);
        getNetDate(ConstantUrl.HOST_NAME + "users?", str, POST, 1);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // This runs inside the message-1 handler, so it removes the tick that handler just queued
        // and restarts from 200, leaving one countdown chain.
        mHandler.removeMessages(0);
        count = 200;
        mHandler.sendEmptyMessage(0);
        KlxSmartApplication.app.runTime();
    }

    /**
     * Seconds left on the code button, counted down by message 0.
     */
    private int count = 200;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Shows 200, 199 and so on down to 0, then count is -1 and the next tick puts back
                // the button text and enables it, about 201 seconds after the start.
                if (count < 0) {
                    btnCode.setEnabled(true);
                    btnCode.setText(getMyText(R.string.huo_qu_yan_zheng_ma));
                    return;
                }
                btnCode.setText("" + count--);
                mHandler.sendEmptyMessageDelayed(0,1000);
            } else if (msg.what == 1) {
                mHandler.sendEmptyMessage(0);
                // The button stays disabled until the countdown ends, which blocks repeated code
                // requests.
                btnCode.setEnabled(false);
                getAccountByPhoneResult();
            }
        }
    };
}
