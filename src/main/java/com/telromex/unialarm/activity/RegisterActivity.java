/*
 * Registers a new account by phone number or email address with a verification code. Tapping the
 * code button validates the account, sends a "checkCode" request with tag 1 and starts a countdown
 * kept in the application object, which the local Handler shows on the button once per second.
 * Tapping next validates the form, encodes the password and sends a "register" request with tag 0.
 * netSuccess toasts the server's message for every reply; on code 0 it either saves the
 * credentials and closes the screen or starts the countdown. A loading popup is shown during each
 * request and dismissed on success or failure.
 */
package com.telromex.unialarm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.post.PhoneCheckCode;
import com.telromex.unialarm.entry.post.Regist;
import com.telromex.unialarm.utils.MD5;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.utils.SharePreferenceData;

public class RegisterActivity extends BaseActivity {
    private View btnNext;
    private TextView btnGetCode;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPass;
    private EditText etPass2;
    private PopupWindow popLoading;
    private MD5 md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        popLoading = PopWindowInstance.createLoadingWindow(this);
        // Restores full background opacity when the loading popup closes, undoing the 0.5 dimming
        // that getRegistNetWork applies.
        popLoading.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        rootView = findViewById(R.id.root_view);

        md5 = new MD5();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.regist));
        btnBack.setOnClickListener(onClickListener);
        btnNext = findViewById(R.id.res_btn);
        btnNext.setOnClickListener(onClickListener);
        btnGetCode = (TextView) findViewById(R.id.btn_code);
        btnGetCode.setOnClickListener(onClickListener);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPass = (EditText) findViewById(R.id.et_pass);
        etPass2 = (EditText) findViewById(R.id.et_pass_2);
        // 200000 is the full countdown value, i.e. no countdown running
        if (KlxSmartApplication.app.time != 200000L && KlxSmartApplication.app.time > 0) {
            btnGetCode.setEnabled(false);
            int time = (int) (KlxSmartApplication.app.time / 1000);
            btnGetCode.setText(time + "s");
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            btnGetCode.setEnabled(true);
            btnGetCode.setText(KlxSmartApplication.app.getResources().getText(R.string.huo_qu_yan_zheng_ma));
        }
    }

    @Override
    public void netSuccess(String json, int tag) {
        super.netSuccess(json, tag);
        JSONObject object = JSON.parseObject(json);
        String result = object.getString("result");
        Result result1 = JSON.parseObject(result, Result.class);
        // Any code, success or not, is shown as a toast before branching; Integer.valueOf throws
        // NumberFormatException on a non-numeric code.
        String toastStr = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        popLoading.dismiss();
        Toast(toastStr);
        switch (Integer.valueOf(result1.getCode())) {
            case 0:
                switch (tag) {
                    case 0:
                        // Tag 0 is the register reply: the typed account and plain password are
                        // stored before the screen closes. Tag 1 is the code reply, and it repeats
                        // the countdown steps already taken when the request was sent.
                        SharePreferenceData.saveUser2(this,etPhone.getText().toString(),etPass.getText().toString());
                        finish();
                        break;
                    case 1:
                        btnGetCode.setEnabled(false);
                        mHandler.sendEmptyMessage(0);
                        KlxSmartApplication.app.runTime();
                        break;
                }
                break;
        }
    }

    @Override
    public void netFail(String result, int tag) {
        super.netFail(result, tag);
        popLoading.dismiss();
    }

    /**
     * Countdown ticker: message 0 shows the seconds left in app.time and posts itself again each
     * second. At 1 second it posts message 1 instead, which re-enables the button and restores its
     * label. With 3000 left it shows 3s, 2s, 1s, then the label. If the time is already 0 or less,
     * nothing more is posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Long time = KlxSmartApplication.app.time;
                    int time2 = (int) (time / 1000);
                    btnGetCode.setText(time2 + "s");
                    if (time2 == 1) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else if (time2 > 0) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText(KlxSmartApplication.app.getResources().getText(R.string.huo_qu_yan_zheng_ma));
                    break;
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnBack == v) {
                finish();
            } else if (btnNext == v) {
                getRegistNetWork();
            } else if (btnGetCode == v) {
                getCodeNetWork();
            }
        }
    };

    private void getCodeNetWork() {
        String phone = etPhone.getText().toString();
        if (!RegularUtil.isEmail(phone) && !RegularUtil.isPhone(phone)) {
            Toast(getMyText(R.string.ge_shi_cuo_wu));
            return;
        }
        // A disabled button means a countdown is running, so repeated taps send no second request.
        // The countdown starts as soon as the request is sent, without waiting for the reply.
        if (btnGetCode.isEnabled()) {
            PhoneCheckCode phoneCheckCode = new PhoneCheckCode();
            phoneCheckCode.setCheckType("0");
            phoneCheckCode.setAccountName(etPhone.getText().toString());
            JSONstr nstr = new JSONstr();
            nstr.setMethod("checkCode");
            nstr.setParams(phoneCheckCode);
            getNetDate(ConstantUrl.HOST_NAME + "users?", nstr, POST, 1);
            popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            btnGetCode.setEnabled(false);
            mHandler.sendEmptyMessage(0);
            KlxSmartApplication.app.runTime();
        }
    }

    private void getRegistNetWork() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pass = etPass.getText().toString();
        String pass2 = etPass2.getText().toString();
        // Checks run in order and stop at the first failure: account format, non-empty password,
        // length 6 to 16 inclusive, both entries equal, then a non-empty code. A 5-character
        // password gets the too-short toast even when the code is also empty.
        if (!RegularUtil.isEmail(phone) && !RegularUtil.isPhone(phone)) {
            Toast(getMyText(R.string.ge_shi_cuo_wu));
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, KlxSmartApplication.app.getResources().getText(R.string.put_pass_word), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (pass.length() < 6) {
                Toast.makeText(this, KlxSmartApplication.app.getResources().getText(R.string.put_pass_word_of_6), Toast.LENGTH_SHORT).show();
                return;
            } else if (pass.length() > 16) {
                Toast.makeText(this, KlxSmartApplication.app.getResources().getText(R.string.put_pass_word_than_16), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!pass.equals(pass2)) {
                    Toast(getMyText(R.string.liang_ci_shu_ru_de_mi_ma_bu_yi_zhi));
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, KlxSmartApplication.app.getResources().getText(R.string.put_code), Toast.LENGTH_SHORT).show();
            return;
        }

        JSONstr nstr = new JSONstr();
        nstr.setMethod("register");
        Regist regist = new Regist();
        regist.setCountryCode("86");
        // Input matching the phone pattern is sent as a phone number with user type "0", even if
        // it also matches the email pattern. Anything else is sent as an email with type "1".
        if (RegularUtil.isPhone(phone)) {
            regist.setPhoneNo(etPhone.getText().toString());
            regist.setEmail("");
            regist.setUserType("0");
        } else {
            regist.setEmail(etPhone.getText().toString());
            regist.setPhoneNo("");
            regist.setUserType("1");
        }
        // Interleave the first four hash characters into the digest
        String digest = md5.getMD5ofStr(pass);
        // Each insert index counts the characters already inserted, so one head character lands
        // after every 8 digest characters. A 32-character digest d0..d31 becomes d0..d7 h0 d8..d15
        // h1 d16..d23 h2 d24..d31 h3, 36 characters in all. A digest shorter than 32 characters
        // makes the insert at 35 throw StringIndexOutOfBoundsException.
        String head = md5.getMD5ofStr(pass).substring(0,4);
        String md1 =  head.substring(0,1);
        String md2  =  head.substring(1,2);
        String md3 = head.substring(2,3);
        String md4 = head.substring(3,4);
        StringBuffer sb = new StringBuffer(digest);
        sb.insert(8,md1);
        sb.insert(17,md2);
        sb.insert(26,md3);
        sb.insert(35,md4);
        regist.setPassword(sb.toString());
        regist.setVerifyCode(code);
        nstr.setParams(regist);
        getNetDate(ConstantUrl.HOST_NAME + "users?", nstr, POST, 0);
        // The loader stays up until netSuccess or netFail dismisses it.
        popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);
    }
}
