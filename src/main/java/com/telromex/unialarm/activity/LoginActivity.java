/*
 * Signs a user in from the two text fields. A tap on login either rejects the stored logged-out
 * account after a short delay, or waits for a push channel id and then posts a login request. The
 * server reply then either shows an error toast or saves the credentials and opens MainActivity.
 * One Handler runs the delayed steps by message code. The shared loading popup dims the window
 * while it shows, and its dismiss listener restores full opacity.
 */
package com.telromex.unialarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.entry.post.Login;
import com.telromex.unialarm.utils.Language;
import com.telromex.unialarm.utils.MD5;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.TimeUtils;

public class LoginActivity extends BaseActivity{
    /**
     * Loading popup shared by every path: message 0, message 4, a non-zero result code and netFail
     * each dismiss it, which fires onDismissListener.
     */
    private PopupWindow popLoading;
    private View rootView, btnRegist, btnLogin, btnForget;
    private EditText etUser, etPass;
    private MD5 md5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        isLogin = true;
        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(onClickListener);
        popLoading = PopWindowInstance.createLoadingWindow(this);
        popLoading.setOnDismissListener(onDismissListener);
        md5 = new MD5();
        etUser = (EditText) findViewById(R.id.et_user);
        etPass = (EditText) findViewById(R.id.et_pass);
        btnRegist = findViewById(R.id.btn_regist);
        btnLogin = findViewById(R.id.btn_login);
        btnForget = findViewById(R.id.btn_forget);
        btnRegist.setOnClickListener(onClickListener);
        btnLogin.setOnClickListener(onClickListener);
        btnForget.setOnClickListener(onClickListener);
        etUser.addTextChangedListener(textWatcher);
        etPass.addTextChangedListener(textWatcher);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills both fields from getUserName2 and getPassWord2 on every resume, with the cursor
        // at the end. Whenever a stored value exists, it replaces whatever was typed before
        // leaving.
        if(!TextUtils.isEmpty(SharePreferenceData.getUserName2(this))){
            etUser.setText(SharePreferenceData.getUserName2(this));
            etUser.setSelection(SharePreferenceData.getUserName2(this).length());
        }

        if(!TextUtils.isEmpty(SharePreferenceData.getPassWord2(this))){
            etPass.setText(SharePreferenceData.getPassWord2(this));
            etPass.setSelection(SharePreferenceData.getPassWord2(this).length());
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnBack){
                finish();
            }else if(v == btnRegist){
                startActivity(RegisterActivity.class, null);
            }else if(v == btnLogin){
                String accont = SharePreferenceData.getLogOutAccount(LoginActivity.this);
                System.out.println("--------------------"+"logOutAccount="+accont);
                // An account equal to the stored logged-out account, compared as "86-" plus the
                // typed text, never reaches the server: the popup shows, and message 4 follows
                // 1500 ms later with the R.string.zhang_hao_bu_cun_zai toast.
                if(SharePreferenceData.getLogOutAccount(LoginActivity.this).equals("86-"+etUser.getText().toString())){
                    if(!popLoading.isShowing()) {
                        popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                    mHandler.sendEmptyMessageDelayed(4, 1500);
                    return;
                }
                hideSoftKeyboard(LoginActivity.this);
                String jpushId = SharePreferenceData.getChannelId(KlxSmartApplication.app);
                if(!popLoading.isShowing()) {
                    popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
                // wait for the push channel id before logging in
                if (TextUtils.isEmpty(jpushId)) {
                    // Message 2 checks again every 2000 ms and hands over to message 3, which
                    // calls login(), once the id is stored.
                    mHandler.sendEmptyMessageDelayed(2, 2000);
                }else {
                    login();
                }
            }else if(v == btnForget){
                Intent intent = new Intent(LoginActivity.this,PhoneForgetActivity.class);
                startActivity(intent);
            }else if(v == rootView){
                InputMethodManager inputMethodManager = (InputMethodManager)LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    /**
     * Builds the "login" request with app type "2", push type "1", the channel id, a language code
     * (Tr gives "2", Zh "0", anything else "1") and the time zone. It posts the request to
     * HOST_NAME + "users?" with request code 1, and the reply arrives in netSuccess or netFail.
     */
    private void login(){
        String user = etUser.getText().toString();
        String pass = etPass.getText().toString();
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("login");
        Login login = new Login();
        login.setUserName(user);
        login.setPassword(md5.getMD5ofStr(pass));
        login.setAppType("2");
        login.setPushType("1");
        String jpushId = SharePreferenceData.getChannelId(KlxSmartApplication.app);
        SystemLog.out("------------------login-registrationID="+jpushId);
        login.setRegistrationId(jpushId);
        if(Language.isTr(this)){
            login.setLanguage("2");
        }else if(Language.isZh(this)){
            login.setLanguage("0");
        }else {
            login.setLanguage("1");
        }

        // the first four hash characters are inserted into the hash at fixed positions
        String passWord = md5.getMD5ofStr(pass);
        String passWord4 = md5.getMD5ofStr(pass).substring(0,4);
        String p1 = passWord4.substring(0, 1);
        String p2 = passWord4.substring(1, 2);
        String p3 = passWord4.substring(2, 3);
        String p4 = passWord4.substring(3, 4);

        // Each insert shifts later text right by one, so a hash h becomes h[0..8) p1 h[8..16) p2
        // h[16..24) p3 h[24..32) p4. Position 35 exists only if the hash has at least 32
        // characters; a shorter one makes StringBuffer throw StringIndexOutOfBoundsException.
        StringBuffer stringBuffer = new StringBuffer(passWord);
        stringBuffer.insert(8,p1);
        stringBuffer.insert(17,p2);
        stringBuffer.insert(26,p3);
        stringBuffer.insert(35,p4);
        // Overwrites the plain hash set earlier, so the request carries the hash plus its four
        // inserted characters.
        login.setPassword(stringBuffer.toString());
        login.setTimeZone(TimeUtils.getZone());


        jSONstr.setParams(login);
        getNetDate(ConstantUrl.HOST_NAME + "users?", jSONstr, POST, 1);
        popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Half opacity lasts until the popup is dismissed.
        backgroundAlpha(0.5f);
    }

    @Override
    public void netSuccess(String data, int pos) {
        super.netSuccess(data, pos);
        // Reads the "result" object and its code. A code that is not an integer string makes
        // Integer.valueOf throw NumberFormatException. Any code other than 0 dismisses the popup
        // and shows the text MyCodeUitls maps for that code.
        JSONObject object = JSON.parseObject(data);
        String resultJson = object.getString("result");
        Result result = JSON.parseObject(resultJson, Result.class);
        String toastMsg = (String) MyCodeUitls.getToastStr(this,result.getCode());
        if(Integer.valueOf(result.getCode()) == 0){
            LoginBean loginBean = JSON.parseObject(result.getData(), LoginBean.class);
            loginBean.setAccount(etUser.getText().toString());
            loginBean.setPw(etPass.getText().toString());
            SharePreferenceData.saveJPUSH(this);
            SharePreferenceData.saveLoginDate(this, JSON.toJSONString(loginBean));
            String account = etUser.getText().toString();
            // saveUser gets "86-" in front of an account without "@" (e.g. "12345" becomes
            // "86-12345"), while an address containing "@" is kept as typed. saveUser2 always gets
            // the raw text.
            if(!account.contains("@")) {
                account= "86-"+account;
            }
            String passWord = etPass.getText().toString();
            SharePreferenceData.saveUser(LoginActivity.this,account, passWord);
            SharePreferenceData.saveUser2(LoginActivity.this,etUser.getText().toString(), passWord);
            // Message 0 dismisses the popup, toasts success and replaces this screen with
            // MainActivity.
            mHandler.sendEmptyMessage(0);
        }else {
            popLoading.dismiss();
            Toast(toastMsg);
        }
    }

    @Override
    public void netFail(String data, int pos) {
        super.netFail(data, pos);
        if(popLoading.isShowing()){
            popLoading.dismiss();
        }
    }

    /**
     * Created with no Looper argument during activity construction, so it handles messages on the
     * main thread. Codes: 0 success, 2 poll for the channel id, 3 run login(), 4 reject the
     * logged-out account.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                if(popLoading.isShowing()){
                    popLoading.dismiss();
                }
                Toast(getMyText(R.string.login_success));
                Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }else if(msg.what == 1){
                Result result = (Result)msg.obj;
            }else if(msg.what==2){
                if(TextUtils.isEmpty(SharePreferenceData.getChannelId(KlxSmartApplication.app))){
                    if(!popLoading.isShowing()) {
                        popLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                    // Reschedules itself for as long as the channel id stays empty.
                    mHandler.sendEmptyMessageDelayed(2, 2000);
                }else {
                    mHandler.sendEmptyMessageDelayed(3, 0);
                }
            }else if(msg.what == 3){
                login();
            }else if(msg.what ==4){
                popLoading.dismiss();
                Toast(getMyText(R.string.zhang_hao_bu_cun_zai));
            }

        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Attached to both fields, so the button is enabled only while both are non-empty;
            // e.g. clearing the password disables it even with a user name present.
            if(TextUtils.isEmpty(etUser.getText()) || TextUtils.isEmpty(etPass.getText())){
                btnLogin.setEnabled(false);
            }else {
                btnLogin.setEnabled(true);
            }
            SystemLog.out("-------------------------onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
}
