/*
 * Shows and edits six network parameters of a host device, held in datas by position. Entry 0 is
 * shown read-only, entries 1, 2, 3 and 5 are text fields, and entry 4 is an on/off switch. On
 * every resume the inherited getNetData(2, 7) request reloads the list, and setView fills the
 * views from it. The switch writes into entry 4 as soon as it is tapped. The other fields are
 * copied in only when the user accepts the confirmation dialog, after which setDatas sends the
 * list.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

//网络参数设置
public class NetParamsSetting801bActivity2 extends BaseAlarmHostSettingActivity {


    //网络参数
    private EditText etAddress, etMo, etZi, etDNS;
    private TextView etMac;
    private ImageView btnSw;
    private AlertDialog mDialog;
    private View btnSetting;

    private View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {

                finish();

            } else if (v == btnSw) {
                // The switch state lives in entry 4 itself, so a tap does nothing until the list
                // has at least five entries.
                if (datas == null || datas.size() <= 4) {
                    return;
                }
                MultiGet item = datas.get(4);
                // "0" becomes "1" and any other value becomes "0", with the icon updated to match.
                // The change stays in datas until it is submitted.
                if (item.getParaValue().equals("0")) {
                    item.setParaValue("1");
                    btnSw.setImageResource(R.drawable.setting_status_on);

                } else {
                    item.setParaValue("0");
                    btnSw.setImageResource(R.drawable.setting_status_off);
                }
            } else if (v == btnSetting) {
                // The setting button only asks for confirmation; saving happens in the dialog's
                // positive callback.
                mDialog.show();
            }
        }

    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_801b2);

        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        etAddress = (EditText) findViewById(R.id.et_adress);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onclickListener);

        // Entry 0 appears in a plain TextView and is never written by this screen.
        etMac = (TextView) findViewById(R.id.et_mac);
        etMo = (EditText) findViewById(R.id.et_mo);
        etZi = (EditText) findViewById(R.id.et_zi);
        etDNS = (EditText) findViewById(R.id.et_dns);
        btnSw = (ImageView) findViewById(R.id.btn_switch);

        btnSw.setOnClickListener(onclickListener);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.wang_luo_can_shu);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.GONE);


        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onclickListener);
        mDialog = PopWindowInstance.getAlertDialog(this, getString(R.string.shi_fou_ti_jiao), getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                mDialog.dismiss();
            }

            @Override
            public void positive(int which) {
                if (datas == null) {
                    return;
                }
                // Copies the four text fields into entries 1, 2, 3 and 5. Entry 4 already holds
                // the switch state and entry 0 keeps its loaded value. setDatas then sends the
                // whole list.
                MultiGet item1 = datas.get(1);

                item1.setParaValue(etAddress.getText().toString());

                MultiGet item2 = datas.get(2);
                item2.setParaValue(etMo.getText().toString());

                MultiGet item3 = datas.get(3);
                item3.setParaValue(etZi.getText().toString());

                MultiGet item5 = datas.get(5);
                item5.setParaValue(etDNS.getText().toString());
                setDatas();
            }
        }, 0);
    }

    @Override
    public void setView() {
        super.setView();
        // Gives a RefreshLayout main view a white header background.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null)
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);

        // Reads entries 0 to 5 by position, so the loaded list needs at least six entries in that
        // order.
        MultiGet item0 = datas.get(0);
        etMac.setText(item0.getParaValue());
        MultiGet item = datas.get(1);
        etAddress.setText(item.getParaValue());
        etAddress.setSelection(etAddress.length());
        MultiGet item2 = datas.get(2);
        etMo.setText(item2.getParaValue());
        etMo.setSelection(etMo.length());
        MultiGet item3 = datas.get(3);
        etZi.setText(item3.getParaValue());
        etZi.setSelection(etZi.length());
        MultiGet item4 = datas.get(4);
        // Only "0" shows the off icon; any other value shows on, which matches the toggle in the
        // click listener.
        if (item4.getParaValue().equals("0"))
            btnSw.setImageResource(R.drawable.setting_status_off);
        else
            btnSw.setImageResource(R.drawable.setting_status_on);
        MultiGet item5 = datas.get(5);
        etDNS.setText(item5.getParaValue());
        etDNS.setSelection(etDNS.length());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so unsaved edits are replaced by the device's values.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(2, 7);
    }

    @Override
    public void netSuccess(String result, int method_code) {
        super.netSuccess(result, method_code);

    }

    @Override
    public void netFail(String result, int code) {
        // Hides the empty view after a failed request. A network hint is shown only when the
        // failure carries a non-empty result, and any exception from showing it is caught and
        // printed.
        if(mEmptyView2!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if(!TextUtils.isEmpty(result)){
            try {
                Toast(getMyText(R.string.please_net_is_open));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
