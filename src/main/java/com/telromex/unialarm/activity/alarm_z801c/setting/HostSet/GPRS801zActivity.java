/*
 * Screen for GPRS settings that loads a positional list of parameter entries and shows them as an
 * APN name, user, password, an on/off switch and a read-only identifier. getNetData fetches the
 * list, and setView copies entries 0 to 4 into the views. Tapping the switch flips entry 3 locally
 * between "0" and "1". The setting button writes the three text fields into entries 0 to 2 and
 * then calls setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class GPRS801zActivity extends BaseAlarmHostSettingActivity {
    private EditText etApnName;
    private EditText etUser;
    private EditText etPassword;
    private ImageView btnSw;
    private TextView imei;

    private View btnSetting;
    private DeviceBean device;
    /**
     * One handler serves the back, switch and setting buttons, and it edits the entries in place,
     * so nothing is passed on until setDatas runs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnBack == v) {
                finish();
            } else if (v == btnSw) {
                // The flag sits at index 3, so at least four entries are required; any value other
                // than "0" counts as on and is flipped to "0".
                if (datas == null || datas.size() < 4)
                    return;
                MultiGet tmpData = datas.get(3);
                if (tmpData.getParaValue().equals("0")) {
                    tmpData.setParaValue("1");
                    btnSw.setImageResource(R.drawable.setting_status_on);
                } else {
                    tmpData.setParaValue("0");
                    btnSw.setImageResource(R.drawable.setting_status_off);
                }
            } else if (v == btnSetting) {
                if (datas == null || datas.size() == 0)
                    return;
                // The text fields go into indices 0, 1 and 2 by position, while entry 3 already
                // holds the latest switch state, so setDatas sees all four.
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
        setContentView(R.layout.activity_gsm_801);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        etUser = (EditText) findViewById(R.id.et_user);
        etPassword = (EditText) findViewById(R.id.et_pw);
        etApnName = (EditText) findViewById(R.id.et_anp_name);
        btnSw = (ImageView) findViewById(R.id.btn_switch);
        btnSw.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // This view shows entry 4, which setView fills and the setting button never writes back.
        imei=(TextView)findViewById(R.id.et_mei);
        getNetData();
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        // The empty view is hidden whenever a list exists, even an empty one, which then leaves
        // the fields blank.
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        if (datas == null || datas.size() == 0) {
            return;
        }
        MultiGet tmpData = datas.get(0);
        etApnName.setText(tmpData.getParaValue());

        MultiGet user = datas.get(1);
        etUser.setText(user.getParaValue());

        MultiGet pw = datas.get(2);
        etPassword.setText(pw.getParaValue());

        MultiGet isOn = datas.get(3);
        // Only an exact "0" shows the off image, so "1" or any other value shows on.
        if (isOn.getParaValue().equals("0"))
            btnSw.setImageResource(R.drawable.setting_status_off);
        else
            btnSw.setImageResource(R.drawable.setting_status_on);
        //显示主机id
        MultiGet code=datas.get(4);
        imei.setText(code.getParaValue());
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("GPRS");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        // The base request runs before the overload with fixed arguments.
        super.getNetData();
        getNetData(8, 10,new int[]{39,46});
    }
}
