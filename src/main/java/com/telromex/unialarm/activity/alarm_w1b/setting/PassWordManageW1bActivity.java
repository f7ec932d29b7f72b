/*
 * Shows a single password value, loaded into the inherited datas list, in a read-only field.
 * getNetData requests the value, and setView copies entry 0 into etBind and disables the field.
 * initView hides the setting button, whose click handler would write etBind back into entry 0 and
 * call setDatas.
 */
package com.telromex.unialarm.activity.alarm_w1b.setting;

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

public class PassWordManageW1bActivity extends BaseAlarmHostSettingActivity {
    private EditText etBind;
    private View btnSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_setting_w1b);

        initView();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(74, 74);
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        // This guards only the empty view; the check below skips filling the field when datas is
        // null or empty.
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Entry 0 holds the value. Disabling the field after filling it stops the user from
        // editing it.
        MultiGet bindImf = datas.get(0);
        etBind.setText(bindImf.getParaValue());
        etBind.setSelection(etBind.getText().length());
        etBind.setEnabled(false);
    }


    private void initView() {
        etBind = (EditText) findViewById(R.id.et_bind_pass_word);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // The button keeps its click listener but is hidden, so the write path in onClickListener
        // has no visible trigger on this screen.
        btnSetting.setVisibility(View.GONE);
        etBind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // limit the password to 6 characters
                if (etBind.getText().length() > 6) {
                    // Typing a seventh character, e.g. "1234567", leaves "123456" with the cursor
                    // at the end. setText fires onTextChanged again, but the length is then 6, so
                    // the watcher does not loop.
                    etBind.setText(etBind.getText().toString().substring(0, 6));
                    etBind.setSelection(etBind.getText().length());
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
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // Without a loaded list there is no entry 0 to update.
                if (PassWordManageW1bActivity.this.datas == null) {
                    return;
                }
                PassWordManageW1bActivity.this.datas.get(0).setParaValue(etBind.getText().toString());
                PassWordManageW1bActivity.this.setDatas();
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.mi_ma_guan_li));
        // The back button shares onClickListener with the setting button, which compares views by
        // identity.
        btnBack.setOnClickListener(onClickListener);
    }

}
