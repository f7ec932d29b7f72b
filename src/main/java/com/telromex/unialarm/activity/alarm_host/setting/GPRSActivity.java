/*
 * Edits the GPRS settings of an alarm host: an APN name, a user name, a password and an on/off
 * switch, held in that order in entries 0 to 3 of the datas list the base class loads. setView
 * copies the loaded values into the three text fields and the switch image. Toggling the switch
 * changes entry 3 in memory only. Pressing the setting button copies the text fields into entries
 * 0 to 2 and calls setDatas, so both kinds of edit are sent together.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class GPRSActivity extends BaseAlarmHostSettingActivity {
    private DeviceBean device;

    private EditText etUser;
    private EditText etPassword;
    private EditText etApnName;

    private View btnSetting;
    private ImageView btnSw;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (btnBack == view) {
                finish();
            } else if (view == btnSw) {
                if (datas == null || datas.size() < 4) {
                    return;
                }
                MultiGet data1 = datas.get(3);
                if (data1.getParaValue().equals("0")) {
                    data1.setParaValue("1");
                    btnSw.setImageResource(R.drawable.setting_status_on);


                } else {
                    data1.setParaValue("0");
                    btnSw.setImageResource(R.drawable.setting_status_off);


                }
            } else if (view == btnSetting) {
                if (datas == null || datas.size() == 0)
                    return;
                // The text fields are read only here, so typing alone changes nothing in datas.
                datas.get(0).setParaValue(etApnName.getText().toString());
                datas.get(1).setParaValue(etUser.getText().toString());
                datas.get(2).setParaValue(etPassword.getText().toString());
                setDatas();


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsm);
        // This class's own device field, read from the "data" extra; it is null when the intent
        // has no such extra.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        etUser = (EditText) findViewById(R.id.et_user);
        etPassword = (EditText) findViewById(R.id.et_pw);
        etApnName = (EditText) findViewById(R.id.et_anp_name);
        btnSw = (ImageView) findViewById(R.id.btn_switch);
        btnSw.setOnClickListener(onClickListener);

        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);

        getNetData();
    }


    @Override
    public void setView() {
        super.setView();
        // The header background is set only when mainView really is a RefreshLayout, so the cast
        // cannot fail.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        if (datas == null || datas.size() == 0)
            return;
        MultiGet data1 = datas.get(0);
        etApnName.setText(data1.getParaValue());
        data1 = datas.get(1);
        etUser.setText(data1.getParaValue());
        data1 = datas.get(2);
        etPassword.setText(data1.getParaValue());
        data1 = datas.get(3);
        // Same rule as the toggle: only "0" shows the off image.
        if (data1.getParaValue().equals("0")) {
            btnSw.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSw.setImageResource(R.drawable.setting_status_on);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // Looks up the title, back and setting views itself and wires the back and setting views
        // to the shared click listener.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("GPRS");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(8, 10, 39);
    }
}
