/*
 * Changes the signed-in user's password. Three fields are checked on the device, then the MD5
 * hashes of the old and new password are posted with method modifyPwd. The reply's code picks the
 * toast; on code 0 the stored login data is cleared and the screen closes.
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
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.post.UpdatePassWord;
import com.telromex.unialarm.utils.MD5;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.SharePreferenceData;

public class UpdatePassWordActivity extends BaseActivity {

    private EditText etOld;
    private EditText etNew;
    private EditText etNewAgain;
    private View btnUpdate;
    private MD5 md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        rootView = findViewById(R.id.root_view);
        // This helper hashes the passwords in updatePassWord and getPWforMd5.
        md5 = new MD5();
    }

    /**
     * Views are bound here rather than in onCreate, so the fields and button exist once the title
     * is set up.
     */
    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.update_pass_word));
        btnBack.setOnClickListener(onClickListener);
        etOld = (EditText) findViewById(R.id.et_old_psd);
        etNew = (EditText) findViewById(R.id.et_psd);
        etNewAgain = (EditText) findViewById(R.id.et_two_psd);
        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(onClickListener);


    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnUpdate) {
                updatePassWord();
            }
        }
    };

    /**
     * The checks run in order: old empty, new empty, repeat empty, new differs from repeat. The
     * first one that fails shows a toast and stops before the loader or any request. For example,
     * new "abc" with repeat "abd" shows the mismatch toast and sends nothing. Only hashes are
     * placed in the request, never the typed text.
     */
    private void updatePassWord() {
        String oldPass = etOld.getText().toString();
        String newPass = etNew.getText().toString();
        String newPassAgain = etNewAgain.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            Toast(getMyText(R.string.please_put_old_pass_word));
            return;
        }
        if (TextUtils.isEmpty(newPass)) {
            Toast(getMyText(R.string.please_put_new_pass_word));
            return;
        }
        if (TextUtils.isEmpty(newPassAgain)) {
            Toast(getMyText(R.string.please_put_go_age_new_word));
            return;
        }
        if (!newPass.equals(newPassAgain)) {
            Toast(getMyText(R.string.err_for_new_pass));
            return;
        }

        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        JSONstr nstr = new JSONstr();
        nstr.setMethod("modifyPwd");
        UpdatePassWord word = new UpdatePassWord();
        String md5ofStr = md5.getMD5ofStr(oldPass);
        String md5ofStr1 = md5.getMD5ofStr(newPass);
        word.setOldPwd(md5ofStr);
        word.setNewPwd(md5ofStr1);
        nstr.setParams(word);

        getNetDate(ConstantUrl.HOST_NAME + "users?", nstr, POST, 0);
    }

    /**
     * Inserts the first four hash characters back into the hash. Each insert shifts later
     * positions by one, so offsets 8, 17, 26 and 35 put them after every eighth original
     * character. The hash needs at least 32 characters, or the last insert throws
     * StringIndexOutOfBoundsException.
     */
    private StringBuffer getPWforMd5(String password) {
        String md5ofStr = md5.getMD5ofStr(password);
        String head = md5.getMD5ofStr(password).substring(0, 4);
        String ch1 = head.substring(0, 1);
        String ch2 = head.substring(1, 2);
        String ch3 = head.substring(2, 3);
        String ch4 = head.substring(3, 4);
        StringBuffer buffer = new StringBuffer(md5ofStr);
        buffer.insert(8, ch1);
        buffer.insert(17, ch2);
        buffer.insert(26, ch3);
        buffer.insert(35, ch4);
        return buffer;
    }

    /**
     * The loader is closed before parsing. A non-numeric code throws in Integer.valueOf after the
     * toast has been shown.
     */
    @Override
    public void netSuccess(String response, int requestType) {
        super.netSuccess(response, requestType);
        loadPop.dismiss();
        JSONObject object = JSON.parseObject(response);
        Result result = JSON.parseObject(object.getString("result"), Result.class);
        Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
        if (Integer.valueOf(result.getCode()) == 0) {
            SharePreferenceData.cleanLoginDate(this);
            finish();
        }
    }
}
