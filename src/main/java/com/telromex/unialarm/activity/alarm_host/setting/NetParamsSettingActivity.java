/*
 * Loads, shows and saves the alarm host's network parameters: a main and a secondary address with
 * their ports, a heartbeat, an interval and an optional DNS entry. These are held by position in
 * the inherited datas list. onCreate builds a confirmation dialog for the submit button, binds the
 * fields and requests the data; setView copies datas into the fields by index. The dialog's
 * positive callback validates the input, writes the fields back into the same indices and calls
 * setDatas. netSuccess and netFail tidy up the loading popup and the empty view after each
 * response.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class NetParamsSettingActivity extends BaseAlarmHostSettingActivity {

    private View btnSetting;
    private EditText etMainIp;
    private EditText etFuIp;
    private EditText etMainPort;
    private EditText etFuPort;
    private EditText etHeartBeat;
    private EditText etInterval;
    private EditText etDns;
    /**
     * Confirmation dialog opened by the submit button; its positive callback is the only path that
     * writes the fields into datas and sends them.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_params_setting);
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mDialog = PopWindowInstance.getAlertDialog(this,
                getString(R.string.shi_fou_ti_jiao),
                getString(R.string.ti_shi),
                new PopWindowInstance.DialogClickListener() {
                    @Override
                    public void negative(int flag) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void positive(int flag) {

                        // datas stays null until parameters have loaded, and every later step
                        // indexes into it.
                        if (datas == null) {
                            return;
                        }

                        // An empty or non-numeric heartbeat field is treated as out of range and
                        // shows the toast.
                        int heartBeat;
                        try {
                            heartBeat = Integer.valueOf(etHeartBeat.getText().toString());
                        } catch (NumberFormatException e) {
                            heartBeat = 0;
                        }
                        // The minimum is 10, so for example 9 is rejected and 10 passes.
                        if (heartBeat < 10) {
                            Toast(getMyText(R.string.xin_tiao_zhou_qi).toString() + getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                            return;
                        }

                        String ip = etMainIp.getText().toString();

                        // An empty address is allowed; a non-empty one must pass either the IP
                        // check or the host-name check on its trimmed text, but the untrimmed text
                        // is what gets stored.
                        if (!TextUtils.isEmpty(ip) && !RegularUtil.isIP(ip.trim()) && !(RegularUtil.Iswww(ip.trim()))) {
                            Toast(getMyText(R.string.zhu_ip_di_zhi_ge_shi_cuo_wu));
                            return;
                        }

                        // Index mapping shared with setView: 0 main address, 1 main port, 2
                        // secondary address, 3 secondary port, 4 heartbeat, 5 interval, 6 DNS when
                        // present.
                        datas.get(0).setParaValue(ip);

                        String ip2 = etFuIp.getText().toString();

                        if (!TextUtils.isEmpty(ip2) && !RegularUtil.isIP(ip2.trim()) && !(RegularUtil.Iswww(ip2.trim()))) {
                            Toast(getMyText(R.string.fu_ip_di_zhi_ge_shi_cuo_wu));
                            return;
                        }

                        datas.get(2).setParaValue(ip2);

                        // A port is copied only when its address field is filled; otherwise the
                        // port loaded earlier stays in datas unchanged.
                        if(!TextUtils.isEmpty(etMainIp.getText().toString())) {
                            datas.get(1).setParaValue(etMainPort.getText().toString());
                        }
                        if(!TextUtils.isEmpty(etFuIp.getText().toString())) {
                            datas.get(3).setParaValue(etFuPort.getText().toString());
                        }
                        datas.get(4).setParaValue(etHeartBeat.getText().toString());
                        datas.get(5).setParaValue(etInterval.getText().toString());

                        // The DNS slot exists only when the response carried more than six
                        // entries, for example seven.
                        if (datas.size() > 6) {
                            datas.get(6).setParaValue(etDns.getText().toString());
                        }

                        setDatas();
                    }
                }, 0);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        initEt();
        getNetData();
    }

    /**
     * When true, a response with ty 0 is treated as a submit result and its code is shown as a
     * toast; the flag is then cleared.
     */
    private boolean isPut = false;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // btnBack is inherited, and iniTitle attaches this same listener to it.
            if (view == btnBack) {
                finish();
            } else if (view == btnSetting) {
                mDialog.show();
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(33, 38, 7);
    }

    @Override
    public void netSuccess(String str, int ty) {
        if (ty == 0) {
            if (isPut) {
                // The reply nests its result object as a JSON string under the "result" key, so it
                // is parsed twice: once for the outer object and once for Result.
                Result result = JSON.parseObject(JSON.parseObject(str).getString("result"), Result.class);
                Toast((String) MyCodeUitls.getToastStr(this, result.getCode()));
                isPut = false;
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            }
        }
        // The loading popup is closed on every success before the base class handles the response.
        if (loadPop.isShowing())
            loadPop.dismiss();
        super.netSuccess(str, ty);
    }

    /**
     * Unlike netSuccess, this does not call the base class; it only hides the empty view and, when
     * an error text is present, shows the network hint.
     */
    @Override
    public void netFail(String str, int ty) {
        if (mEmptyView2 != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if (!TextUtils.isEmpty(str)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setView() {
        // Sets a white header background on the pull-to-refresh layout.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }

        // Each field gets its value by the same index mapping that the positive callback uses,
        // with the cursor placed at the end of the text.
        MultiGet multi = datas.get(0);
        etMainIp.setText(multi.getParaValue());
        etMainIp.setSelection(etMainIp.length());
        multi = datas.get(1);
        etMainPort.setText(multi.getParaValue());
        etMainPort.setSelection(etMainPort.length());
        multi = datas.get(2);
        etFuIp.setText(multi.getParaValue());
        etFuIp.setSelection(etFuIp.length());
        multi = datas.get(3);
        etFuPort.setText(multi.getParaValue());
        etFuPort.setSelection(etFuPort.length());
        multi = datas.get(4);
        etHeartBeat.setText(multi.getParaValue());
        etHeartBeat.setSelection(etHeartBeat.length());
        multi = datas.get(5);
        etInterval.setText(multi.getParaValue());
        etInterval.setSelection(etInterval.length());

        // The DNS field is filled only when a seventh entry exists, the same condition used when
        // saving.
        if (datas.size() > 6) {
            multi = datas.get(6);
            etDns.setText(multi.getParaValue());
            etDns.setSelection(etDns.length());
        }
    }

    private void initEt() {
        etMainIp = (EditText) findViewById(R.id.et_ip_main);
        etFuIp = (EditText) findViewById(R.id.et_fu);
        etMainPort = (EditText) findViewById(R.id.et_main_port);
        etFuPort = (EditText) findViewById(R.id.et_port_fu);
        etHeartBeat = (EditText) findViewById(R.id.et_heart_beat);
        etInterval = (EditText) findViewById(R.id.et_interval);
        etDns = (EditText) findViewById(R.id.et_dns);

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.wang_luo_can_shu));
        btnBack.setOnClickListener(onClickListener);
    }
}
