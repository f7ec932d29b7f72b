/*
 * Registers an account by mail address. The fields are checked locally first: a valid address, a
 * password of 6 to 16 characters, and both password entries equal. Only then is HttpSend.register
 * called with the loading popup shown, and its callback either saves the address and password and
 * closes the screen or shows a failure toast. Outside Zh locales the switch to phone registration
 * is hidden.
 */
package com.telromex.unialarm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.utils.Language;
import com.telromex.unialarm.utils.MD5;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

public class MailRegisterActivity extends BaseActivity {


    private View btnPhone, btnNext;
    private EditText etMail, etPass, etPass2;
    private MD5 md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_register);
        // rootView anchors loadPop when registration starts.
        rootView = findViewById(R.id.root_view);
        md5 = new MD5();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.regist));
        btnBack.setOnClickListener(onClickListener);
        btnPhone = findViewById(R.id.btn_phone);
        btnPhone.setOnClickListener(onClickListener);
        etMail = (EditText) findViewById(R.id.et_mail);
        etPass = (EditText) findViewById(R.id.et_pass);
        etPass2 = (EditText) findViewById(R.id.et_pass_2);
        btnNext = findViewById(R.id.res_btn);
        btnNext.setOnClickListener(onClickListener);
        if(!Language.isZh(this)){
            btnPhone.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnBack){
                finish();
            }else if(v == btnPhone){
                // Finishing here means Back from RegisterActivity does not return to this screen.
                startActivity(RegisterActivity.class, null);
                finish();
            }else if(v == btnNext){
                regist();
            }

        }
    };


    @Override
    public void netSuccess(String data, int pos) {
        super.netSuccess(data, pos);
        // Parses the "result" code of a getNetDate reply and toasts the text mapped for it. Only
        // code 0 closes the screen, and a non-integer code makes Integer.valueOf throw.
        JSONObject object = JSON.parseObject(data);
        String resultJson = object.getString("result");
        Result result = JSON.parseObject(resultJson, Result.class);
        String toastMsg = (String) MyCodeUitls.getToastStr(this,result.getCode());
        Toast(toastMsg);
        if(Integer.valueOf(result.getCode()) == 0){
            finish();
        }
    }

    @Override
    public void netFail(String data, int pos) {
        super.netFail(data, pos);
    }


    private void regist() {
        String pw = etPass.getText().toString();
        String mail = etMail.getText().toString();
        String pw2 = etPass2.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast. E.g. a valid
        // address with a 5-character password stops at the less-than-6 message, 17 characters at
        // the more-than-16 one, and 6 to 16 go on to the match check.
        if (!RegularUtil.isEmail(mail)) {
            Toast(getResources().getString(R.string.sure_mail));
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            Toast(getResources().getString(R.string.put_pass_word));
            return;
        } else if (pw.length() < 6) {
            Toast(getResources().getString(R.string.put_pass_word_less_6));
            return;
        } else if (pw.length() > 16) {
            Toast(getResources().getString(R.string.put_pass_word_than_16));
            return;
        }
        if (!pw.equals(pw2)) {
            Toast(getMyText(R.string.liang_ci_shu_ru_de_mi_ma_bu_yi_zhi));
            return;
        }

        // Every callback path (success, a known error code, another code or onError) dismisses
        // this popup.
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        HttpSend.getInstance().register("1", mail, "", "", pw, pw2, "", "1", "", "", "", new SubscriberListener<HttpResult>() {


            @Override
            public void onNext(HttpResult data) {


                // error_code is compared as a string, so only exactly "0" counts as success. Any
                // code other than "0" and "10902021" gets the generic failure toast.
                switch (data.getError_code()) {
                    case "0":
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                        SystemLog.out("--------------" + "onNext");
                        // Reads the fields again instead of the local mail and pw, so text edited
                        // while the request ran is what gets saved. It uses the same call
                        // LoginActivity makes after a successful login.
                        SharePreferenceData.saveUser2(MailRegisterActivity.this,etMail.getText().toString(), etPass.getText().toString());
                        loadPop.dismiss();
                        finish();
                        break;
                    case "10902021":
                        // mail address already in use
                        loadPop.dismiss();
                        Toast(getMyText(R.string.you_xiang_yi_bei_shi_yong));
                        break;
                    default:
                        loadPop.dismiss();
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        SystemLog.out("--------------" + "Errot_code");
                        break;
                }

                SystemLog.out("--------------" + data.toString());
            }

            @Override
            public void onError(String e, Throwable code) {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
                loadPop.dismiss();
                SystemLog.out("--------------" + e);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
