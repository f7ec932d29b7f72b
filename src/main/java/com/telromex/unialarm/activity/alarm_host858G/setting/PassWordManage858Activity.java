/*
 * Edits three host codes: a bind password, an installer code and a main user code. Entry fields
 * are capped at 6, 6 and 4 characters. The inherited fetch fills datas, and setView copies entries
 * 0–2 into the fields, making the bind field read-only. Save writes the current field text back
 * into the same entries and calls setDatas. A second button opens UserCodeSetting858Activity for
 * the same device.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

/**
 * 密码管理
 */
public class PassWordManage858Activity extends BaseAlarmHostSettingActivity {


    private EditText etBind,etInstall,etMain;
    private View btnUserCode,btnSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_setting_858);

        initView();

        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes 74 and 76 to the inherited overload; setView reads three entries from the result.
        getNetData(74,76);
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null && mainView instanceof RefreshLayout){
            ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // Mapping: 0 bind password, 1 installer code, 2 main user code. Each cursor is placed at
        // the end of its text.
        MultiGet multiGet = datas.get(0);
        etBind.setText(multiGet.getParaValue());
        etBind.setSelection(etBind.getText().length());
        // The field is disabled, yet save still copies its text back, so entry 0 is resent
        // unchanged.
        etBind.setEnabled(false);
        multiGet = datas.get(1);
        etInstall.setText(multiGet.getParaValue());
        etInstall.setSelection(etInstall.getText().length());
        multiGet = datas.get(2);
        etMain.setText(multiGet.getParaValue());
        etMain.setSelection(etMain.getText().length());
    }

    private void initView() {
        etBind = (EditText) findViewById(R.id.et_bind_pass_word);
        etInstall = (EditText) findViewById(R.id.et_install_user_code);
        etMain = (EditText) findViewById(R.id.et_user_main_code);
        btnUserCode = findViewById(R.id.btn_nor_user);
        btnUserCode.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        etBind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: pasting "1234567" gives "123456". setText re-enters this watcher, but
                // the new length of 6 passes the check, so the recursion stops.
                if (etBind.getText().length() > 6){
                    etBind.setText(etBind.getText().toString().substring(0,6));
                    etBind.setSelection(etBind.getText().length());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etInstall.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same cap of 6 characters as the bind password, with the cursor moved to the end
                // after trimming.
                if (etInstall.getText().length() > 6){
                    etInstall.setText(etInstall.getText().toString().substring(0,6));
                    etInstall.setSelection(etInstall.getText().length());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etMain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The main user code is capped at 4 characters, so "12345" becomes "1234".
                if (etMain.getText().length() > 4){
                    etMain.setText(etMain.getText().toString().substring(0,4));
                    etMain.setSelection(etMain.getText().length());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned here so it exists before getNetData runs in onCreate; setView relies on it.
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.mi_ma_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }else if (v == btnSetting){
                // Unlike the APN screen, only null is checked; setView and save read indices 0–2.
                if (datas == null){
                    return;
                }
                MultiGet multiGet = datas.get(0);
                multiGet.setParaValue(etBind.getText().toString());
                multiGet = datas.get(1);
                multiGet.setParaValue(etInstall.getText().toString());
                multiGet = datas.get(2);
                multiGet.setParaValue(etMain.getText().toString());
                setDatas();
            }else if (v == btnUserCode){
                // deviceId and device are inherited fields passed on so the next screen works on
                // the same host.
                Intent intent = new Intent(PassWordManage858Activity.this,UserCodeSetting858Activity.class);
                intent.putExtra("device_id",deviceId);
                intent.putExtra("device",device);
                startActivity(intent);
            }
        }
    };
}
