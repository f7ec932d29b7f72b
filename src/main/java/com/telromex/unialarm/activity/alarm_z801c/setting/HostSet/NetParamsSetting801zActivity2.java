/*
 * Shows and edits the host's network parameters. Each resume reloads a parameter list through the
 * base class's getNetData(2, 7), and setView spreads datas entries 0 to 4 over the screen: entry 0
 * is read-only text, entries 1 to 3 are edit fields and entry 4 is an on/off switch. The switch
 * rewrites entry 4 in datas at once. The edit fields reach datas only when the user accepts the
 * confirm dialog, which then sends the whole list through setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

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

public class NetParamsSetting801zActivity2 extends BaseAlarmHostSettingActivity {

    private EditText etAddress;
    private TextView etMac;
    private EditText etMo;
    private EditText etZi;
    private ImageView btnSw;
    private EditText etDNS;
    private View btnSetting;
    /**
     * Built once in onCreate; its positive branch is the only place where the three edit fields
     * are written back into datas.
     */
    private AlertDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting_801z2);
        mEmptyView2 = ((MyEmptyView2) findViewById(R.id.empty_view2));

        etAddress = ((EditText) findViewById(R.id.et_adress));
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onclickListener);

        etMac = ((TextView) findViewById(R.id.et_mac));
        etMo = ((EditText) findViewById(R.id.et_mo));
        etZi = ((EditText) findViewById(R.id.et_zi));
        etDNS = ((EditText) findViewById(R.id.et_dns));
        btnSw = ((ImageView) findViewById(R.id.btn_switch));
        btnSw.setOnClickListener(onclickListener);
        //---title
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvTitle.setText(R.string.wang_luo_can_shu);
        btnRight = ((ImageView) findViewById(R.id.btn_right));
        btnRight.setVisibility(View.GONE);
        btnBack = ((View) findViewById(R.id.btn_back));
        btnBack.setOnClickListener(onclickListener);

        // The negative button only dismisses; the positive button commits the edits and sends
        // them.
        mDialog = PopWindowInstance.getAlertDialog(this, getString(R.string.shi_fou_ti_jiao),
                getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int OutTime) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void positive(int OutTime) {
                        // Returns quietly if nothing has been loaded yet, so accepting before the
                        // first reply sends nothing.
                        if (datas == null) return;
                        // Entries 1 to 3 must be the same ones setView put into these fields.
                        // Entry 0 is never written back, and entry 4 was already updated by the
                        // switch.
                        datas.get(1).setParaValue(etAddress.getText().toString());
                        datas.get(2).setParaValue(etMo.getText().toString());
                        datas.get(3).setParaValue(etZi.getText().toString());
                        setDatas();
                    }
                }, 0);
    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        //显示所有信息
        MultiGet multiGet = datas.get(0);
        etMac.setText(multiGet.getParaValue());
        MultiGet multiGet1 = datas.get(1);
        etAddress.setText(multiGet1.getParaValue());
        // Puts the cursor after the loaded text so typing appends to it.
        etAddress.setSelection(etAddress.length());
        MultiGet multiGet2 = datas.get(2);
        etMo.setText(multiGet2.getParaValue());
        etMo.setSelection(etMo.length());
        MultiGet multiGet3 = datas.get(3);
        etZi.setText(multiGet3.getParaValue());
        etZi.setSelection(etZi.length());
        // Only the exact value "0" shows the off image; any other value shows on, matching how the
        // switch toggles below.
        if (datas.get(4).getParaValue().equals("0")) {
            btnSw.setImageResource(R.drawable.setting_status_off);
        } else {
            btnSw.setImageResource(R.drawable.setting_status_on);
        }
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSw) {
                // Needs at least five entries, since entry 4 is the switch. Before a load, taps
                // are ignored.
                if (datas == null || datas.size() < 5) return;
                MultiGet multiGet = datas.get(4);
                // Toggles "0" to "1" and any other value to "0". The change stays in datas and is
                // sent only when the dialog is accepted.
                if (multiGet.getParaValue().equals("0")) {
                    multiGet.setParaValue("1");
                    btnSw.setImageResource(R.drawable.setting_status_on);
                } else {
                    multiGet.setParaValue("0");
                    btnSw.setImageResource(R.drawable.setting_status_off);
                }
            } else if (v == btnSetting) {
                mDialog.show();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first after onCreate, so the fields show the
        // host's current values.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(2, 7);
    }

    @Override
    public void netSuccess(String result, int method) {
        super.netSuccess(result, method);
    }

    @Override
    public void netFail(String error, int method) {
        // Hides the empty view instead of showing an error, and does not call the base netFail.
        if (mEmptyView2 != null) mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        // Toasts only when there is error text; the toast is wrapped so that any exception from it
        // is only printed.
        if (!TextUtils.isEmpty(error)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
