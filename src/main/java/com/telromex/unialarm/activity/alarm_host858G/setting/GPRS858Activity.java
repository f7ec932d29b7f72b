/*
 * Shows and edits the alarm host's APN settings: access point name, user name, password and an
 * on/off switch. onCreate looks up the views and fetches the values. The inherited setView then
 * copies the first four entries of the shared datas list into the fields and the switch icon. The
 * switch changes entry 3 in place right away. The save button copies the three text fields into
 * entries 0–2 and calls setDatas, so everything is held in the same MultiGet objects that were
 * fetched.
 */
package com.telromex.unialarm.activity.alarm_host858G.setting;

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

/**
 * APN 设置
 */
public class GPRS858Activity extends BaseAlarmHostSettingActivity{

    private EditText etUser,etPassword,etApnName;
    private View btnSetting;
    private ImageView btnSw;
    private DeviceBean device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsm_858);

        // The "data" extra is cast to DeviceBean, so an extra of any other Serializable type would
        // throw ClassCastException here.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        etUser = (EditText) findViewById(R.id.et_user);
        etPassword = (EditText) findViewById(R.id.et_pw);
        etApnName = (EditText) findViewById(R.id.et_anp_name);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        btnSw = (ImageView) findViewById(R.id.btn_switch);
        // Only the switch is wired here; the back and save buttons get the same listener in
        // iniTitle.
        btnSw.setOnClickListener(onClickListener);

        // The fetch runs after every view is looked up, because setView writes into these fields.
        getNetData();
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
        // With no fetched data the fields keep their layout defaults.
        if (datas == null || datas.size() == 0){
            return;
        }
        MultiGet multiGet_apn = datas.get(0);
        etApnName.setText(multiGet_apn.getParaValue());
        MultiGet multiGet_user = datas.get(1);
        etUser.setText(multiGet_user.getParaValue());
        MultiGet multiGet_pw = datas.get(2);
        etPassword.setText(multiGet_pw.getParaValue());
        MultiGet multiGet_sw = datas.get(3);
        // Only the exact string "0" shows the off icon; any other value, such as "1" or "2", shows
        // on.
        if (multiGet_sw.getParaValue().equals("0")){
            btnSw.setImageResource(R.drawable.setting_status_off);
        }else{
            btnSw.setImageResource(R.drawable.setting_status_on);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("APN");
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Passes 8, 10 and 32 to the inherited overload; setView reads four entries from the
        // result.
        getNetData(8,10,32);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnBack == v){
                finish();
            }else if (v == btnSetting){
                if (datas == null || datas.size() == 0){
                    return;
                }
                // Only the text fields are copied here; entry 3 already holds the switch value as
                // last toggled, so setDatas runs with it too.
                datas.get(0).setParaValue(etApnName.getText().toString());
                datas.get(1).setParaValue(etUser.getText().toString());
                datas.get(2).setParaValue(etPassword.getText().toString());
                setDatas();
            }else if (v == btnSw){
                if (datas == null || datas.size() < 4){
                    return;
                }
                MultiGet multiGet = datas.get(3);
                // Example: "0" becomes "1" with the on icon, while "1" or any other value becomes
                // "0". Nothing is sent until save is pressed.
                if (multiGet.getParaValue().equals("0")){
                    multiGet.setParaValue("1");
                    btnSw.setImageResource(R.drawable.setting_status_on);
                }else{
                    multiGet.setParaValue("0");
                    btnSw.setImageResource(R.drawable.setting_status_off);
                }
            }
        }
    };

}
