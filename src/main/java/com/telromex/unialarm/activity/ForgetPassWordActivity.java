/*
 * Password recovery entry where the user types an email address or a phone number. An email sends
 * a recovery mail through HttpSend, with a loading popup shown until the answer arrives. A phone
 * number is forwarded to PhoneForgetActivity, and anything else shows a format error.
 */
package com.telromex.unialarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.utils.RegularUtil;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

public class ForgetPassWordActivity extends BaseActivity {
    private EditText et;
    private View btnSure;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSure) {
                String email = et.getText().toString();
                // Email is checked before phone, so input that matches both patterns takes the
                // mail path.
                if (RegularUtil.isEmail(email)) {
                    getNetDataMail(SEND_EMAIL_URL, 0, email);

                } else if (RegularUtil.isPhone(email)) {
                    // The typed number travels under the "phone" extra, and this screen closes so
                    // that going back skips it.
                    Intent intent = new Intent(ForgetPassWordActivity.this, PhoneForgetActivity.class);
                    intent.putExtra("phone", email);
                    startActivity(intent);
                    finish();
                } else {
                    Toast(getMyText(R.string.ge_shi_cuo_wu));
                }


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        // rootView is the anchor for the loading popup shown in getNetDataMail.
        rootView = findViewById(R.id.root_view);
        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(onClickListener);
        et = (EditText) findViewById(R.id.et);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.forget_title));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Shows loadPop and then asks HttpSend to mail the given address. Every result and error path
     * below dismisses the popup.
     */
    public void getNetDataMail(String url, int what, String email) {
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        HttpSend.getInstance().sendEmail(email, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult result) {
                SystemLog.out(result.toString());
                String error_code = result.getError_code();
                // An error_code of "0" means success: a toast is shown and the screen closes. Any
                // other code shows the failure text and leaves the screen open for another try.
                switch (error_code) {
                    case "0":
                        loadPop.dismiss();
                        Toast(getMyText(R.string.qing_deng_lu_nin_de_you_xiang));
                        finish();
                        break;
                    default:
                        loadPop.dismiss();
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                        break;

                }
            }

            // Errors dismiss the loading popup and show a failure toast.
            @Override
            public void onError(String error_code, Throwable e) {
                loadPop.dismiss();
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
        });
    }


    private static String CURRENT_SERVER = "http://cloudlinks.cn:90/";//服务器地址


    private static String GetPhoneCode_URL = CURRENT_SERVER + "Password/GetAccountByPhoneNO.ashx?callback=?";//获取手机验证码入口

    private static String CheckPhoneCode_URL = CURRENT_SERVER + "Password/CheckPhoneVKey.ashx?callback=?";// 检测手机验证码是否正确

    private static String UpdatePwd_URL = CURRENT_SERVER + "Password/ResetPWD.ashx?callback=?";// 重置密码

    private static final String SEND_EMAIL_DOMAIN = "http://api1.cloudlinks.cn/";//发送邮件域名

    private static String SEND_EMAIL_URL =
            SEND_EMAIL_DOMAIN + "Password/GetAccountByEmail.ashx?callback=?";//发送邮箱验证
}
