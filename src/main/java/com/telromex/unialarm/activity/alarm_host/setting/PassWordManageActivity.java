/*
 * Shows and saves two codes, a bind password and an installer user code, stored at indices 0 and 1
 * of the inherited datas list. onCreate binds the views and requests the data. setView fills the
 * fields, and the submit button writes them back and calls setDatas. Text watchers cap both fields
 * at six characters, and a third button opens UserCodeSettingActivity for the same device.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class PassWordManageActivity extends BaseAlarmHostSettingActivity {

    private View btnSetting;
    private EditText etBind;
    private EditText etInstall;
    private View btnUserCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_setting);
        initView();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(74, 75);
    }

    @Override
    public void setView() {
        // Calls the base setView first, before filling the fields.
        super.setView();

        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet multi = datas.get(0);
        etBind.setText(multi.getParaValue());
        etBind.setSelection(etBind.getText().length());
        // The bind field is always read-only here; model "17" additionally gets greyed text.
        etBind.setEnabled(false);
        multi = datas.get(1);
        etInstall.setText(multi.getParaValue());
        etInstall.setSelection(etInstall.getText().length());

        if (device.getDeviceModel().equals("17")) {
                etBind.setEnabled(false);
                etBind.setTextColor(getResources().getColor(R.color.gray_collect));
        }
    }

    private void initView() {
        etBind = (EditText) findViewById(R.id.et_bind_pass_word);
        etInstall = (EditText) findViewById(R.id.et_install_user_code);
        btnUserCode = (View) findViewById(R.id.btn_nor_user);
        btnUserCode.setOnClickListener(onClickListener);
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        etBind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncates to six characters, so pasting "1234567" gives "123456". The setText
                // call fires this watcher again, but at length 6 nothing changes, which ends the
                // recursion.
                if (etBind.getText().length() > 6) {
                    etBind.setText(etBind.getText().toString().substring(0, 6));
                    etBind.setSelection(etBind.getText()
                            .length());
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
                // Same six-character cap as the bind field, for example "abcdefg" becomes
                // "abcdef".
                if (etInstall.getText().length() > 6) {

                    etInstall.setText(etInstall.getText().toString().substring(0, 6));
                    etInstall.setSelection(etInstall.getText()
                            .length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetting) {
                // Nothing has loaded yet, so there are no entries to update.
                if (datas == null) {
                    return;
                }
                // Both values are sent without further checks; the watchers are the only length
                // limit.
                datas.get(0).setParaValue(etBind.getText().toString());
                datas.get(1).setParaValue(etInstall.getText().toString());

                setDatas();
            } else if (view == btnUserCode) {
                // The target screen receives the device id and the device object under the
                // "device_id" and "device" keys.
                Intent intent = new Intent(PassWordManageActivity.this, UserCodeSettingActivity.class);
                intent.putExtra("device_id", deviceId);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.mi_ma_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }
}
